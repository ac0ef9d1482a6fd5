// Stand-in for the renamed protobuf-lite runtime: hands the wire format on to com.google.protobuf.
package com.lanretro.starmobile.engine.d.a.a.a;

import com.google.protobuf.CodedOutputStream;
import java.io.IOException;

public abstract class h implements n {
    protected h() {
    }

    protected h(byte unused) {
    }

    public final byte[] toByteArray() {
        byte[] out = new byte[l()];
        CodedOutputStream s = CodedOutputStream.newInstance(out);
        try {
            a(new e(s));
            s.checkNoSpaceLeft();
        } catch (IOException ex) {
            throw new IllegalStateException(ex);
        }
        return out;
    }
}
