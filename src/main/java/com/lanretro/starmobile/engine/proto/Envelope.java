/*
 * Holds an optional header and body, records in bits which of them were set, and caches both its
 * validity check and its encoded size after the first call. Builders fill a new instance through
 * the package-private fields. parseFrom accepts a decoded Envelope only when isInitialized passes,
 * so header and body must both be present and valid.
 */
package com.lanretro.starmobile.engine.proto;

import com.lanretro.starmobile.engine.d.a.a.a.e;
import com.lanretro.starmobile.engine.d.a.a.a.h;
import com.lanretro.starmobile.engine.d.a.a.a.k;
import com.lanretro.starmobile.engine.d.a.a.a.p;
import java.io.IOException;

/**
 * Message with header (field 1) and body (field 2). Both are required: isInitialized fails
 * unless both are present and each passes isInitialized.
 */
public final class Envelope extends h {
    private static final Envelope defaultInstance = new Envelope('\0');
    /**
     * Bit 1 means header is set and bit 2 means body is set. EnvelopeBuilder.buildPartial assigns
     * it, and it stays 0 on the default instance.
     */
    int bits;
    DefinitionRecord header;
    ExpressionNode body;
    /**
     * -1 means unchecked, 0 invalid, 1 valid. It is set on the first isInitialized call and
     * reused after that.
     */
    private byte initialized = (byte) -1;
    /**
     * Holds -1 until l() first runs, then the cached byte count. The cache assumes the fields do
     * not change after that call.
     */
    private int size = -1;

    static {
        // The default header and body keep the getters from returning null on the default
        // instance, whose bits stay 0.
        defaultInstance.header = DefinitionRecord.getDefaultInstance();
        defaultInstance.body = ExpressionNode.getDefaultInstance();
    }

    Envelope() {
        this((byte) 0);
    }

    private Envelope(byte unused) {
    }

    // Used only for the shared default instance.
    private Envelope(char unused) {
        super((byte) 0);
    }

    public static Envelope getDefaultInstance() {
        return defaultInstance;
    }

    public static Envelope parseFrom(byte[] data) throws k {
        EnvelopeBuilder builder = (EnvelopeBuilder) newBuilder().a(data);
        Envelope result = builder.buildPartial();
        if (result.isInitialized()) {
            return result;
        }
        throw new p().a();
    }

    public static EnvelopeBuilder newBuilder() {
        return new EnvelopeBuilder();
    }

    @Override
    public final void a(e output) throws IOException {
        // l() fills the size cache before any field is written.
        l();
        if ((this.bits & 1) == 1) {
            output.a(1, this.header);
        }
        if ((this.bits & 2) == 2) {
            output.a(2, this.body);
        }
    }

    public final boolean hasHeader() {
        return (this.bits & 1) == 1;
    }

    public final DefinitionRecord getHeader() {
        return this.header;
    }

    public final boolean hasBody() {
        return (this.bits & 2) == 2;
    }

    public final ExpressionNode getBody() {
        return this.body;
    }

    public final boolean isInitialized() {
        byte isInitialized = this.initialized;
        if (isInitialized != (byte) -1) {
            return isInitialized == (byte) 1;
        } else {
            // Checks stop at the first failure. For example, with the header present and the body
            // absent, the result is false and the header's own check is never run.
            if (!hasHeader()) {
                this.initialized = (byte) 0;
                return false;
            } else if (!hasBody()) {
                this.initialized = (byte) 0;
                return false;
            } else if (!this.header.isInitialized()) {
                this.initialized = (byte) 0;
                return false;
            } else if (!this.body.isInitialized()) {
                this.initialized = (byte) 0;
                return false;
            } else {
                this.initialized = (byte) 1;
                return true;
            }
        }
    }

    @Override
    public final int l() {
        int size = this.size;
        if (size != -1) {
            return size;
        }
        size = 0;
        // Absent fields add nothing, so an Envelope with bits 0 has size 0.
        if ((this.bits & 1) == 1) {
            size = 0 + e.b(1, this.header);
        }
        if ((this.bits & 2) == 2) {
            size += e.b(2, this.body);
        }
        this.size = size;
        return size;
    }
}
