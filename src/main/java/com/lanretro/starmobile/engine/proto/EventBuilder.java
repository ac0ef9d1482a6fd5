/*
 * Accumulates Event fields from setters, from a parsed stream or from cloning, tracking present
 * fields with the same bit layout Event uses. buildPartial copies every field value into a new
 * Event but carries over only the set bits, so unset fields arrive holding the builder defaults.
 * build adds the isInitialized check on top of buildPartial. Stream merging and cloning run
 * through private helpers that each override delegates to. Unknown tags are passed to input.b, and
 * parsing stops when it returns false.
 */
package com.lanretro.starmobile.engine.proto;

import com.lanretro.starmobile.engine.d.a.a.a.b;
import com.lanretro.starmobile.engine.d.a.a.a.c;
import com.lanretro.starmobile.engine.d.a.a.a.d;
import com.lanretro.starmobile.engine.d.a.a.a.g;
import com.lanretro.starmobile.engine.d.a.a.a.i;
import com.lanretro.starmobile.engine.d.a.a.a.o;
import com.lanretro.starmobile.engine.d.a.a.a.p;

/**
 * Builder for Event; build rejects a result without type, buildPartial does not.
 */
public final class EventBuilder extends i {
    private int bitField;
    private c data = c.a;
    private int type;
    private int count;
    private long timestamp;
    private Object name = "";
    private FileRecord record = FileRecord.getDefaultInstance();
    /**
     * Starts at 1, like Event's default, so a built Event without an operator still returns 1 from
     * getOperator.
     */
    private int operator = 1;

    EventBuilder() {
    }

    // Reads tagged fields until tag 0 or a tag that cannot be skipped.
    private EventBuilder mergeFromStream(d input, g extensionRegistry) {
        while (true) {
            int tag = input.a();
            switch (tag) {
                case 0:
                    return this;
                // Each tag is field number times eight plus a low type code: 8 is field 1, 18 is
                // field 2, 50 is field 6 and 80 is field 10, matching the numbers Event.a writes.
                // A repeated scalar tag overwrites the earlier value and sets its bit again.
                case 8:
                    this.bitField |= 1;
                    this.type = input.f();
                    break;
                case 18:
                    this.bitField |= 2;
                    // The raw c from input.e is stored, and Event.getName decodes it later.
                    this.name = input.e();
                    break;
                case 24:
                    this.bitField |= 4;
                    this.count = input.d();
                    break;
                case 32:
                    this.bitField |= 8;
                    this.timestamp = input.c();
                    break;
                case 42:
                    this.bitField |= 16;
                    this.data = input.e();
                    break;
                case 50: {
                    // Nested record is merged into any record already present.
                    FileRecordBuilder recordBuilder = FileRecord.newBuilder();
                    if ((this.bitField & 32) == 32) {
                        recordBuilder.mergeFrom(this.record);
                    }
                    input.a(recordBuilder, extensionRegistry);
                    FileRecord parsed = recordBuilder.buildPartial();
                    if (parsed == null) {
                        throw new NullPointerException();
                    }
                    this.record = parsed;
                    // The bit and record are updated only after parsing succeeds, so an exception
                    // from input.a leaves the earlier record and bit in place.
                    this.bitField |= 32;
                    break;
                }
                case 80:
                    this.bitField |= 64;
                    this.operator = input.d();
                    break;
                default:
                    // input.b decides whether the unknown tag can be skipped. Returning on false
                    // ends the merge and keeps the fields read so far.
                    if (!input.b(tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    @Override
    public final Object clone() {
        return cloneBuilder();
    }

    private EventBuilder cloneBuilder() {
        // The clone receives only fields whose bits are set here; unset ones keep the builder
        // defaults, so operator stays 1 if absent.
        EventBuilder localClone = new EventBuilder();
        // buildPartial does not modify this builder, so cloning leaves the source unchanged.
        Event other = buildPartial();
        if (other != Event.getDefaultInstance()) {
            if (other.hasType()) {
                localClone.setType(other.getType());
            }
            if (other.hasName()) {
                // getName may decode stored bytes, in which case the clone holds the String form.
                localClone.setName(other.getName());
            }
            if (other.hasCount()) {
                localClone.setCount(other.getCount());
            }
            if (other.hasTimestamp()) {
                localClone.setTimestamp(other.getTimestamp());
            }
            if (other.hasData()) {
                localClone.setData(other.getData());
            }
            if (other.hasRecord()) {
                FileRecord other2 = other.getRecord();
                // Merges into a record the clone already holds when it is not the default;
                // otherwise the source record object is shared as is.
                if ((localClone.bitField & 32) == 32 && localClone.record != FileRecord.getDefaultInstance()) {
                    localClone.record = FileRecord.newBuilderFrom(localClone.record).mergeFrom(other2).buildPartial();
                } else {
                    localClone.record = other2;
                }
                localClone.bitField |= 32;
            }
            if (other.hasOperator()) {
                int other3 = other.getOperator();
                localClone.bitField |= 64;
                localClone.operator = other3;
            }
        }
        return localClone;
    }

    @Override
    public final b d() {
        return cloneBuilder();
    }

    @Override
    public final o b(d input, g extensionRegistry) {
        return mergeFromStream(input, extensionRegistry);
    }

    @Override
    public final b a(d input, g extensionRegistry) {
        return mergeFromStream(input, extensionRegistry);
    }

    public final Event build() {
        Event result = buildPartial();
        // Fails with p when type is missing.
        if (result.isInitialized()) {
            return result;
        }
        throw new p();
    }

    public final EventBuilder setType(int value) {
        this.bitField |= 1;
        this.type = value;
        return this;
    }

    public final EventBuilder setName(String value) {
        // Null is rejected before the bit changes, so a failed call leaves the builder as it was.
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField |= 2;
        this.name = value;
        return this;
    }

    public final EventBuilder setCount(int value) {
        this.bitField |= 4;
        this.count = value;
        return this;
    }

    public final EventBuilder setTimestamp(long value) {
        this.bitField |= 8;
        this.timestamp = value;
        return this;
    }

    public final EventBuilder setData(c value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField |= 16;
        this.data = value;
        return this;
    }

    public final Event buildPartial() {
        Event result = new Event();
        int from_bitField = this.bitField;
        int to_bitField = 0;
        // For example, after only setType(3) and setCount(2), to_bitField ends as 1 | 4 = 5. Name,
        // data, record and operator still copy their builder defaults, so operator reads 1 while
        // hasOperator is false.
        if ((from_bitField & 1) == 1) {
            to_bitField = 1;
        }
        result.type = this.type;
        if ((from_bitField & 2) == 2) {
            to_bitField |= 2;
        }
        result.name = this.name;
        if ((from_bitField & 4) == 4) {
            to_bitField |= 4;
        }
        result.count = this.count;
        if ((from_bitField & 8) == 8) {
            to_bitField |= 8;
        }
        result.timestamp = this.timestamp;
        if ((from_bitField & 16) == 16) {
            to_bitField |= 16;
        }
        result.data = this.data;
        if ((from_bitField & 32) == 32) {
            to_bitField |= 32;
        }
        // Only the reference is assigned, so the result and this builder point at the same
        // FileRecord object.
        result.record = this.record;
        if ((from_bitField & 64) == 64) {
            to_bitField |= 64;
        }
        result.operator = this.operator;
        result.bitField = to_bitField;
        return result;
    }

    @Override
    public final i c() {
        return cloneBuilder();
    }
}
