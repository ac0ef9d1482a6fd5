/*
 * Accumulates name, label and priority with set bits 1, 2 and 4, taken from tagged input or from
 * another Metadata, and copies them into a new Metadata with build(). Unset strings default to the
 * empty string and priority to 0. copyMessage builds and then merges into a fresh builder, so only
 * fields whose bits are set reach the copy.
 */
package com.lanretro.starmobile.engine.proto;

import com.lanretro.starmobile.engine.d.a.a.a.b;
import com.lanretro.starmobile.engine.d.a.a.a.d;
import com.lanretro.starmobile.engine.d.a.a.a.g;
import com.lanretro.starmobile.engine.d.a.a.a.i;
import com.lanretro.starmobile.engine.d.a.a.a.o;

public final class MetadataBuilder extends i {
    private int bitField;
    private int priority;
    private Object name = "";
    private Object label = "";

    MetadataBuilder() {
    }

    private MetadataBuilder mergeFrom(d input) {
        while (true) {
            // Tag 10 reads name through input.e(), 18 reads label the same way, and 24 reads
            // priority through input.f(); a repeated tag overwrites the earlier value. Tag 0, or
            // false from input.b for any other tag, ends the read.
            int tag = input.a();
            switch (tag) {
                case 0:
                    return this;
                case 10:
                    this.bitField |= 1;
                    this.name = input.e();
                    continue;
                case 18:
                    this.bitField |= 2;
                    this.label = input.e();
                    continue;
                case 24:
                    this.bitField |= 4;
                    this.priority = input.f();
                    continue;
                default: {
                    if (!input.b(tag)) {
                        return this;
                    }
                    continue;
                }
            }
        }
    }

    /**
     * Values are copied even when unset, so the result then holds an empty string or 0. Example:
     * after reading only tag 24, bitField 4 gives to_bit 4, name and label are empty, and the
     * Metadata fails isInitialized().
     */
    public final Metadata build() {
        Metadata result = new Metadata();
        int bitField = this.bitField;
        int to_bit = 0;
        if ((bitField & 1) == 1) {
            to_bit |= 1;
        }
        result.name = this.name;
        if ((bitField & 2) == 2) {
            to_bit |= 2;
        }
        result.label = this.label;
        if ((bitField & 4) == 4) {
            to_bit |= 4;
        }
        result.priority = this.priority;
        result.bitField = to_bit;
        return result;
    }

    @Override
    public final i c() {
        return copyMessage();
    }

    private MetadataBuilder copyMessage() {
        return new MetadataBuilder().mergeFrom(build());
    }

    /**
     * Only fields set in from overwrite this builder, and the others keep their values; the
     * default instance has no bits set, so it is skipped. Strings arrive through getName and
     * getLabel, so they are stored here as String.
     */
    public final MetadataBuilder mergeFrom(Metadata from) {
        if (from != Metadata.getDefaultInstance()) {
            if (from.hasName()) {
                String value = from.getName();
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField |= 1;
                this.name = value;
            }
            if (from.hasLabel()) {
                String value = from.getLabel();
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField |= 2;
                this.label = value;
            }
            if (from.hasPriority()) {
                int value = from.getPriority();
                this.bitField |= 4;
                this.priority = value;
            }
        }
        return this;
    }

    @Override
    public final b a(d input, g extensionRegistry) {
        return mergeFrom(input);
    }

    @Override
    public final o b(d input, g extensionRegistry) {
        return mergeFrom(input);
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
