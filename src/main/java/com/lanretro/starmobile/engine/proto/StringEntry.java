/*
 * Holds a string key and value, with presence tracked in bitField, as built by StringEntryBuilder.
 * Each string is kept in whichever form was last asked for. getKey and getValue swap in a decoded
 * String when j.a accepts the bytes. getKeyBytes and getValueBytes swap in the c form that l() and
 * a() use. The isInitialized answer, the size and these string forms are all cached per instance,
 * so an instance must not change once it has been read or written.
 */
package com.lanretro.starmobile.engine.proto;

import com.lanretro.starmobile.engine.d.a.a.a.c;
import com.lanretro.starmobile.engine.d.a.a.a.e;
import com.lanretro.starmobile.engine.d.a.a.a.h;
import com.lanretro.starmobile.engine.d.a.a.a.j;
import java.io.IOException;

/**
 * Message with two optional string fields, 1 key and 2 value; bits 1 and 2 of bitField mark
 * presence.
 */
public final class StringEntry extends h {
    private static final StringEntry DEFAULT_INSTANCE = new StringEntry('\0');
    int bitField;
    /**
     * Holds a String or a c value, and the accessors below switch between the two.
     */
    Object key;
    private byte memoizedIsInitialized = -1;
    private int memoizedSerializedSize = -1;
    Object value;

    static {
        // Default values are empty strings, returned even while the fields are unset.
        DEFAULT_INSTANCE.key = "";
        DEFAULT_INSTANCE.value = "";
    }

    /**
     * key and value stay null until StringEntryBuilder.build assigns them.
     */
    StringEntry() {
    }

    // Used only for the shared default instance.
    private StringEntry(char unused) {
        super((byte) 0);
    }

    public static StringEntry getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static StringEntryBuilder newBuilder() {
        return new StringEntryBuilder();
    }

    @Override
    public final void a(e output) throws IOException {
        // Fills the size cache before writing; fields must not change once it is set.
        l();
        // A field whose bit is clear is skipped, even though it holds "" once built.
        if ((this.bitField & 1) == 1) {
            output.a(1, getKeyBytes());
        }
        if ((this.bitField & 2) == 2) {
            output.a(2, getValueBytes());
        }
    }

    public final boolean hasKey() {
        return (this.bitField & 1) == 1;
    }

    public final String getKey() {
        Object ref = this.key;
        if (ref instanceof String) {
            return (String) ref;
        }
        c bs = (c) ref;
        String s = bs.c();
        // The decoded String replaces the bytes only when j.a accepts them; otherwise each call
        // decodes again.
        if (j.a(bs)) {
            this.key = s;
        }
        return s;
    }

    private c getKeyBytes() {
        Object ref = this.key;
        if (!(ref instanceof String)) {
            return (c) ref;
        }
        // Keeps the encoded form so later size and write calls reuse it.
        c b = c.a((String) ref);
        this.key = b;
        return b;
    }

    public final boolean hasValue() {
        return (this.bitField & 2) == 2;
    }

    public final String getValue() {
        Object ref = this.value;
        if (ref instanceof String) {
            return (String) ref;
        }
        c bs = (c) ref;
        String s = bs.c();
        if (j.a(bs)) {
            this.value = s;
        }
        return s;
    }

    /**
     * Same caching rule as getKeyBytes, applied to value.
     */
    private c getValueBytes() {
        Object ref = this.value;
        if (!(ref instanceof String)) {
            return (c) ref;
        }
        c b = c.a((String) ref);
        this.value = b;
        return b;
    }

    /**
     * Valid only when both key and value are set; the answer is cached in memoizedIsInitialized
     * (-1 unknown, 1 valid, 0 invalid), so fields must not change afterwards.
     */
    public final boolean isInitialized() {
        boolean z = true;
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized != (byte) -1) {
            if (isInitialized != (byte) 1) {
                z = false;
            }
            return z;
        } else if (!hasKey()) {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        } else if (hasValue()) {
            this.memoizedIsInitialized = (byte) 1;
            return true;
        } else {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        }
    }

    @Override
    public final int l() {
        int size = this.memoizedSerializedSize;
        // -1 means not yet computed; later calls reuse the cached size.
        if (size == -1) {
            size = 0;
            if ((this.bitField & 1) == 1) {
                // Example: with only bit 2 set, the size is just e.b(2, value bytes) and the key
                // contributes nothing.
                size = 0 + e.b(1, getKeyBytes());
            }
            if ((this.bitField & 2) == 2) {
                size += e.b(2, getValueBytes());
            }
            this.memoizedSerializedSize = size;
        }
        return size;
    }
}
