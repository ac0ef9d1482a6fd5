// Stand-in for the renamed protobuf-lite runtime: hands the wire format on to com.google.protobuf.
package com.lanretro.starmobile.engine.d.a.a.a;

import java.util.ArrayList;

public class l extends ArrayList<String> implements m {
    public static final m a = new q(new l());

    private l() {
    }

    public l(m from) {
        super(from);
    }

    public c a(int index) {
        return c.a(get(index));
    }

    public void a(c value) {
        add(value.c());
    }
}
