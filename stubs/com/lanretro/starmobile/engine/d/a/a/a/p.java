// Stand-in for the renamed protobuf-lite runtime: hands the wire format on to com.google.protobuf.
package com.lanretro.starmobile.engine.d.a.a.a;

public class p extends RuntimeException {
    public p() {
        super("Message missing required fields");
    }

    public k a() {
        return new k(getMessage());
    }
}
