// Stand-in for the renamed protobuf-lite runtime: hands the wire format on to com.google.protobuf.
package com.lanretro.starmobile.engine.d.a.a.a;

import java.util.List;

public interface m extends List<String> {
    c a(int index);

    void a(c value);
}
