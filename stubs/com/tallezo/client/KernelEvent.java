// Stand-in for the kernel's client library (the real one cannot be had); see kernel-standin.md.
package com.tallezo.client;

import com.tallezo.client.dag.Dag;

public class KernelEvent {
    private final Dag dag;

    public KernelEvent(Dag dag) {
        this.dag = dag;
    }

    public Dag getDag() {
        return dag;
    }
}
