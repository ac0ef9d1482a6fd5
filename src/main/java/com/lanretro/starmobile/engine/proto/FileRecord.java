/*
 * Holds one file record with four optional fields: name, size, time and digest.
 * FileRecordBuilder.buildPartial fills the package-private fields and presence bits, and nothing
 * in this class changes bitField afterwards. a() writes only the present fields as fields 1 to 4,
 * after l() has computed and cached their total size. name and digest switch between String and c
 * forms depending on which accessor ran last: getName and getDigest decode to String, while l()
 * and a() encode to c and keep that form. The shared default instance has no bits set, so it
 * writes nothing and sizes to 0.
 */
package com.lanretro.starmobile.engine.proto;

import com.lanretro.starmobile.engine.d.a.a.a.c;
import com.lanretro.starmobile.engine.d.a.a.a.e;
import com.lanretro.starmobile.engine.d.a.a.a.h;
import com.lanretro.starmobile.engine.d.a.a.a.j;
import java.io.IOException;

/**
 * Message with optional fields 1 name, 2 size, 3 time and 4 digest; bits 1, 2, 4 and 8 of
 * bitField mark which are present, and only present fields are written or sized.
 */
public final class FileRecord extends h {
    /**
     * Built through the char constructor, which calls the h(byte) superclass constructor rather
     * than the no-argument one that FileRecord() uses.
     */
    private static final FileRecord DEFAULT_INSTANCE = new FileRecord('\0');
    /**
     * Example: a value of 5 (1 | 4) means name and time are present, so size and digest are
     * neither written nor counted even if they hold values.
     */
    int bitField;
    long time;
    /**
     * digest and name each hold either a String or a c, converted lazily in either direction.
     */
    Object digest;
    private byte memoizedIsInitialized = -1;
    /**
     * Starts at -1, and l() replaces it with the computed count; a record with no bits set caches
     * 0.
     */
    private int memoizedSerializedSize = -1;
    Object name;
    long size;

    static {
        // The defaults are set here because the char constructor assigns no fields; the default
        // instance's getters return an empty name and digest and zero size and time.
        DEFAULT_INSTANCE.name = "";
        DEFAULT_INSTANCE.size = 0;
        DEFAULT_INSTANCE.time = 0;
        DEFAULT_INSTANCE.digest = "";
    }

    FileRecord() {
    }

    // Used only for the shared default instance.
    private FileRecord(char unused) {
        super((byte) 0);
    }

    public static FileRecord getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static FileRecordBuilder newBuilderFrom(FileRecord prototype) {
        // Copies only the fields whose bits are set in prototype, so passing the default instance
        // yields an empty builder.
        return newBuilder().mergeFrom(prototype);
    }

    public static FileRecordBuilder newBuilder() {
        return new FileRecordBuilder();
    }

    @Override
    public final void a(e output) throws IOException {
        // Fills the size cache before writing; fields must not change once it is set.
        l();
        // Fields go out in number order 1 to 4, the same order in which l() adds up their sizes.
        if ((this.bitField & 1) == 1) {
            output.a(1, getNameBytes());
        }
        if ((this.bitField & 2) == 2) {
            output.a(2, this.size);
        }
        if ((this.bitField & 4) == 4) {
            output.a(3, this.time);
        }
        if ((this.bitField & 8) == 8) {
            output.a(4, getDigestBytes());
        }
    }

    public final boolean hasName() {
        return (this.bitField & 1) == 1;
    }

    public final String getName() {
        Object ref = this.name;
        if (ref instanceof String) {
            return (String) ref;
        }
        // Any value that is not a String is cast to c, because the field only ever holds one of
        // these two types.
        c bs = (c) ref;
        String s = bs.c();
        // The decoded String replaces the bytes only when j.a accepts them; otherwise each call
        // decodes again.
        if (j.a(bs)) {
            this.name = s;
        }
        return s;
    }

    /**
     * If an earlier getName stored a String, this call encodes it again, so name can go back and
     * forth between the two forms.
     */
    private c getNameBytes() {
        Object ref = this.name;
        if (!(ref instanceof String)) {
            return (c) ref;
        }
        // Keeps the encoded form so later size and write calls reuse it.
        c b = c.a((String) ref);
        this.name = b;
        return b;
    }

    public final boolean hasSize() {
        return (this.bitField & 2) == 2;
    }

    public final long getSize() {
        return this.size;
    }

    public final boolean hasTime() {
        return (this.bitField & 4) == 4;
    }

    public final long getTime() {
        return this.time;
    }

    public final boolean hasDigest() {
        return (this.bitField & 8) == 8;
    }

    /**
     * Uses the same lazy decoding as getName, applied to digest.
     */
    public final String getDigest() {
        Object ref = this.digest;
        if (ref instanceof String) {
            return (String) ref;
        }
        c bs = (c) ref;
        String s = bs.c();
        if (j.a(bs)) {
            this.digest = s;
        }
        return s;
    }

    /**
     * Uses the same encode-and-keep step as getNameBytes, applied to digest.
     */
    private c getDigestBytes() {
        Object ref = this.digest;
        if (!(ref instanceof String)) {
            return (c) ref;
        }
        c b = c.a((String) ref);
        this.digest = b;
        return b;
    }

    @Override
    public final int l() {
        int size = this.memoizedSerializedSize;
        // -1 means not yet computed; the result is cached for all later calls.
        if (size == -1) {
            size = 0;
            if ((this.bitField & 1) == 1) {
                // The size is taken from the encoded form, so computing it also turns a String
                // name into c before a() runs.
                size = 0 + e.b(1, getNameBytes());
            }
            if ((this.bitField & 2) == 2) {
                size += e.b(2, this.size);
            }
            if ((this.bitField & 4) == 4) {
                size += e.b(3, this.time);
            }
            if ((this.bitField & 8) == 8) {
                size += e.b(4, getDigestBytes());
            }
            // The result is cached even when it is 0, so a record with no fields present is still
            // computed only once.
            this.memoizedSerializedSize = size;
        }
        return size;
    }
}
