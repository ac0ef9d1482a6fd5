/*
 * Builds Bundle messages from setters and adders, or from encoded fields read by mergeFrom, and
 * hands the fields to a new Bundle in buildPartial. buildPartial makes each owned list
 * unmodifiable and drops its ownership bit, so the Bundle and the builder share that list until
 * the next add copies it into a fresh ArrayList. Later builder calls therefore never change a
 * Bundle that was already built. build and the copy methods both go through buildPartial, so
 * copying also freezes this builder's lists in the same way.
 */
package com.lanretro.starmobile.engine.proto;

import com.lanretro.starmobile.engine.d.a.a.a.b;
import com.lanretro.starmobile.engine.d.a.a.a.d;
import com.lanretro.starmobile.engine.d.a.a.a.g;
import com.lanretro.starmobile.engine.d.a.a.a.i;
import com.lanretro.starmobile.engine.d.a.a.a.o;
import com.lanretro.starmobile.engine.d.a.a.a.p;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Flag bits: 1 means items is a private ArrayList, 2 means type is set, 4 means extras is a
 * private ArrayList, 8 means behaviors are set. Bits 1 and 4 track ownership, not presence. A list
 * without its bit may be shared and is copied before any add.
 */
public final class BundleBuilder extends i {
    /**
     * Only bits 2 and 8 reach the built Bundle. Every buildPartial clears bits 1 and 4 again.
     */
    private int flags;
    private List items = Collections.emptyList();
    /**
     * Starts at 1 to match Bundle's default, so a builder whose type was never set builds a Bundle
     * whose getType returns 1.
     */
    private int type = 1;
    private List extras = Collections.emptyList();
    private GreywareBehaviors behaviors = GreywareBehaviors.getDefaultInstance();

    BundleBuilder() {
    }

    // Reads fields until the end of input or a tag that cannot be skipped.
    private BundleBuilder mergeFrom(d input, g extra) {
        while (true) {
            int tag = input.a();
            switch (tag) {
                case 0:
                    break;
                // Field 1, type 2. Each occurrence appends an Envelope made with buildPartial, so
                // its required parts are not checked here; isInitialized catches them later.
                case 10: {
                    EnvelopeBuilder itemBuilder = Envelope.newBuilder();
                    input.a(itemBuilder, extra);
                    addItems(itemBuilder.buildPartial());
                    continue;
                }
                // Tag 16 is field 2 with varint wire type. Any int is kept with no range check,
                // and a later occurrence replaces an earlier one.
                case 16:
                    this.flags |= 2;
                    this.type = input.d();
                    continue;
                // Tag 26 is field 3. Extras go through build rather than buildPartial as items do,
                // and each occurrence is appended to an owned copy of the list.
                case 26: {
                    LocaleStringsBuilder extraBuilder = LocaleStrings.newBuilder();
                    input.a(extraBuilder, extra);
                    LocaleStrings parsedExtra = extraBuilder.build();
                    if (parsedExtra == null) {
                        throw new NullPointerException();
                    }
                    ensureExtrasMutable();
                    this.extras.add(parsedExtra);
                    continue;
                }
                // A repeated field 4 is merged into the behaviors read so far. The first one starts
                // from an empty builder.
                case 34: {
                    GreywareBehaviorsBuilder behaviorsBuilder = GreywareBehaviors.newBuilder();
                    if ((this.flags & 8) == 8) {
                        behaviorsBuilder.mergeFrom(this.behaviors);
                    }
                    input.a(behaviorsBuilder, extra);
                    setBehaviors(behaviorsBuilder.buildPartial());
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

    private BundleBuilder copyBundle() {
        BundleBuilder builder = new BundleBuilder();
        // buildPartial here makes this builder's owned lists unmodifiable, so the new builder can
        // share them and neither side can change the other.
        Bundle other = buildPartial();
        if (other != Bundle.getDefaultInstance()) {
            if (!other.items.isEmpty()) {
                // The new builder is empty, so this branch takes the list as shared and clears bit
                // 1. The first add on either builder then copies it.
                if (builder.items.isEmpty()) {
                    builder.items = other.items;
                    builder.flags &= -2;
                } else {
                    builder.ensureItemsMutable();
                    builder.items.addAll(other.items);
                }
            }
            if (other.hasType()) {
                builder.setType(other.getType());
            }
            if (!other.extras.isEmpty()) {
                if (builder.extras.isEmpty()) {
                    builder.extras = other.extras;
                    builder.flags &= -5;
                } else {
                    builder.ensureExtrasMutable();
                    builder.extras.addAll(other.extras);
                }
            }
            if (other.hasBehaviors()) {
                GreywareBehaviors thisOtherBehaviors = other.getBehaviors();
                // On a fresh builder flag 8 is clear, so the first branch takes the behaviors
                // object as it is.
                if ((builder.flags & 8) != 8 || builder.behaviors == GreywareBehaviors.getDefaultInstance()) {
                    builder.behaviors = thisOtherBehaviors;
                } else {
                    builder.behaviors = GreywareBehaviors.toBuilder(builder.behaviors).mergeFrom(thisOtherBehaviors).buildPartial();
                }
                builder.flags |= 8;
            }
        }
        return builder;
    }

    private void ensureItemsMutable() {
        if ((this.flags & 1) != 1) {
            // The copy is needed because items may be the shared empty list or an unmodifiable
            // list also held by a built Bundle. Adding to either one in place would throw
            // UnsupportedOperationException.
            this.items = new ArrayList(this.items);
            this.flags |= 1;
        }
    }

    private void ensureExtrasMutable() {
        if ((this.flags & 4) != 4) {
            this.extras = new ArrayList(this.extras);
            this.flags |= 4;
        }
    }

    /**
     * Flags 2 and 8 map to result bits 1 and 2. For example, flags 0b1010 (type and behaviors
     * set) give bits 3, and flags 0b0101 (both lists owned) give bits 0.
     */
    final Bundle buildPartial() {
        int to_bitField = 0;
        Bundle result = new Bundle();
        int from_bitField = this.flags;
        if ((this.flags & 1) == 1) {
            // Freezing the list before sharing it keeps the built Bundle's list fixed. Clearing
            // bit 1 makes the next addItems copy the list rather than add to it.
            this.items = Collections.unmodifiableList(this.items);
            this.flags &= -2;
        }
        result.items = this.items;
        if ((from_bitField & 2) == 2) {
            to_bitField = 0 | 1;
        }
        result.type = this.type;
        if ((this.flags & 4) == 4) {
            this.extras = Collections.unmodifiableList(this.extras);
            this.flags &= -5;
        }
        result.extras = this.extras;
        if ((from_bitField & 8) == 8) {
            to_bitField |= 2;
        }
        result.behaviors = this.behaviors;
        result.bits = to_bitField;
        return result;
    }

    /**
     * Throws when any item, extra or present behaviors fail their checks.
     */
    public final Bundle build() {
        Bundle result = buildPartial();
        if (result.isInitialized()) {
            return result;
        }
        throw new p();
    }

    public final BundleBuilder setType(int value) {
        // Bit 2 becomes Bundle bit 1, so hasType is true even when value is 1, the default.
        this.flags |= 2;
        this.type = value;
        return this;
    }

    public final BundleBuilder setBehaviors(GreywareBehaviors value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // Replaces any behaviors outright, unlike the parser, which merges a repeated field 4 into
        // the earlier value.
        this.behaviors = value;
        this.flags |= 8;
        return this;
    }

    public final BundleBuilder addItems(Envelope value) {
        if (value == null) {
            throw new NullPointerException();
        }
        ensureItemsMutable();
        this.items.add(value);
        return this;
    }

    public final BundleBuilder addAllItems(Iterable values) {
        // Makes items an owned ArrayList before it is handed to i.a, so a list shared with a built
        // Bundle is never passed.
        ensureItemsMutable();
        i.a(values, this.items);
        return this;
    }

    @Override
    public final b a(d input, g extra) {
        return mergeFrom(input, extra);
    }

    public final BundleBuilder addAllExtras(Iterable values) {
        ensureExtrasMutable();
        i.a(values, this.extras);
        return this;
    }

    @Override
    public final o b(d input, g extra) {
        return mergeFrom(input, extra);
    }

    @Override
    public final b d() {
        // d, c and clone each return an independent copy through copyBundle. Each call also
        // freezes this builder's owned lists.
        return copyBundle();
    }

    @Override
    public final i c() {
        return copyBundle();
    }

    @Override
    public final Object clone() {
        return copyBundle();
    }
}
