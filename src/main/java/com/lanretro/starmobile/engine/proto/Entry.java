/*
 * Message holding an optional Metadata header and a list of Group entries, with bit 1 of bitField
 * recording whether the header was set. EntryBuilder.build() assigns header, groups and bitField
 * directly. l() sums e.b over the set header and every group and caches the sum. a() passes the
 * same fields to an output in the same order. isInitialized() checks the header and groups
 * recursively, and it and l() are each computed once per instance and cached.
 */
package com.lanretro.starmobile.engine.proto;

import com.lanretro.starmobile.engine.d.a.a.a.e;
import com.lanretro.starmobile.engine.d.a.a.a.h;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public final class Entry extends h {
    Entry() {
        this((byte) 0);
    }

    // Only used for the shared default instance.
    private Entry(char noInit) {
        super((byte) 0);
    }

    /**
     * Created during class initialisation before the static block runs, which then sets its header
     * to Metadata's default and its groups to an empty list; its bitField stays 0, so hasHeader()
     * is false for it.
     */
    private static final Entry defaultInstance = new Entry('\0');
    int bitField;
    Metadata header;
    List<Group> groups;

    public static Entry getDefaultInstance() {
        return defaultInstance;
    }

    @Override
    public final void a(e output) throws IOException {
        // l() runs first so the cached sum exists before any field reaches output; the header goes
        // out as field 1 only when bit 1 is set, then each group as field 2 in list order.
        l();
        if ((this.bitField & 1) == 1) {
            output.a(1, this.header);
        }
        for (int i = 0; i < this.groups.size(); i++) {
            output.a(2, this.groups.get(i));
        }
    }

    public final boolean hasHeader() {
        return (this.bitField & 1) == 1;
    }

    public final Metadata getHeader() {
        return this.header;
    }

    public final List<Group> getGroupList() {
        return this.groups;
    }

    /**
     * -1 means not yet computed, 0 false, 1 true; once set it is returned without looking at
     * header or groups again.
     */
    private byte memoizedIsInitialized = -1;

    public final boolean isInitialized() {
        byte b = this.memoizedIsInitialized;
        if (b != -1) {
            return b == 1;
        } else if (!hasHeader()) {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        } else if (!this.header.isInitialized()) {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        } else {
            for (int i = 0; i < this.groups.size(); i++) {
                if (!this.groups.get(i).isInitialized()) {
                    this.memoizedIsInitialized = (byte) 0;
                    return false;
                }
            }
            this.memoizedIsInitialized = (byte) 1;
            return true;
        }
    }

    private int memoizedSerializedSize = -1;

    @Override
    public final int l() {
        // groups must be non-null here and in a(); build() and the static block are what assign
        // it.
        int memoizedSerializedSize = this.memoizedSerializedSize;
        if (memoizedSerializedSize != -1) {
            return memoizedSerializedSize;
        }
        int b = 0;
        if ((this.bitField & 1) == 1) {
            b = 0 + e.b(1, this.header);
        }
        for (int i = 0; i < this.groups.size(); i++) {
            b += e.b(2, this.groups.get(i));
        }
        this.memoizedSerializedSize = b;
        return b;
    }

    /**
     * Leaves header and groups null and bitField 0; EntryBuilder.build() assigns all three right
     * after calling Entry().
     */
    private Entry(byte noInit) {
    }

    static {
        defaultInstance.header = Metadata.getDefaultInstance();
        defaultInstance.groups = Collections.emptyList();
    }

    public static EntryBuilder newBuilder() {
        return new EntryBuilder();
    }
}
