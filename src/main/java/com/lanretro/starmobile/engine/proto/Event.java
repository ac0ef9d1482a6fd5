/*
 * Stores one event with up to seven optional fields, each marked present by its own bit in
 * bitField, and writes or sizes only the present fields. l sums the per-field sizes once and
 * caches the total. a calls l before writing fields in ascending field number. The name field
 * holds either a String or a c and converts lazily in whichever direction getName or getNameBytes
 * needs. isInitialized requires only the type bit and caches its answer. EventBuilder fills the
 * package-visible fields directly in buildPartial.
 */
package com.lanretro.starmobile.engine.proto;

import com.lanretro.starmobile.engine.d.a.a.a.c;
import com.lanretro.starmobile.engine.d.a.a.a.e;
import com.lanretro.starmobile.engine.d.a.a.a.h;
import com.lanretro.starmobile.engine.d.a.a.a.j;
import java.io.IOException;

/**
 * Message with optional fields type, name, count, timestamp, data, record and operator; bits 1 to 64
 * of bitField mark presence in that order.
 */
public final class Event extends h {
    private static final Event DEFAULT_INSTANCE = new Event('\0');
    int bitField;
    c data;
    int type;
    /**
     * Holds a String after setName or getName, and a c after parsing or getNameBytes. Each
     * accessor may swap in the form it produced.
     */
    Object name;
    int count;
    long timestamp;
    FileRecord record;
    int operator;
    /**
     * A value of -1 means not yet checked, 0 means failed and 1 means passed.
     */
    private byte memoizedIsInitialized = -1;
    private int memoizedSerializedSize = -1;

    static {
        DEFAULT_INSTANCE.type = 0;
        DEFAULT_INSTANCE.name = "";
        DEFAULT_INSTANCE.count = 0;
        DEFAULT_INSTANCE.timestamp = 0;
        DEFAULT_INSTANCE.data = c.a;
        DEFAULT_INSTANCE.record = FileRecord.getDefaultInstance();
        // operator defaults to 1, which getOperator returns even while hasOperator is false.
        DEFAULT_INSTANCE.operator = 1;
    }

    Event() {
    }

    // Used only for the shared default instance.
    private Event(char unused) {
        super((byte) 0);
    }

    public static Event getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static EventBuilder newBuilder() {
        return new EventBuilder();
    }

    @Override
    public final void a(e output) throws IOException {
        l();
        if ((this.bitField & 1) == 1) {
            output.b(1, this.type);
        }
        if ((this.bitField & 2) == 2) {
            output.a(2, getNameBytes());
        }
        if ((this.bitField & 4) == 4) {
            output.a(3, this.count);
        }
        if ((this.bitField & 8) == 8) {
            output.a(this.timestamp);
        }
        if ((this.bitField & 16) == 16) {
            output.a(5, this.data);
        }
        if ((this.bitField & 32) == 32) {
            output.a(6, this.record);
        }
        if ((this.bitField & 64) == 64) {
            output.a(10, this.operator);
        }
    }

    public final boolean hasType() {
        return (this.bitField & 1) == 1;
    }

    /**
     * Getters return the stored value whether or not its bit is set, so presence must be read from
     * the matching has method.
     */
    public final int getType() {
        return this.type;
    }

    public final boolean hasName() {
        return (this.bitField & 2) == 2;
    }

    public final String getName() {
        Object ref = this.name;
        if (ref instanceof String) {
            return (String) ref;
        }
        c bs = (c) ref;
        String s = bs.c();
        // When j.a rejects the bytes, the c is kept and decoded again on every call.
        if (j.a(bs)) {
            this.name = s;
        }
        return s;
    }

    private c getNameBytes() {
        Object ref = this.name;
        if (!(ref instanceof String)) {
            return (c) ref;
        }
        // Replacing the String with its encoded form means l and a, which both call this, encode a
        // string name only once.
        c b = c.a((String) ref);
        this.name = b;
        return b;
    }

    public final boolean hasCount() {
        return (this.bitField & 4) == 4;
    }

    public final int getCount() {
        return this.count;
    }

    public final boolean hasTimestamp() {
        return (this.bitField & 8) == 8;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final boolean hasData() {
        return (this.bitField & 16) == 16;
    }

    public final c getData() {
        return this.data;
    }

    @Override
    public final int l() {
        int size = this.memoizedSerializedSize;
        if (size == -1) {
            size = 0;
            if ((this.bitField & 1) == 1) {
                // With only type and operator present, the size is e.d(1, type) plus e.c(10,
                // operator), and no other field adds anything.
                size = 0 + e.d(1, this.type);
            }
            if ((this.bitField & 2) == 2) {
                size += e.b(2, getNameBytes());
            }
            if ((this.bitField & 4) == 4) {
                size += e.c(3, this.count);
            }
            if ((this.bitField & 8) == 8) {
                size += e.b(this.timestamp);
            }
            if ((this.bitField & 16) == 16) {
                size += e.b(5, this.data);
            }
            if ((this.bitField & 32) == 32) {
                size += e.b(6, this.record);
            }
            if ((this.bitField & 64) == 64) {
                size += e.c(10, this.operator);
            }
            // The cache is never reset, so fields must not change after the first call.
            this.memoizedSerializedSize = size;
        }
        return size;
    }

    public final boolean hasRecord() {
        return (this.bitField & 32) == 32;
    }

    public final FileRecord getRecord() {
        return this.record;
    }

    public final boolean hasOperator() {
        return (this.bitField & 64) == 64;
    }

    public final int getOperator() {
        return this.operator;
    }

    public final boolean isInitialized() {
        boolean z = true;
        byte isInitialized = this.memoizedIsInitialized;
        // A cached 0 or 1 returns at once; only -1 leads to the type check.
        if (isInitialized != (byte) -1) {
            if (isInitialized != (byte) 1) {
                z = false;
            }
            return z;
        } else if (!hasType()) {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        } else {
            this.memoizedIsInitialized = (byte) 1;
            return true;
        }
    }
}
