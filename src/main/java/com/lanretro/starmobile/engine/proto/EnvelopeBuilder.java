/*
 * Collects an Envelope's header and body, from setters or from encoded input read by mergeFrom,
 * and copies them into a new Envelope in buildPartial. flags records which fields were given and
 * becomes the Envelope's bits unchanged. build adds the isInitialized check, and the copy methods
 * fill a fresh builder from a partial Envelope.
 */
package com.lanretro.starmobile.engine.proto;

import com.lanretro.starmobile.engine.d.a.a.a.b;
import com.lanretro.starmobile.engine.d.a.a.a.d;
import com.lanretro.starmobile.engine.d.a.a.a.g;
import com.lanretro.starmobile.engine.d.a.a.a.i;
import com.lanretro.starmobile.engine.d.a.a.a.o;
import com.lanretro.starmobile.engine.d.a.a.a.p;

public final class EnvelopeBuilder extends i {
    /**
     * Bit 1 means header is set and bit 2 means body is set. The same values become Envelope.bits.
     */
    private int flags;
    private DefinitionRecord header = DefinitionRecord.getDefaultInstance();
    private ExpressionNode body = ExpressionNode.getDefaultInstance();

    EnvelopeBuilder() {
    }

    // Reads fields until the end of input or a tag that cannot be skipped.
    private EnvelopeBuilder mergeFrom(d input, g extra) {
        while (true) {
            int tag = input.a();
            switch (tag) {
                case 0:
                    break;
                // Tag 10 is field 1. A repeated header is merged into the one read so far, and the
                // first one starts from an empty builder.
                case 10: {
                    DefinitionRecordBuilder headerBuilder = DefinitionRecord.newBuilder();
                    if ((this.flags & 1) == 1) {
                        headerBuilder.mergeFrom(this.header);
                    }
                    input.a(headerBuilder, extra);
                    setHeader(headerBuilder.buildPartial());
                    continue;
                }
                // Tag 18 is field 2, and repeats are merged in the same way as the header.
                case 18: {
                    ExpressionNodeBuilder bodyBuilder = ExpressionNode.newBuilder();
                    if ((this.flags & 2) == 2) {
                        bodyBuilder.mergeFrom(this.body);
                    }
                    input.a(bodyBuilder, extra);
                    // buildPartial keeps a body even when its own required fields are missing.
                    // Completeness is checked only by isInitialized.
                    ExpressionNode parsedBody = bodyBuilder.buildPartial();
                    if (parsedBody == null) {
                        throw new NullPointerException();
                    }
                    this.body = parsedBody;
                    this.flags |= 2;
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

    private EnvelopeBuilder copyEnvelope() {
        EnvelopeBuilder builder = new EnvelopeBuilder();
        // The new builder starts with flags 0, so the first branch below takes each present field
        // as it is.
        Envelope other = buildPartial();
        if (other != Envelope.getDefaultInstance()) {
            if (other.hasHeader()) {
                DefinitionRecord thisOtherHeader = other.getHeader();
                if ((builder.flags & 1) != 1 || builder.header == DefinitionRecord.getDefaultInstance()) {
                    builder.header = thisOtherHeader;
                } else {
                    builder.header = DefinitionRecord.toBuilder(builder.header).mergeFrom(thisOtherHeader).buildPartial();
                }
                builder.flags |= 1;
            }
            if (other.hasBody()) {
                ExpressionNode thisOtherBody = other.getBody();
                if ((builder.flags & 2) != 2 || builder.body == ExpressionNode.getDefaultInstance()) {
                    builder.body = thisOtherBody;
                } else {
                    builder.body = ExpressionNode.toBuilder(builder.body).mergeFrom(thisOtherBody).buildPartial();
                }
                builder.flags |= 2;
            }
        }
        return builder;
    }

    public final Envelope build() {
        Envelope result = buildPartial();
        if (result.isInitialized()) {
            return result;
        }
        throw new p();
    }

    public final EnvelopeBuilder setBody(ExpressionNodeBuilder builderForValue) {
        // Unlike body parsing, this replaces any earlier body instead of merging with it.
        this.body = builderForValue.build();
        this.flags |= 2;
        return this;
    }

    public final EnvelopeBuilder setHeader(DefinitionRecord value) {
        // Rejecting null here keeps getHeader from returning null on a built Envelope.
        if (value == null) {
            throw new NullPointerException();
        }
        this.header = value;
        this.flags |= 1;
        return this;
    }

    @Override
    public final b a(d input, g extra) {
        return mergeFrom(input, extra);
    }

    public final Envelope buildPartial() {
        int to_bitField = 0;
        Envelope result = new Envelope();
        // Flags map straight to bits. For example, flags 2 gives bits 2, so hasBody is true,
        // hasHeader is false, and isInitialized on the result is false.
        if ((this.flags & 1) == 1) {
            to_bitField = 0 | 1;
        }
        // Header and body are assigned whether they were set or not, so an unset field holds the
        // default instance.
        result.header = this.header;
        if ((this.flags & 2) == 2) {
            to_bitField |= 2;
        }
        result.body = this.body;
        result.bits = to_bitField;
        return result;
    }

    @Override
    public final o b(d input, g extra) {
        return mergeFrom(input, extra);
    }

    @Override
    public final b d() {
        // d, c and clone each return copyEnvelope's new builder, which shares this builder's
        // header and body objects.
        return copyEnvelope();
    }

    @Override
    public final i c() {
        return copyEnvelope();
    }

    @Override
    public final Object clone() {
        return copyEnvelope();
    }
}
