/*
 * Holds a list of Entry messages, each written as field 1 in list order. parseFrom reads a stream
 * into a PayloadV1Builder and returns the result of buildParsed. a() writes only after l() has
 * cached the size, and isInitialized caches whether every entry is valid. Both caches start at -1
 * and are filled on first use, so entries must be set before either method runs and must not
 * change afterwards.
 */
package com.lanretro.starmobile.engine.proto;

import com.lanretro.starmobile.engine.d.a.a.a.e;
import com.lanretro.starmobile.engine.d.a.a.a.h;
import com.lanretro.starmobile.engine.d.a.a.a.k;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

/**
 * Top-level message holding repeated entries in field 1.
 */
public final class PayloadV1 extends h {
    PayloadV1() {
        this((byte) 0);
    }

    // Only used for the shared default instance.
    private PayloadV1(char noInit) {
        super((byte) 0);
    }

    /**
     * The static block below gives it an empty entry list, so it sizes to 0 and its isInitialized
     * returns true.
     */
    private static final PayloadV1 defaultInstance = new PayloadV1('\0');
    /**
     * Stays null in instances made by the no-argument constructor until it is assigned, and every
     * method here reads it.
     */
    List<Entry> entries;

    public static PayloadV1 getDefaultInstance() {
        return defaultInstance;
    }

    /**
     * Parses a whole stream. buildParsed throws k if any entry lacks a complete header.
     */
    public static PayloadV1 parseFrom(InputStream input) throws k {
        return ((PayloadV1Builder) newBuilder().a(input)).buildParsed();
    }

    @Override
    public final void a(e output) throws IOException {
        // l() runs first so the size is memoized before writing.
        l();
        for (int i = 0; i < this.entries.size(); i++) {
            // Each entry is passed whole to output.a; l() adds e.b(1, entry) over the same list.
            output.a(1, this.entries.get(i));
        }
    }

    public final List<Entry> getEntryList() {
        // Returns the stored list itself, not a copy.
        return this.entries;
    }

    private byte memoizedIsInitialized = -1;

    /**
     * Fails if any entry fails Entry.isInitialized; a payload with no entries passes. The
     * result is cached after the first call, so entries must not change afterwards.
     */
    public final boolean isInitialized() {
        byte b = this.memoizedIsInitialized;
        if (b != -1) {
            return b == 1;
        }
        for (int i = 0; i < this.entries.size(); i++) {
            if (!this.entries.get(i).isInitialized()) {
                this.memoizedIsInitialized = (byte) 0;
                return false;
            }
        }
        this.memoizedIsInitialized = (byte) 1;
        return true;
    }

    private int memoizedSerializedSize = -1;

    @Override
    public final int l() {
        int memoizedSerializedSize = this.memoizedSerializedSize;
        if (memoizedSerializedSize != -1) {
            return memoizedSerializedSize;
        }
        int b = 0;
        for (int i = 0; i < this.entries.size(); i++) {
            // Example: with no entries the loop adds nothing, and 0 is cached.
            b += e.b(1, this.entries.get(i));
        }
        this.memoizedSerializedSize = b;
        return b;
    }

    /**
     * Sets no fields and calls the no-argument superclass constructor, unlike the char constructor
     * used for the default instance.
     */
    private PayloadV1(byte noInit) {
    }

    static {
        defaultInstance.entries = Collections.emptyList();
    }

    public static PayloadV1Builder newBuilder() {
        return new PayloadV1Builder();
    }
}
