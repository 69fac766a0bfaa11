// Stand-in for the kernel's client library (the real one cannot be had); see kernel-standin.md.
package com.tallezo.client;

/** The owner of a connection; the stand-in calls nothing on it. */
public interface KernelConnectionListener {
}
