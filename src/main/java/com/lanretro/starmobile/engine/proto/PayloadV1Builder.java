/*
 * Collects Entry messages from parsed input, one for each field-1 tag, into a list and turns them
 * into a PayloadV1. mergeFrom fills the list through ensureEntriesMutable. buildPartial hands that
 * same list to the result and freezes it. buildParsed adds the required-field check on top. The
 * copy methods c, d and clone all build a result and load its entries into a fresh builder, so a
 * copy shares the frozen list until its own first add.
 */
package com.lanretro.starmobile.engine.proto;

import com.lanretro.starmobile.engine.d.a.a.a.b;
import com.lanretro.starmobile.engine.d.a.a.a.d;
import com.lanretro.starmobile.engine.d.a.a.a.g;
import com.lanretro.starmobile.engine.d.a.a.a.i;
import com.lanretro.starmobile.engine.d.a.a.a.k;
import com.lanretro.starmobile.engine.d.a.a.a.o;
import com.lanretro.starmobile.engine.d.a.a.a.p;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builder for PayloadV1. Bit 1 of bitField marks that entries is a private ArrayList this builder
 * may add to.
 */
public final class PayloadV1Builder extends i {
    PayloadV1Builder() {
    }

    // Builds the parsed message and rejects it when required fields are missing.
    final PayloadV1 buildParsed() throws k {
        PayloadV1 result = buildPartial();
        // The whole tree is checked here. buildPartial never checks, so only this path rejects a
        // payload with missing required fields.
        if (!result.isInitialized()) {
            throw new p().a();
        }
        return result;
    }

    /**
     * Both overrides a and b come here, and the extension registry is passed down to each nested
     * Entry read.
     */
    private PayloadV1Builder mergeFrom(d input, g extensionRegistry) {
        while (true) {
            // Tag 10 is field 1 (1 << 3 | 2). Tag 0 ends the loop; other tags go to input.b, and a
            // false result stops parsing.
            int tag = input.a();
            switch (tag) {
                case 0:
                    return this;
                case 10: {
                    // A fresh Entry builder is made for each tag, so a repeated field 1 appends
                    // another element instead of replacing the last one.
                    EntryBuilder subBuilder = Entry.newBuilder();
                    input.a(subBuilder, extensionRegistry);
                    // Entry.build does not check required fields. That check happens once for the
                    // whole payload in buildParsed.
                    Entry entry = subBuilder.build();
                    if (entry == null) {
                        throw new NullPointerException();
                    }
                    // This must come before add: after a buildPartial the list is unmodifiable, so
                    // adding to it directly would throw UnsupportedOperationException.
                    ensureEntriesMutable();
                    this.entries.add(entry);
                    continue;
                }
                default: {
                    if (!input.b(tag)) {
                        return this;
                    }
                    continue;
                }
            }
        }
    }

    private int bitField;
    private void ensureEntriesMutable() {
        if ((this.bitField & 1) != 1) {
            // Copies before the first add, since entries may be the shared empty list or one
            // already given to a built PayloadV1.
            this.entries = new ArrayList<Entry>(this.entries);
            this.bitField |= 1;
        }
    }

    private List<Entry> entries = Collections.emptyList();

    final PayloadV1 buildPartial() {
        PayloadV1 result = new PayloadV1();
        int bitField = this.bitField;
        if ((bitField & 1) == 1) {
            // The built PayloadV1 shares this list, so it is frozen and bit 1 is cleared (-2 is
            // ~1).
            this.entries = Collections.unmodifiableList(this.entries);
            this.bitField &= -2;
        }
        // With bit 1 clear, the list is passed on as is: either the shared empty list or one
        // already frozen by an earlier build.
        result.entries = this.entries;
        return result;
    }

    @Override
    public final i c() {
        return copyMessage();
    }

    private PayloadV1Builder copyMessage() {
        PayloadV1Builder result = new PayloadV1Builder();
        PayloadV1 from = buildPartial();
        // The default instance and an empty list leave the new builder at its own empty list.
        if (from != PayloadV1.getDefaultInstance() && !from.entries.isEmpty()) {
            if (result.entries.isEmpty()) {
                // Taking the frozen list directly works because bit 1 is cleared, so the copy's
                // first add goes through ensureEntriesMutable and copies it.
                result.entries = from.entries;
                result.bitField &= -2;
            } else {
                result.ensureEntriesMutable();
                result.entries.addAll(from.entries);
            }
        }
        return result;
    }

    /**
     * a and b differ only in declared return type; both parse into this builder and return it.
     */
    @Override
    public final b a(d input, g extensionRegistry) {
        return mergeFrom(input, extensionRegistry);
    }

    @Override
    public final o b(d input, g extensionRegistry) {
        return mergeFrom(input, extensionRegistry);
    }

    @Override
    public final b d() {
        return copyMessage();
    }

    @Override
    public final Object clone() {
        return copyMessage();
    }
}
