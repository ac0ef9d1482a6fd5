// Stand-in for the renamed protobuf-lite runtime: hands the wire format on to com.google.protobuf.
package com.lanretro.starmobile.engine.d.a.a.a;

public final class j {
    private j() {
    }

    public static boolean a(c bytes) {
        return bytes.s.isValidUtf8();
    }
}
