// Stand-in for the renamed protobuf-lite runtime: hands the wire format on to com.google.protobuf.
package com.lanretro.starmobile.engine.d.a.a.a;

import java.io.IOException;

public class k extends IOException {
    public k(String message) {
        super(message);
    }
}
