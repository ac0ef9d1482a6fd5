// Stand-in for the renamed protobuf-lite runtime: hands the wire format on to com.google.protobuf.
package com.lanretro.starmobile.engine.d.a.a.a;

import java.util.AbstractList;

public class q extends AbstractList<String> implements m {
    private final m list;

    public q(m list) {
        this.list = list;
    }

    public String get(int index) {
        return list.get(index);
    }

    public int size() {
        return list.size();
    }

    public c a(int index) {
        return list.a(index);
    }

    public void a(c value) {
        throw new UnsupportedOperationException();
    }
}
