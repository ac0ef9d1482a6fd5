/*
 * Collects a locale and StringEntry items for LocaleStrings, either from tagged input in mergeFrom
 * or by copying a built message in copyGroup. build gives its locale and item list to a new
 * LocaleStrings without checking validity, and flag bit 1 becomes the message's presence bit. c, d
 * and clone all go through copyGroup, which calls build first and therefore also freezes this
 * builder's own list.
 */
package com.lanretro.starmobile.engine.proto;

import com.lanretro.starmobile.engine.d.a.a.a.b;
import com.lanretro.starmobile.engine.d.a.a.a.d;
import com.lanretro.starmobile.engine.d.a.a.a.g;
import com.lanretro.starmobile.engine.d.a.a.a.i;
import com.lanretro.starmobile.engine.d.a.a.a.o;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Flag bit 1 marks the locale as set. Bit 2 means items is a private ArrayList this builder may
 * change. Without bit 2 the list may be the shared empty list or one handed to a built message, so
 * it must be copied before any add.
 */
public final class LocaleStringsBuilder extends i {
    private int flags;
    /**
     * Replaced by the result of input.e when parsed, or by a decoded String when copied.
     */
    private Object locale = "";
    private List items = Collections.emptyList();

    LocaleStringsBuilder() {
    }

    // Reads fields until the end of input or a tag that cannot be skipped.
    private LocaleStringsBuilder mergeFrom(d input, g extra) {
        while (true) {
            int tag = input.a();
            switch (tag) {
                case 0:
                    // break leaves the switch and reaches the return after it, while continue
                    // reads the next tag.
                    break;
                case 10:
                    this.flags |= 1;
                    // A later field 1 replaces an earlier one.
                    this.locale = input.e();
                    continue;
                // Field 2, type 2. Each occurrence adds one entry built from its own nested bytes.
                case 18: {
                    StringEntryBuilder entryBuilder = StringEntry.newBuilder();
                    input.a(entryBuilder, extra);
                    // Each nested entry is finished with StringEntryBuilder.build before it is
                    // added.
                    StringEntry entry = entryBuilder.build();
                    if (entry == null) {
                        throw new NullPointerException();
                    }
                    ensureItemsMutable();
                    this.items.add(entry);
                    continue;
                }
                default:
                    if (!input.b(tag)) {
                        break;
                    }
                    continue;
            }
            return this;
        }
    }

    private LocaleStringsBuilder copyGroup() {
        LocaleStringsBuilder builder = new LocaleStringsBuilder();
        // Calling build here freezes this builder's list and clears bit 2 as a side effect.
        LocaleStrings other = build();
        if (other != LocaleStrings.getDefaultInstance()) {
            if (other.hasLocale()) {
                String str = other.getLocale();
                if (str == null) {
                    throw new NullPointerException();
                }
                builder.flags |= 1;
                builder.locale = str;
            }
            // The new builder's list is empty, so it takes the other list by reference and clears
            // bit 2. The next add then copies the list instead of changing the built message's
            // list.
            if (!other.items.isEmpty()) {
                if (builder.items.isEmpty()) {
                    builder.items = other.items;
                    // -3 is ~2 in two's complement, so flags 3 becomes 1: the locale bit stays set
                    // and bit 2 is cleared.
                    builder.flags &= -3;
                } else {
                    builder.ensureItemsMutable();
                    builder.items.addAll(other.items);
                }
            }
        }
        return builder;
    }

    private void ensureItemsMutable() {
        if ((this.flags & 2) != 2) {
            // Copies either the shared empty list or a list also held by a built message, then
            // marks the copy as owned.
            this.items = new ArrayList(this.items);
            this.flags |= 2;
        }
    }

    /**
     * Freezes the item list and clears bit 2, so the result and this builder share one
     * unmodifiable list. A later add copies it first.
     */
    public final LocaleStrings build() {
        int to_bitField = 0;
        LocaleStrings result = new LocaleStrings();
        if ((this.flags & 1) == 1) {
            // Only bit 1 is passed to the message; bit 2 is used only inside this builder.
            to_bitField = 0 | 1;
        }
        result.locale = this.locale;
        if ((this.flags & 2) == 2) {
            this.items = Collections.unmodifiableList(this.items);
            this.flags &= -3;
        }
        result.items = this.items;
        result.bits = to_bitField;
        return result;
    }

    @Override
    public final b a(d input, g extra) {
        // extra is passed on to input.a when reading nested entries.
        return mergeFrom(input, extra);
    }

    @Override
    public final o b(d input, g extra) {
        return mergeFrom(input, extra);
    }

    @Override
    public final b d() {
        return copyGroup();
    }

    @Override
    public final i c() {
        return copyGroup();
    }

    @Override
    public final Object clone() {
        return copyGroup();
    }
}
