/*
 * Collects PropertyMatch rules read from a d input into a list and turns them into a Group with
 * build(). Bit 1 of bitField marks rules as this builder's own ArrayList. build() wraps that list
 * unmodifiable and clears the bit, so a later append works on a fresh copy and the built Group
 * keeps its contents. a and b parse through mergeFrom, while c, d and clone copy through
 * copyMessage.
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

public final class GroupBuilder extends i {
    GroupBuilder() {
    }

    private GroupBuilder mergeFrom(d input, g extensionRegistry) {
        // Stops on tag 0, or when input.b(tag) returns false for any other tag, returning this
        // with the rules read so far.
        while (true) {
            int tag = input.a();
            switch (tag) {
                case 0:
                    return this;
                case 10: {
                    // Each tag-10 occurrence adds one rule taken from buildPartial(), in input
                    // order.
                    PropertyMatchBuilder subBuilder = PropertyMatch.newBuilder();
                    input.a(subBuilder, extensionRegistry);
                    PropertyMatch rule = subBuilder.buildPartial();
                    if (rule == null) {
                        throw new NullPointerException();
                    }
                    ensureRulesMutable();
                    this.rules.add(rule);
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
     * Copies the current list before the first append after construction or build(), since it may
     * be the shared empty list or one a Group now holds.
     */
    private void ensureRulesMutable() {
        if ((this.bitField & 1) != 1) {
            this.rules = new ArrayList<PropertyMatch>(this.rules);
            this.bitField |= 1;
        }
    }

    private List<PropertyMatch> rules = Collections.emptyList();

    public final Group build() {
        Group result = new Group();
        int bitField = this.bitField;
        // Example: bitField 1 becomes 1 & -2 = 0 after wrapping, so the Group and this builder
        // share the wrapped list until the next append.
        if ((bitField & 1) == 1) {
            this.rules = Collections.unmodifiableList(this.rules);
            this.bitField &= -2;
        }
        result.rules = this.rules;
        return result;
    }

    @Override
    public final i c() {
        return copyMessage();
    }

    /**
     * build() freezes this builder's list; the fresh result starts with an empty list, so for a
     * non-empty from it shares from.rules with bit 1 clear, and an empty from leaves result with
     * its own empty list.
     */
    private GroupBuilder copyMessage() {
        GroupBuilder result = new GroupBuilder();
        Group from = build();
        if (from != Group.getDefaultInstance() && !from.rules.isEmpty()) {
            if (result.rules.isEmpty()) {
                result.rules = from.rules;
                result.bitField &= -2;
            } else {
                result.ensureRulesMutable();
                result.rules.addAll(from.rules);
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
