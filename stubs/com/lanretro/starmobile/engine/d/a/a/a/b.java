// Stand-in for the renamed protobuf-lite runtime: hands the wire format on to com.google.protobuf.
package com.lanretro.starmobile.engine.d.a.a.a;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;

public abstract class b implements o {
    public abstract b a(d input, g registry);

    public abstract b d();

    public b a(InputStream input) throws k {
        return read(new d(com.google.protobuf.CodedInputStream.newInstance(input)));
    }

    public b a(byte[] data) throws k {
        return read(new d(com.google.protobuf.CodedInputStream.newInstance(data)));
    }

    private b read(d input) throws k {
        try {
            a(input, g.a);
            input.s.checkLastTagWas(0);
            return this;
        } catch (d.Failure ex) {
            throw new k(ex.getCause().getMessage());
        } catch (IOException ex) {
            throw new k(ex.getMessage());
        }
    }

    protected static void a(Iterable values, Collection list) {
        for (Object v : values) {
            if (v == null) {
                throw new NullPointerException();
            }
        }
        if (values instanceof Collection) {
            list.addAll((Collection) values);
        } else {
            for (Object v : values) {
                list.add(v);
            }
        }
    }
}
