/*
 * Holds name and label each as either a String or a c value, converting between the two on demand
 * and keeping the converted form. getName and getLabel turn a c into a String and keep the String
 * only when j.a accepts the c. getNameBytes and getLabelBytes turn a String into a c and always
 * keep it. Because a() and l() use the c forms, writing or summing replaces stored Strings, and
 * MetadataBuilder.build() fills every field directly.
 */
package com.lanretro.starmobile.engine.proto;

import com.lanretro.starmobile.engine.d.a.a.a.c;
import com.lanretro.starmobile.engine.d.a.a.a.e;
import com.lanretro.starmobile.engine.d.a.a.a.h;
import com.lanretro.starmobile.engine.d.a.a.a.j;

import java.io.IOException;

/**
 * Message with three fields, all required by isInitialized: name (1), label (2) and priority
 * (3). Bits 1, 2 and 4 of bitField record which were set.
 */
public final class Metadata extends h {
    Metadata() {
        this((byte) 0);
    }

    // Only used for the shared default instance.
    private Metadata(char noInit) {
        super((byte) 0);
    }

    /**
     * Its bitField stays 0, so the default instance reports no fields set and isInitialized() is
     * false for it.
     */
    private static final Metadata defaultInstance = new Metadata('\0');
    int bitField;
    Object name;
    Object label;
    int priority;

    public static Metadata getDefaultInstance() {
        return defaultInstance;
    }

    @Override
    public final void a(e output) throws IOException {
        // Runs l() first, then passes name, label and priority as fields 1, 2 and 3, each only
        // when its bit is set.
        l();
        if ((this.bitField & 1) == 1) {
            output.a(1, getNameBytes());
        }
        if ((this.bitField & 2) == 2) {
            output.a(2, getLabelBytes());
        }
        if ((this.bitField & 4) == 4) {
            output.b(3, this.priority);
        }
    }

    public final boolean hasName() {
        return (this.bitField & 1) == 1;
    }

    public final String getName() {
        Object ref = this.name;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            // A non-String value is cast to c; the decoded String replaces it only when j.a(b) is
            // true, otherwise every call decodes again.
            c b = (c) ref;
            String s = b.c();
            if (j.a(b)) {
                this.name = s;
            }
            return s;
        }
    }

    private c getNameBytes() {
        Object ref = this.name;
        c b;
        if (ref instanceof String) {
            // The converted c replaces the String, so later calls to a() and l() reuse it.
            b = c.a((String) ref);
            this.name = b;
        } else {
            b = (c) ref;
        }
        return b;
    }

    public final boolean hasLabel() {
        return (this.bitField & 2) == 2;
    }

    public final String getLabel() {
        Object ref = this.label;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            c b = (c) ref;
            String s = b.c();
            if (j.a(b)) {
                this.label = s;
            }
            return s;
        }
    }

    private c getLabelBytes() {
        Object ref = this.label;
        c b;
        if (ref instanceof String) {
            b = c.a((String) ref);
            this.label = b;
        } else {
            b = (c) ref;
        }
        return b;
    }

    public final boolean hasPriority() {
        return (this.bitField & 4) == 4;
    }

    /**
     * Returns 0 when priority was never set; hasPriority() tells that apart from a real 0.
     */
    public final int getPriority() {
        return this.priority;
    }

    private byte memoizedIsInitialized = -1;

    /**
     * Example: bitField 3 (name and label set) passes the first two checks and caches 0 at
     * hasPriority(); only bitField 7 caches 1.
     */
    public final boolean isInitialized() {
        byte b = this.memoizedIsInitialized;
        if (b != -1) {
            return b == 1;
        } else if (!hasName()) {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        } else if (!hasLabel()) {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        } else if (!hasPriority()) {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        } else {
            this.memoizedIsInitialized = (byte) 1;
            return true;
        }
    }

    private int memoizedSerializedSize = -1;

    @Override
    public final int l() {
        int memoizedSerializedSize = this.memoizedSerializedSize;
        if (memoizedSerializedSize != -1) {
            return memoizedSerializedSize;
        }
        // Adds e.b for each set string and e.d for a set priority; the sum is cached on the first
        // call.
        int serializedSize = 0;
        if ((this.bitField & 1) == 1) {
            serializedSize = 0 + e.b(1, getNameBytes());
        }
        if ((this.bitField & 2) == 2) {
            serializedSize += e.b(2, getLabelBytes());
        }
        if ((this.bitField & 4) == 4) {
            serializedSize += e.d(3, this.priority);
        }
        this.memoizedSerializedSize = serializedSize;
        return serializedSize;
    }

    /**
     * Leaves name and label null and bitField 0; MetadataBuilder.build() fills every field right
     * after construction.
     */
    private Metadata(byte noInit) {
    }

    static {
        defaultInstance.name = "";
        defaultInstance.label = "";
        defaultInstance.priority = 0;
    }

    public static MetadataBuilder newBuilder() {
        return new MetadataBuilder();
    }

    /**
     * Returns a fresh builder preloaded with only the fields prototype has set.
     */
    public static MetadataBuilder toBuilder(Metadata prototype) {
        return newBuilder().mergeFrom(prototype);
    }
}
