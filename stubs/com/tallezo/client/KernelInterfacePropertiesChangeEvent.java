// Stand-in for the kernel's client library (the real one cannot be had); see kernel-standin.md.
package com.tallezo.client;

public class KernelInterfacePropertiesChangeEvent {
    private final String key;
    private final Object value;

    public KernelInterfacePropertiesChangeEvent(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getChangedKey() {
        return key;
    }

    public Object getChangedValue() {
        return value;
    }
}
