// Stand-in for the kernel's client library (the real one cannot be had); see kernel-standin.md.
package com.tallezo.client;

/** The stand-in kernel sends no get or set requests, so there is nothing to handle. */
public class SetGetHandler {
    public SetGetHandler(Object owner) {
    }

    public void processGetHandler(KernelEvent evt) {
    }

    public void processSetHandler(KernelEvent evt) {
    }
}
