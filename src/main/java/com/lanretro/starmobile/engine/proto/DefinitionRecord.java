/*
 * Holds a rule header message with two text fields, two ints and a nested Entries, and writes it
 * through an e output. Each field is guarded by one bit of bits. l() sizes only the set fields and
 * caches the total, and a(e) calls l() first, then writes the same fields under the same numbers
 * in the same order. The text fields switch between String and c form: getName and getCategory
 * turn a c into a String for callers, and the private byte getters turn a String into a c for
 * sizing and writing. Instances come from DefinitionRecordBuilder.buildPartial, which assigns the
 * fields directly.
 */
package com.lanretro.starmobile.engine.proto;

import com.lanretro.starmobile.engine.d.a.a.a.c;
import com.lanretro.starmobile.engine.d.a.a.a.e;
import com.lanretro.starmobile.engine.d.a.a.a.h;
import com.lanretro.starmobile.engine.d.a.a.a.j;

import java.io.IOException;

/**
 * Rule header: name (1), category (2) and id (3) are required; behaviors (4) and priority (5)
 * are optional. Bits 1, 2, 4, 8 and 16 of bits record which were set.
 */
public final class DefinitionRecord extends h {
    /**
     * The shared default, built through the char constructor and filled by the static block. The
     * builder's mergeFrom recognises it by reference and skips it.
     */
    private static final DefinitionRecord defaultInstance = new DefinitionRecord('\0');
    int bits;
    /**
     * name and value (the category) hold either a String or a c, converted on demand like
     * Metadata's.
     */
    Object name;
    Object value;
    /**
     * Field 3, exposed as getId.
     */
    int weight;
    /**
     * Field 4, exposed as getBehaviors. In the default instance it holds Entries' default, never
     * null.
     */
    Entries operator;
    /**
     * Field 5, exposed as getPriority.
     */
    int limit;
    /**
     * These caches serve isInitialized and l(), with -1 meaning not computed. Nothing resets them,
     * so every field must be assigned before the first call.
     */
    private byte memoizedIsInitialized = -1;
    private int memoizedSerializedSize = -1;

    static {
        defaultInstance.name = "";
        defaultInstance.value = "";
        defaultInstance.weight = 0;
        defaultInstance.operator = Entries.getDefaultInstance();
        defaultInstance.limit = 0;
    }

    /**
     * Used by the builder, which then assigns every field and bits directly.
     */
    DefinitionRecord() {
        this((byte) 0);
    }

    private DefinitionRecord(byte noInit) {
    }

    // Only used for the shared default instance.
    private DefinitionRecord(char noInit) {
        super((byte) 0);
    }

    public static DefinitionRecord getDefaultInstance() {
        return defaultInstance;
    }

    public static DefinitionRecordBuilder newBuilder() {
        return new DefinitionRecordBuilder();
    }

    public static DefinitionRecordBuilder toBuilder(DefinitionRecord prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    @Override
    public final void a(e output) throws IOException {
        // Called for its side effects: it fills the size cache and, through getNameBytes and
        // getCategoryBytes, leaves both text fields in c form for the writes below.
        l();
        if ((this.bits & 1) == 1) {
            output.a(1, getNameBytes());
        }
        if ((this.bits & 2) == 2) {
            output.a(2, getCategoryBytes());
        }
        if ((this.bits & 4) == 4) {
            output.b(3, this.weight);
        }
        if ((this.bits & 8) == 8) {
            output.a(4, this.operator);
        }
        if ((this.bits & 16) == 16) {
            output.b(5, this.limit);
        }
    }

    public final boolean hasName() {
        return (this.bits & 1) == 1;
    }

    public final String getName() {
        Object ref = this.name;
        if (ref instanceof String) {
            return (String) ref;
        }
        c b = (c) ref;
        String s = b.c();
        // j.a(b) decides whether the String replaces the c. When it returns false, the c stays and
        // every call converts again.
        if (j.a(b)) {
            this.name = s;
        }
        return s;
    }

    private c getNameBytes() {
        Object ref = this.name;
        if (ref instanceof String) {
            // The c form is stored so that l() and a(e) convert only once. getName then converts
            // back on each read until j.a allows the swap.
            c b = c.a((String) ref);
            this.name = b;
            return b;
        }
        return (c) ref;
    }

    public final boolean hasCategory() {
        return (this.bits & 2) == 2;
    }

    public final String getCategory() {
        Object ref = this.value;
        if (ref instanceof String) {
            return (String) ref;
        }
        c b = (c) ref;
        String s = b.c();
        if (j.a(b)) {
            this.value = s;
        }
        return s;
    }

    private c getCategoryBytes() {
        Object ref = this.value;
        if (ref instanceof String) {
            c b = c.a((String) ref);
            this.value = b;
            return b;
        }
        return (c) ref;
    }

    public final boolean hasId() {
        return (this.bits & 4) == 4;
    }

    public final int getId() {
        return this.weight;
    }

    public final boolean hasBehaviors() {
        return (this.bits & 8) == 8;
    }

    public final Entries getBehaviors() {
        return this.operator;
    }

    public final boolean hasPriority() {
        return (this.bits & 16) == 16;
    }

    public final int getPriority() {
        return this.limit;
    }

    /**
     * -1 means unchecked, 0 failed, 1 passed. Name, category and id are required; the result is
     * cached after the first call.
     */
    public final boolean isInitialized() {
        byte state = this.memoizedIsInitialized;
        if (state != -1) {
            return state == 1;
        }
        // Only presence bits are checked. Behaviors and priority may be absent, and a set
        // behaviors message is not checked itself.
        if (!hasName() || !hasCategory() || !hasId()) {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        }
        this.memoizedIsInitialized = (byte) 1;
        return true;
    }

    @Override
    public final int l() {
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        // Each term uses the same field number as the matching write in a(e). A mismatch would
        // make the cached size disagree with the bytes written.
        if ((this.bits & 1) == 1) {
            size += e.b(1, getNameBytes());
        }
        if ((this.bits & 2) == 2) {
            size += e.b(2, getCategoryBytes());
        }
        if ((this.bits & 4) == 4) {
            size += e.d(3, this.weight);
        }
        if ((this.bits & 8) == 8) {
            size += e.b(4, this.operator);
        }
        if ((this.bits & 16) == 16) {
            size += e.d(5, this.limit);
        }
        this.memoizedSerializedSize = size;
        return size;
    }
}
