// Stand-in for the kernel's client library (the real one cannot be had); see kernel-standin.md.
package com.tallezo.client.dag;

public class DagUtil {
    /** The stand-in sends its answers without a print wrapper, so the answer is the display data. */
    public static Dag getDisplayDataFromPrintslash(Dag dag) {
        return dag;
    }
}
