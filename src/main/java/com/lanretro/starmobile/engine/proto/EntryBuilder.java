/*
 * Accumulates an Entry's header and groups, either by reading tagged fields from a d input or from
 * its own current state, and produces an Entry with build(). Bit 1 of bitField marks the header as
 * set; bit 2 marks the groups list as this builder's own ArrayList that may be appended to.
 * build() freezes the list and clears bit 2, so the next append copies it and a built Entry never
 * sees later additions. a and b parse through mergeFrom, while c, d and clone return copies
 * through copyMessage.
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

public final class EntryBuilder extends i {
    EntryBuilder() {
    }

    private EntryBuilder mergeFrom(d input, g extensionRegistry) {
        // Reads until input.a() returns tag 0, or input.b(tag) returns false for an unhandled tag;
        // either way this builder is returned holding what was read so far.
        while (true) {
            int tag = input.a();
            switch (tag) {
                case 0:
                    return this;
                case 10: {
                    MetadataBuilder subBuilder = Metadata.newBuilder();
                    // If a header was already read, the new one starts from it, so a repeated
                    // header tag merges into the earlier header instead of replacing it.
                    if ((this.bitField & 1) == 1) {
                        subBuilder = subBuilder.mergeFrom(this.header);
                    }
                    input.a(subBuilder, extensionRegistry);
                    Metadata header = subBuilder.build();
                    if (header == null) {
                        throw new NullPointerException();
                    }
                    this.header = header;
                    this.bitField |= 1;
                    continue;
                }
                case 18: {
                    // Each tag-18 occurrence appends one new Group in input order; groups are
                    // never merged with each other.
                    GroupBuilder subBuilder2 = Group.newBuilder();
                    input.a(subBuilder2, extensionRegistry);
                    Group group = subBuilder2.build();
                    if (group == null) {
                        throw new NullPointerException();
                    }
                    ensureGroupsMutable();
                    this.groups.add(group);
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
    /**
     * Starts as Metadata's shared instance, so an Entry built with no header tag holds that
     * instance while hasHeader() is false.
     */
    private Metadata header = Metadata.getDefaultInstance();
    /**
     * Copies the list into a fresh ArrayList before the first append after construction or
     * build(), because until then groups is the shared empty list or the unmodifiable list a built
     * Entry now holds.
     */
    private void ensureGroupsMutable() {
        if ((this.bitField & 2) != 2) {
            this.groups = new ArrayList<Group>(this.groups);
            this.bitField |= 2;
        }
    }

    private List<Group> groups = Collections.emptyList();

    public final Entry build() {
        Entry result = new Entry();
        int bitField = this.bitField;
        // Only bit 1 carries over to the Entry; bit 2 is internal to the builder.
        int to_bit = 0;
        if ((bitField & 1) == 1) {
            to_bit |= 1;
        }
        result.header = this.header;
        // Example: bitField 3 (header set, list owned) gives to_bit 1, wraps the list
        // unmodifiable, and 3 & -3 leaves this.bitField at 1, so builder and Entry share the
        // wrapped list until the next append copies it.
        if ((bitField & 2) == 2) {
            this.groups = Collections.unmodifiableList(this.groups);
            this.bitField &= -3;
        }
        result.groups = this.groups;
        result.bitField = to_bit;
        return result;
    }

    @Override
    public final i c() {
        return copyMessage();
    }

    /**
     * Calls build(), which also freezes this builder's group list, then loads the result into a
     * fresh builder. Because result is new, its bitField is 0 and its groups empty, so it takes
     * the header value as is and shares the frozen group list with bit 2 clear; both builders copy
     * before their next append.
     */
    private EntryBuilder copyMessage() {
        EntryBuilder result = new EntryBuilder();
        Entry from = build();
        if (from != Entry.getDefaultInstance()) {
            if (from.hasHeader()) {
                Metadata value = from.getHeader();
                if ((result.bitField & 1) == 1 && result.header != Metadata.getDefaultInstance()) {
                    result.header = Metadata.toBuilder(result.header).mergeFrom(value).build();
                } else {
                    result.header = value;
                }
                result.bitField |= 1;
            }
            if (!from.groups.isEmpty()) {
                if (result.groups.isEmpty()) {
                    result.groups = from.groups;
                    result.bitField &= -3;
                } else {
                    result.ensureGroupsMutable();
                    result.groups.addAll(from.groups);
                }
            }
        }
        return result;
    }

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
