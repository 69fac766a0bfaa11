// Stand-in for the kernel's client library (the real one cannot be had); see kernel-standin.md.
package com.tallezo.client;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Hands out connections and runs every line on one kernel thread, answering the listener from it. */
public class KernelProxy {
    private static final KernelProxy INSTANCE = new KernelProxy();
    private final Map<Integer, KernelConnection> connections = new HashMap<>();
    private int lastID = 0;
    private ExecutorService kernelThread;

    public static KernelProxy getInstance() {
        return INSTANCE;
    }

    public synchronized int getNextConnectionID(boolean newKernel) {
        return ++lastID;
    }

    public synchronized void createKernelIfNeeded(KernelConnectionListener listener) {
        if (kernelThread == null) {
            // deep stack: sequences recurse once per term
            kernelThread = Executors.newSingleThreadExecutor(r -> {
                Thread t = new Thread(null, r, "kernel", 1 << 26);
                t.setDaemon(true);
                return t;
            });
        }
    }

    public synchronized KernelConnection getKernelConnection(int id) {
        return connections.computeIfAbsent(id, k -> new KernelConnection());
    }

    public void evaluate(int id, KernelAdapter listener, String text) {
        KernelConnection connection = getKernelConnection(id);
        kernelThread.execute(() -> connection.evaluate(listener, text));
    }
}
