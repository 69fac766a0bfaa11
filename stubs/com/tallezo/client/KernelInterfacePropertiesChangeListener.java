// Stand-in for the kernel's client library (the real one cannot be had); see kernel-standin.md.
package com.tallezo.client;

public interface KernelInterfacePropertiesChangeListener {
    void processPropertiesUpdated(KernelInterfacePropertiesChangeEvent keyValueChange);
}
