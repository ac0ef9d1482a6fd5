/*
 * Holds one scan entry with five fields (name, description, size, details and level), and a bit in
 * bitField records which of them are set. ScanEntryBuilder writes the package-private fields and
 * bitField directly, and the object is then only read. l() sums a per-field total for the set
 * fields and caches it, and a() calls l() before passing each set field to e under field numbers 1
 * to 5 in order. Name and description each hold either a String or the value c.a produced, and
 * they switch form as getters and writers ask.
 */
package com.lanretro.starmobile.engine.proto;

import java.io.IOException;

public final class ScanEntry extends com.lanretro.starmobile.engine.d.a.a.a.h {
    /**
     * Built through the char constructor and filled by the static block below, not by a builder;
     * mergeFromMessage recognises it by identity and skips it.
     */
    private static final ScanEntry defaultInstance = new ScanEntry('\0');
    /**
     * Bit 1 is name, 2 description, 4 size, 8 details and 16 level; getters return the stored
     * value whether or not its bit is set.
     */
    int bitField;
    // Holds either a String or its UTF-8 bytes.
    Object name;
    Object description;
    int size;
    StringList details;
    int level;
    /**
     * -1 means not yet checked, 0 means false and 1 means true.
     */
    private byte memoizedIsInitialized = -1;
    /**
     * -1 means not yet computed; once set it is never cleared, so a field changed after l() first
     * runs is not counted.
     */
    private int memoizedSize = -1;

    static {
        defaultInstance.name = "";
        defaultInstance.description = "";
        defaultInstance.size = 0;
        defaultInstance.details = StringList.getDefaultInstance();
        defaultInstance.level = 0;
    }

    ScanEntry() {
        this((byte) 0);
    }

    private ScanEntry(byte b) {
    }

    private ScanEntry(char c) {
        super((byte) 0);
    }

    public static ScanEntry getDefaultInstance() {
        return defaultInstance;
    }

    public static ScanEntryBuilder toBuilder(ScanEntry scanEntry) {
        return newBuilder().mergeFromMessage(scanEntry);
    }

    /**
     * Returns the stored value if it is no longer a String; otherwise it converts it once with c.a
     * and stores the result in name, so later calls and l() reuse it.
     */
    private com.lanretro.starmobile.engine.d.a.a.a.c getNameBytes() {
        Object obj = this.name;
        if (!(obj instanceof String)) {
            return (com.lanretro.starmobile.engine.d.a.a.a.c) obj;
        }
        com.lanretro.starmobile.engine.d.a.a.a.c bytes = com.lanretro.starmobile.engine.d.a.a.a.c.a((String) obj);
        this.name = bytes;
        return bytes;
    }

    public static ScanEntryBuilder newBuilder() {
        return ScanEntryBuilder.create();
    }

    private com.lanretro.starmobile.engine.d.a.a.a.c getDescriptionBytes() {
        Object obj = this.description;
        if (!(obj instanceof String)) {
            return (com.lanretro.starmobile.engine.d.a.a.a.c) obj;
        }
        com.lanretro.starmobile.engine.d.a.a.a.c bytes = com.lanretro.starmobile.engine.d.a.a.a.c.a((String) obj);
        this.description = bytes;
        return bytes;
    }

    @Override
    public final void a(com.lanretro.starmobile.engine.d.a.a.a.e output) throws IOException {
        // Called only so memoizedSize is filled before any field is written; its return value is
        // ignored here.
        l();
        // Only fields whose bit is set are written; for example, bitField 5 (1 | 4) writes name
        // under 1 and size under 3 and nothing else.
        if ((this.bitField & 1) == 1) {
            output.a(1, getNameBytes());
        }
        if ((this.bitField & 2) == 2) {
            output.a(2, getDescriptionBytes());
        }
        if ((this.bitField & 4) == 4) {
            output.b(3, this.size);
        }
        if ((this.bitField & 8) == 8) {
            output.a(4, this.details);
        }
        if ((this.bitField & 16) == 16) {
            output.b(5, this.level);
        }
    }

    public final boolean hasName() {
        return (this.bitField & 1) == 1;
    }

    public final String getName() {
        Object obj = this.name;
        if (obj instanceof String) {
            return (String) obj;
        }
        com.lanretro.starmobile.engine.d.a.a.a.c bytes = (com.lanretro.starmobile.engine.d.a.a.a.c) obj;
        String value = bytes.c();
        // The decoded String replaces the stored value only when j.a(bytes) returns true;
        // otherwise the field keeps the c value and each call decodes it again.
        if (!com.lanretro.starmobile.engine.d.a.a.a.j.a(bytes)) {
            return value;
        }
        this.name = value;
        return value;
    }

    public final boolean hasDescription() {
        return (this.bitField & 2) == 2;
    }

    public final String getDescription() {
        Object obj = this.description;
        if (obj instanceof String) {
            return (String) obj;
        }
        com.lanretro.starmobile.engine.d.a.a.a.c bytes = (com.lanretro.starmobile.engine.d.a.a.a.c) obj;
        String value = bytes.c();
        if (!com.lanretro.starmobile.engine.d.a.a.a.j.a(bytes)) {
            return value;
        }
        this.description = value;
        return value;
    }

    public final boolean hasSize() {
        return (this.bitField & 4) == 4;
    }

    public final int getSize() {
        return this.size;
    }

    public final boolean hasDetails() {
        return (this.bitField & 8) == 8;
    }

    public final StringList getDetails() {
        return this.details;
    }

    public final boolean hasLevel() {
        return (this.bitField & 16) == 16;
    }

    public final int getLevel() {
        return this.level;
    }

    /**
     * With only size set (bitField 4), the total is just e.d(3, size); the result is cached in
     * memoizedSize, so later calls skip the sums.
     */
    @Override
    public final int l() {
        int cached = this.memoizedSize;
        if (cached != -1) {
            return cached;
        }
        int total = 0;
        if ((this.bitField & 1) == 1) {
            total = 0 + com.lanretro.starmobile.engine.d.a.a.a.e.b(1, getNameBytes());
        }
        if ((this.bitField & 2) == 2) {
            total += com.lanretro.starmobile.engine.d.a.a.a.e.b(2, getDescriptionBytes());
        }
        if ((this.bitField & 4) == 4) {
            total += com.lanretro.starmobile.engine.d.a.a.a.e.d(3, this.size);
        }
        if ((this.bitField & 8) == 8) {
            total += com.lanretro.starmobile.engine.d.a.a.a.e.b(4, this.details);
        }
        if ((this.bitField & 16) == 16) {
            total += com.lanretro.starmobile.engine.d.a.a.a.e.d(5, this.level);
        }
        this.memoizedSize = total;
        return total;
    }

    public final boolean isInitialized() {
        byte state = this.memoizedIsInitialized;
        if (state != -1) {
            return state == 1;
        }
        // Name, description and size are required, and details and level are optional; bitField 7
        // passes, while 11 (no size) fails and caches 0.
        if (!hasName()) {
            this.memoizedIsInitialized = 0;
            return false;
        } else if (!hasDescription()) {
            this.memoizedIsInitialized = 0;
            return false;
        } else if (!hasSize()) {
            this.memoizedIsInitialized = 0;
            return false;
        } else {
            this.memoizedIsInitialized = 1;
            return true;
        }
    }
}
