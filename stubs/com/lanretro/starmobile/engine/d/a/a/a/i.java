// Stand-in for the renamed protobuf-lite runtime: hands the wire format on to com.google.protobuf.
package com.lanretro.starmobile.engine.d.a.a.a;

public abstract class i extends b {
    protected i() {
    }

    public abstract i c();
}
