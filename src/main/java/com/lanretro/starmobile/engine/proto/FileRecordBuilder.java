/*
 * Collects field values for a FileRecord, either from tagged input read by mergeFromStream or from
 * an existing record through mergeFrom, and sets one presence bit per field. buildPartial then
 * copies the values and bits into a new FileRecord without any validity check. The inherited entry
 * points all lead to these private methods: a and b parse input, and c, d and clone return a new
 * builder made from buildPartial. A record built here shares its name and digest objects with this
 * builder.
 */
package com.lanretro.starmobile.engine.proto;

import com.lanretro.starmobile.engine.d.a.a.a.b;
import com.lanretro.starmobile.engine.d.a.a.a.d;
import com.lanretro.starmobile.engine.d.a.a.a.g;
import com.lanretro.starmobile.engine.d.a.a.a.i;
import com.lanretro.starmobile.engine.d.a.a.a.o;

/**
 * Builder for FileRecord; defaults are empty strings and zeros until a field is set.
 */
public final class FileRecordBuilder extends i {
    /**
     * Uses the same bit layout as FileRecord.bitField. Bits are only ever set here and never
     * cleared.
     */
    private int bitField;
    private long time;
    /**
     * Starts as a String; mergeFromStream replaces it with the result of input.e, and mergeFrom
     * replaces it with a decoded String.
     */
    private Object digest = "";
    private Object name = "";
    private long size;

    FileRecordBuilder() {
    }

    // Reads tagged fields until tag 0 or a tag that cannot be skipped.
    private FileRecordBuilder mergeFromStream(d input) {
        while (true) {
            // Tags are field << 3 | type: 10 and 34 are fields 1 and 4 with type 2, 16 and 24 are
            // fields 2 and 3 with type 0.
            int tag = input.a();
            switch (tag) {
                case 0:
                    return this;
                case 10:
                    this.bitField |= 1;
                    // A repeated tag overwrites the earlier value, and the bit stays set.
                    this.name = input.e();
                    break;
                case 16:
                    this.bitField |= 2;
                    // The no-argument input.b() reads the value; the overload that takes a tag is
                    // the skip used in the default branch.
                    this.size = input.b();
                    break;
                case 24:
                    this.bitField |= 4;
                    this.time = input.b();
                    break;
                case 34:
                    this.bitField |= 8;
                    this.digest = input.e();
                    break;
                default:
                    // Unknown tags are skipped; reading stops at tag 0 or when input.b refuses the
                    // tag.
                    if (!input.b(tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    private FileRecordBuilder cloneBuilder() {
        // A clone carries over only fields whose bits are set, since mergeFrom skips the rest.
        return new FileRecordBuilder().mergeFrom(buildPartial());
    }

    @Override
    public final b d() {
        // c, d and clone all go through cloneBuilder, so each returns a builder independent of
        // this one.
        return cloneBuilder();
    }

    @Override
    public final o b(d input, g extensionRegistry) {
        // extensionRegistry is not used, so both parse overloads behave the same.
        return mergeFromStream(input);
    }

    @Override
    public final b a(d input, g extensionRegistry) {
        return mergeFromStream(input);
    }

    public final FileRecord buildPartial() {
        FileRecord result = new FileRecord();
        // Values are copied whether set or not; only the copied bits tell the result which are
        // present.
        int from_bitField = this.bitField;
        int to_bitField = 0;
        // Example: builder bits 9 (1 | 8) give a record with bits 9, where hasName and hasDigest
        // are true and hasSize and hasTime are false.
        if ((from_bitField & 1) == 1) {
            to_bitField = 1;
        }
        // Only the reference is copied, so the record and this builder hold the same name object
        // until one of them replaces it.
        result.name = this.name;
        if ((from_bitField & 2) == 2) {
            to_bitField |= 2;
        }
        result.size = this.size;
        if ((from_bitField & 4) == 4) {
            to_bitField |= 4;
        }
        result.time = this.time;
        if ((from_bitField & 8) == 8) {
            to_bitField |= 8;
        }
        result.digest = this.digest;
        result.bitField = to_bitField;
        return result;
    }

    public final FileRecordBuilder mergeFrom(FileRecord other) {
        boolean z = false;
        // Merging the default instance changes nothing; otherwise only fields present in other
        // overwrite this builder, and absent ones are kept.
        if (other != FileRecord.getDefaultInstance()) {
            String other2;
            long other3;
            if (other.hasName()) {
                // The name is taken as a String, decoded from bytes if needed.
                other2 = other.getName();
                // The exception is thrown before the name bit is set, so a failure here leaves
                // this builder unchanged.
                if (other2 == null) {
                    throw new NullPointerException();
                }
                this.bitField |= 1;
                this.name = other2;
            }
            if (other.hasSize()) {
                // Size and time are copied as they are, including 0, whenever their bits are set
                // in other.
                other3 = other.getSize();
                this.bitField |= 2;
                this.size = other3;
            }
            if (other.hasTime()) {
                other3 = other.getTime();
                this.bitField |= 4;
                this.time = other3;
            }
            if (other.hasDigest()) {
                z = true;
            }
            if (z) {
                other2 = other.getDigest();
                // If this throws, any name, size and time from other have already been merged into
                // this builder.
                if (other2 == null) {
                    throw new NullPointerException();
                }
                this.bitField |= 8;
                this.digest = other2;
            }
        }
        return this;
    }

    @Override
    public final i c() {
        return cloneBuilder();
    }

    @Override
    public final Object clone() {
        return cloneBuilder();
    }
}
