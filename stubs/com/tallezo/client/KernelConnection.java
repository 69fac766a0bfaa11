// Stand-in for the kernel's client library (the real one cannot be had); see kernel-standin.md.
package com.tallezo.client;

import com.tallezo.client.dag.Dag;
import com.tallezo.client.kernel.Kernel;

/** One kernel session: its state and its interface properties. */
public class KernelConnection {
    private final KernelInterfaceProperties properties = new KernelInterfaceProperties();
    private final Kernel kernel = new Kernel(properties);

    public KernelInterfaceProperties getInterfaceProperties() {
        return properties;
    }

    /** A line ending in ';' answers through processRealMath, a line that does not parse through processError. */
    void evaluate(KernelAdapter listener, String text) {
        try {
            Dag answer = kernel.run(text);
            if (answer != null) {
                listener.processRealMath(new KernelEvent(answer));
            }
        } catch (IllegalArgumentException e) {
            listener.processError(new KernelEvent(new Dag("error", "Error, " + e.getMessage())));
        }
    }
}
