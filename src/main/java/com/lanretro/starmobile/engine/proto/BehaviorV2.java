/*
 * Holds a behaviour record with a name and a version as a wire message; PayloadReaderV2 reads
 * these records to make BehaviorDefinitions. a() writes only fields whose bits are set, and it
 * calls l() first so sizes are cached. The name moves between its String and c forms through
 * getName and getNameBytes. The default instance is created first and filled in by a static block,
 * and newBuilder supplies builders.
 */
package com.lanretro.starmobile.engine.proto;

import com.lanretro.starmobile.engine.d.a.a.a.c;
import com.lanretro.starmobile.engine.d.a.a.a.e;
import com.lanretro.starmobile.engine.d.a.a.a.h;
import com.lanretro.starmobile.engine.d.a.a.a.j;

import java.io.IOException;

/**
 * Message with a name (field 1) and a version (field 2), both required by isInitialized. Bits 1
 * and 2 of bitField mark them as set.
 */
public final class BehaviorV2 extends h {
    /**
     * Package-private, so new instances come only from this package; it chains to the byte
     * constructor, which leaves the fields at their Java defaults until they are set.
     */
    BehaviorV2() {
        this((byte) 0);
    }

    // Only used for the shared default instance.
    private BehaviorV2(char noInit) {
        super((byte) 0);
    }

    /**
     * The shared default instance keeps bitField 0, so hasName() and hasVersion() return false on
     * it.
     */
    private static final BehaviorV2 defaultInstance = new BehaviorV2('\0');
    int bitField;
    /**
     * Holds either a String or its c form, and getName and getNameBytes swap between the two.
     */
    Object name;
    int version;

    public static BehaviorV2 getDefaultInstance() {
        return defaultInstance;
    }

    @Override
    public final void a(e output) throws IOException {
        l();
        if ((this.bitField & 1) == 1) {
            // The name is written in the form getNameBytes keeps, so l() and this write share one
            // encoding.
            output.a(1, getNameBytes());
        }
        if ((this.bitField & 2) == 2) {
            output.a(2, this.version);
        }
    }

    public final boolean hasName() {
        return (this.bitField & 1) == 1;
    }

    /**
     * Decodes a stored c on each call unless j.a(b) is true. In that case the String replaces it.
     */
    public final String getName() {
        Object ref = this.name;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            c b = (c) ref;
            String s = b.c();
            if (j.a(b)) {
                this.name = s;
            }
            return s;
        }
    }

    /**
     * Turns a String into a c once and keeps it, so size and write calls reuse the same value.
     */
    private c getNameBytes() {
        Object ref = this.name;
        c b;
        if (ref instanceof String) {
            b = c.a((String) ref);
            this.name = b;
        } else {
            b = (c) ref;
        }
        return b;
    }

    public final boolean hasVersion() {
        return (this.bitField & 2) == 2;
    }

    public final int getVersion() {
        return this.version;
    }

    private byte memoizedIsInitialized = -1;

    /**
     * -1 means unchecked, 0 failed, 1 passed. The result is cached after the first call, so fields
     * must not change afterwards.
     */
    public final boolean isInitialized() {
        byte b = this.memoizedIsInitialized;
        if (b != -1) {
            return b == 1;
        } else if (!hasName()) {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        } else if (!hasVersion()) {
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
        // -1 means not computed yet. The sum counts only fields whose bits are set.
        int memoizedSerializedSize = this.memoizedSerializedSize;
        if (memoizedSerializedSize != -1) {
            return memoizedSerializedSize;
        }
        int serializedSize = 0;
        if ((this.bitField & 1) == 1) {
            // For example, with both bits set the size is e.b(1, nameBytes) + e.c(2, version).
            // With neither set it is 0, and that 0 is cached.
            serializedSize = 0 + e.b(1, getNameBytes());
        }
        if ((this.bitField & 2) == 2) {
            serializedSize += e.c(2, this.version);
        }
        this.memoizedSerializedSize = serializedSize;
        return serializedSize;
    }

    private BehaviorV2(byte noInit) {
    }

    static {
        // Static code runs in text order, so this block runs after defaultInstance exists. The
        // default gets a name and version 0 while its bits stay clear.
        defaultInstance.name = "";
        defaultInstance.version = 0;
    }

    public static BehaviorV2Builder newBuilder() {
        return new BehaviorV2Builder();
    }
}
