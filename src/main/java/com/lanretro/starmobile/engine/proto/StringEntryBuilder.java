/*
 * Gathers a key and value for StringEntry, either from input by tag in mergeFrom or from another
 * builder in copyEntry. build then hands both values and the flags to a new StringEntry. Flags are
 * only ever set, never cleared, so a field once read stays present across later merges and builds.
 * build does not require both fields; StringEntry.isInitialized does that.
 */
package com.lanretro.starmobile.engine.proto;

import com.lanretro.starmobile.engine.d.a.a.a.b;
import com.lanretro.starmobile.engine.d.a.a.a.d;
import com.lanretro.starmobile.engine.d.a.a.a.g;
import com.lanretro.starmobile.engine.d.a.a.a.i;
import com.lanretro.starmobile.engine.d.a.a.a.o;

/**
 * Builder for StringEntry. Flag bit 1 marks the key as set and bit 2 marks the value as set. Both
 * fields hold "" until they are read or copied.
 */
public final class StringEntryBuilder extends i {
    private int flags;
    private Object key = "";
    private Object value = "";

    StringEntryBuilder() {
    }

    // Reads fields until the end of input or a tag that cannot be skipped.
    private StringEntryBuilder mergeFrom(d input) {
        while (true) {
            int tag = input.a();
            // Each tag packs the field number and wire type as field << 3 | type. So 10 is field 1
            // and 18 is field 2, both type 2. Tag 0 ends the loop.
            switch (tag) {
                case 0:
                    break;
                case 10:
                    this.flags |= 1;
                    // A repeated field 1 overwrites key, and the value from input.e() is stored as
                    // returned until StringEntry.getKey converts it.
                    this.key = input.e();
                    continue;
                case 18:
                    this.flags |= 2;
                    this.value = input.e();
                    continue;
                default:
                    if (!input.b(tag)) {
                        break;
                    }
                    continue;
            }
            // Both breaks land here, so both the end of input and a tag that input.b rejects
            // return this builder with everything read so far.
            return this;
        }
    }

    /**
     * Returns a new builder that holds only the fields this builder has marked as set. A field
     * that is not set stays "" in the copy.
     */
    private StringEntryBuilder copyEntry() {
        StringEntryBuilder builder = new StringEntryBuilder();
        StringEntry other = build();
        if (other != StringEntry.getDefaultInstance()) {
            if (other.hasKey()) {
                String str = other.getKey();
                if (str == null) {
                    throw new NullPointerException();
                }
                builder.flags |= 1;
                builder.key = str;
            }
            if (other.hasValue()) {
                String str2 = other.getValue();
                if (str2 == null) {
                    throw new NullPointerException();
                }
                builder.flags |= 2;
                builder.value = str2;
            }
        }
        return builder;
    }

    /**
     * Both fields are copied even when unset. Only bitField records which ones were present, so
     * hasKey and hasValue follow flag bits 1 and 2.
     */
    public final StringEntry build() {
        int to_bitField = 0;
        StringEntry result = new StringEntry();
        if ((this.flags & 1) == 1) {
            // to_bitField mirrors flags bit for bit: flags 3 gives bitField 3 and flags 2 gives 2.
            to_bitField = 0 | 1;
        }
        result.key = this.key;
        if ((this.flags & 2) == 2) {
            to_bitField |= 2;
        }
        result.value = this.value;
        result.bitField = to_bitField;
        return result;
    }

    /**
     * The extension registry is not passed to mergeFrom.
     */
    @Override
    public final b a(d input, g extra) {
        return mergeFrom(input);
    }

    @Override
    public final o b(d input, g extra) {
        return mergeFrom(input);
    }

    @Override
    public final b d() {
        return copyEntry();
    }

    @Override
    public final i c() {
        return copyEntry();
    }

    @Override
    public final Object clone() {
        return copyEntry();
    }
}
