// Stand-in for the kernel's client library (the real one cannot be had); see kernel-standin.md.
package com.tallezo.client;

/** Connection events are never raised by the stand-in. */
public class KernelConnectionEvent {
}
