// Stand-in for the kernel's client library (the real one cannot be had); see kernel-standin.md.
package com.tallezo.client;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/** Interface settings of a connection; a changed value is told to the change listeners. */
public class KernelInterfaceProperties {
    private final Map<String, Object> values = new HashMap<>();
    private final Vector<KernelInterfacePropertiesChangeListener> listeners = new Vector<>();

    public void addChangeListener(KernelInterfacePropertiesChangeListener listener) {
        listeners.add(listener);
    }

    public void set(String key, Object value) {
        if (!value.equals(values.put(key, value))) {
            for (KernelInterfacePropertiesChangeListener l : listeners) {
                l.processPropertiesUpdated(new KernelInterfacePropertiesChangeEvent(key, value));
            }
        }
    }
}
