// Stand-in for the renamed protobuf-lite runtime: hands the wire format on to com.google.protobuf.
package com.lanretro.starmobile.engine.d.a.a.a;

import com.google.protobuf.CodedInputStream;
import java.io.IOException;

public final class d {
    final CodedInputStream s;

    d(CodedInputStream s) {
        this.s = s;
    }

    static final class Failure extends RuntimeException {
        Failure(IOException cause) {
            super(cause);
        }
    }

    public int a() {
        try { return s.readTag(); } catch (IOException ex) { throw new Failure(ex); }
    }

    public boolean b(int tag) {
        try { return s.skipField(tag); } catch (IOException ex) { throw new Failure(ex); }
    }

    public c e() {
        try { return new c(s.readBytes()); } catch (IOException ex) { throw new Failure(ex); }
    }

    /**
     * Unlike CodedInputStream.readMessage, no nesting depth is counted here, so deeply nested
     * input is never refused for depth.
     */
    public void a(o builder, g registry) {
        int old = c(g());
        builder.b(this, registry);
        try { s.checkLastTagWas(0); } catch (IOException ex) { throw new Failure(ex); }
        d(old);
    }

    public int d() {
        try { return s.readInt32(); } catch (IOException ex) { throw new Failure(ex); }
    }

    public int f() {
        try { return s.readUInt32(); } catch (IOException ex) { throw new Failure(ex); }
    }

    public long b() {
        try { return s.readUInt64(); } catch (IOException ex) { throw new Failure(ex); }
    }

    public long c() {
        try { return s.readInt64(); } catch (IOException ex) { throw new Failure(ex); }
    }

    public int g() {
        try { return s.readRawVarint32(); } catch (IOException ex) { throw new Failure(ex); }
    }

    public int c(int limit) {
        try { return s.pushLimit(limit); } catch (IOException ex) { throw new Failure(ex); }
    }

    public int h() {
        return s.getBytesUntilLimit();
    }

    public void d(int oldLimit) {
        s.popLimit(oldLimit);
    }
}
