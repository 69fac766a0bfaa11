// Stand-in for the kernel's client library (the real one cannot be had); see kernel-standin.md.
package com.tallezo.client;

/** Receives the kernel's answers: a result, or an error for a line that does not parse. */
public abstract class KernelAdapter {
    public boolean processRealMath(KernelEvent evt) {
        return true;
    }

    public boolean processError(KernelEvent evt) {
        return true;
    }
}
