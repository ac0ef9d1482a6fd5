// Stand-in for the renamed protobuf-lite runtime: hands the wire format on to com.google.protobuf.
package com.lanretro.starmobile.engine.d.a.a.a;

import com.google.protobuf.ByteString;

public final class c {
    public static final c a = new c(ByteString.EMPTY);
    final ByteString s;

    c(ByteString s) {
        this.s = s;
    }

    public static c a(String text) {
        return new c(ByteString.copyFromUtf8(text));
    }

    public String c() {
        return s.toStringUtf8();
    }

    public byte[] toByteArray() {
        return s.toByteArray();
    }
}
