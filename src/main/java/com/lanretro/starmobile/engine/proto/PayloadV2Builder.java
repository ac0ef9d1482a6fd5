/*
 * Collects the four PayloadV2 fields under its own names: detections becomes the result's items,
 * type its type, tags its entries and settings its extras. readFrom fills them by tag. buildResult
 * hands them to a new PayloadV2 and turns presence bits 2 and 8 into the result's bits 1 and 2.
 * buildCopy rebuilds a fresh builder from such a result. ensureDetections, ensureTags and
 * buildResult keep a copy-on-write rule between them, so later adds never change a list a built
 * payload holds.
 */
package com.lanretro.starmobile.engine.proto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builder for PayloadV2. Its repeated lists are shared with a built result until the next add,
 * which copies them first.
 */
public final class PayloadV2Builder extends com.lanretro.starmobile.engine.d.a.a.a.i {
    // Bits 1 and 4 mark detections and tags as private mutable copies; bits 2 and 8 mark type and settings as set.
    private int bitField;
    /**
     * Both lists start as the shared empty list with bits 1 and 4 clear, so the first add always
     * copies.
     */
    private List detections = Collections.emptyList();
    /**
     * Starts at 1, the same as PayloadV2's default instance; buildResult copies it whether or not
     * bit 2 is set.
     */
    private int type = 1;
    private List tags = Collections.emptyList();
    private RecordList settings = RecordList.getDefaultInstance();

    PayloadV2Builder() {
    }

    /**
     * Unlike buildResult, this rejects a result whose isInitialized is false instead of returning
     * it.
     */
    static PayloadV2 buildInitialized(PayloadV2Builder builder) throws com.lanretro.starmobile.engine.d.a.a.a.k {
        PayloadV2 payload = builder.buildResult();
        if (!payload.isInitialized()) {
            throw new com.lanretro.starmobile.engine.d.a.a.a.p().a();
        }
        return payload;
    }

    static PayloadV2Builder create() {
        return new PayloadV2Builder();
    }

    /**
     * Copies this builder by building a result and merging it into a new builder. A new builder
     * starts with empty lists, so the result's unmodifiable lists are taken as they are and copied
     * only on the next add.
     */
    private PayloadV2Builder buildCopy() {
        PayloadV2Builder builder = new PayloadV2Builder();
        PayloadV2 result = buildResult();
        if (result != PayloadV2.getDefaultInstance()) {
            if (!result.items.isEmpty()) {
                if (builder.detections.isEmpty()) {
                    builder.detections = result.items;
                    // Clearing bit 1 marks the taken list as shared, so ensureDetections copies it
                    // before the copy's first add.
                    builder.bitField &= ~1;
                } else {
                    builder.ensureDetections();
                    builder.detections.addAll(result.items);
                }
            }
            // type carries over only with its presence bit; an unset type leaves the copy at its
            // own starting value 1.
            if (result.hasType()) {
                int resultType = result.getType();
                builder.bitField |= 2;
                builder.type = resultType;
            }
            if (!result.entries.isEmpty()) {
                if (builder.tags.isEmpty()) {
                    builder.tags = result.entries;
                    builder.bitField &= ~4;
                } else {
                    builder.ensureTags();
                    builder.tags.addAll(result.entries);
                }
            }
            if (result.hasExtras()) {
                RecordList extras = result.getExtras();
                // Settings that are set and not the default are merged with extras; otherwise
                // extras replace them.
                if ((builder.bitField & 8) == 8 && builder.settings != RecordList.getDefaultInstance()) {
                    builder.settings = RecordList.toBuilder(builder.settings).mergeFrom(extras).build();
                } else {
                    builder.settings = extras;
                }
                // Bit 8 is set after either branch, so the copy's next build reports extras as
                // present just as this one did.
                builder.bitField |= 8;
            }
        }
        return builder;
    }

    private PayloadV2Builder readFrom(com.lanretro.starmobile.engine.d.a.a.a.d input,
            com.lanretro.starmobile.engine.d.a.a.a.g registry) {
        // Each tag is the field number shifted left three bits plus the wire type: 10 is field 1
        // length-delimited, 16 is field 2 varint, and 26 and 34 are fields 3 and 4
        // length-delimited.
        while (true) {
            int tag = input.a();
            switch (tag) {
                // Tag 0 ends the input: the break leaves the switch and the builder is returned.
                case 0:
                    break;
                case 10: {
                    ComponentRefBuilder newBuilder = ComponentRef.newBuilder();
                    // Each field-1 tag adds one new element to detections; repeats append and
                    // never replace.
                    input.a(newBuilder, registry);
                    ComponentRef build = newBuilder.build();
                    if (build == null) {
                        throw new NullPointerException();
                    }
                    ensureDetections();
                    this.detections.add(build);
                    continue;
                }
                // A repeated field 2 overwrites type, so the last value read wins; bit 2 only
                // records that one was seen.
                case 16:
                    this.bitField |= 2;
                    this.type = input.d();
                    continue;
                case 26: {
                    NamedPairsBuilder newBuilder2 = NamedPairs.newBuilder();
                    input.a(newBuilder2, registry);
                    NamedPairs pairs = newBuilder2.build();
                    if (pairs == null) {
                        throw new NullPointerException();
                    }
                    ensureTags();
                    this.tags.add(pairs);
                    continue;
                }
                case 34: {
                    RecordListBuilder newBuilder3 = RecordList.newBuilder();
                    // A repeated field 4 merges into the settings already read rather than
                    // replacing them.
                    if ((this.bitField & 8) == 8) {
                        newBuilder3.mergeFrom(this.settings);
                    }
                    input.a(newBuilder3, registry);
                    RecordList build2 = newBuilder3.build();
                    if (build2 == null) {
                        throw new NullPointerException();
                    }
                    this.settings = build2;
                    this.bitField |= 8;
                    continue;
                }
                default:
                    // Other tags go to input.b; a false result ends parsing the same way tag 0
                    // does.
                    if (!input.b(tag)) {
                        break;
                    }
                    continue;
            }
            // Reached only through the two breaks above; every handled tag uses continue.
            return this;
        }
    }

    /**
     * Hands the lists to the result after wrapping them unmodifiable and clearing bits 1 and 4. A
     * later add on this builder then copies them instead of changing the result. The result's bits
     * are 1 for type and 2 for settings.
     */
    final PayloadV2 buildResult() {
        // i starts as result bit 1 (type present) and drops to 0 when builder bit 2 is clear.
        int i = 1;
        PayloadV2 payload = new PayloadV2();
        // Snapshot of the bits; only bits 2 and 8 are read from it, and nothing below changes
        // them.
        int i2 = this.bitField;
        if ((this.bitField & 1) == 1) {
            this.detections = Collections.unmodifiableList(this.detections);
            this.bitField &= -2;
        }
        payload.items = this.detections;
        if ((i2 & 2) != 2) {
            i = 0;
        }
        payload.type = this.type;
        if ((this.bitField & 4) == 4) {
            this.tags = Collections.unmodifiableList(this.tags);
            // -5 is ~4, so only bit 4 is cleared and bits 2 and 8 stay.
            this.bitField &= -5;
        }
        payload.entries = this.tags;
        if ((i2 & 8) == 8) {
            i |= 2;
        }
        payload.extras = this.settings;
        // Example: bitField 11 (detections owned, type and settings set) becomes 10 after the
        // wrap, and payload.bits is 3, so hasType and hasExtras are both true; bitField 1 alone
        // gives payload.bits 0.
        payload.bits = i;
        return payload;
    }

    /**
     * Copy-on-write: bit 1 clear means the list may be empty, immutable or shared with a built
     * result, so it is copied into an ArrayList before any add.
     */
    private void ensureDetections() {
        if ((this.bitField & 1) != 1) {
            this.detections = new ArrayList<>(this.detections);
            this.bitField |= 1;
        }
    }

    /**
     * Same rule as ensureDetections, applied to tags with bit 4.
     */
    private void ensureTags() {
        if ((this.bitField & 4) != 4) {
            this.tags = new ArrayList<>(this.tags);
            this.bitField |= 4;
        }
    }

    /**
     * a and b both parse into this builder; the two overrides differ only in declared return type.
     */
    @Override
    public final com.lanretro.starmobile.engine.d.a.a.a.b a(com.lanretro.starmobile.engine.d.a.a.a.d input,
            com.lanretro.starmobile.engine.d.a.a.a.g registry) {
        return readFrom(input, registry);
    }

    @Override
    public final com.lanretro.starmobile.engine.d.a.a.a.o b(com.lanretro.starmobile.engine.d.a.a.a.d input,
            com.lanretro.starmobile.engine.d.a.a.a.g registry) {
        return readFrom(input, registry);
    }

    /**
     * c, clone and d all go through buildCopy, which calls buildResult and so also freezes this
     * builder's lists and clears bits 1 and 4.
     */
    @Override
    public final com.lanretro.starmobile.engine.d.a.a.a.i c() {
        return buildCopy();
    }

    @Override
    public final Object clone() {
        return buildCopy();
    }

    @Override
    public final com.lanretro.starmobile.engine.d.a.a.a.b d() {
        return buildCopy();
    }
}
