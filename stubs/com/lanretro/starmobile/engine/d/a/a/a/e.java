// Stand-in for the renamed protobuf-lite runtime: hands the wire format on to com.google.protobuf.
package com.lanretro.starmobile.engine.d.a.a.a;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;
import java.io.IOException;

public final class e {
    private final CodedOutputStream s;

    e(CodedOutputStream s) {
        this.s = s;
    }

    public void a(int field, n message) throws IOException {
        s.writeTag(field, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        s.writeUInt32NoTag(message.l());
        message.a(this);
    }

    public void a(int field, c value) throws IOException {
        s.writeBytes(field, value.s);
    }

    public void a(int field, int value) throws IOException {
        s.writeInt32(field, value);
    }

    public void b(int field, int value) throws IOException {
        s.writeUInt32(field, value);
    }

    public void a(int field, long value) throws IOException {
        s.writeUInt64(field, value);
    }

    /**
     * The field number is fixed at 4 here and in b(long), whereas protobuf's writeInt64 and
     * computeInt64Size take it as an argument.
     */
    public void a(long value) throws IOException {
        s.writeInt64(4, value);
    }

    public static int b(int field, n message) {
        int size = message.l();
        return CodedOutputStream.computeTagSize(field) + CodedOutputStream.computeUInt32SizeNoTag(size) + size;
    }

    public static int b(int field, c value) {
        return CodedOutputStream.computeBytesSize(field, value.s);
    }

    public static int c(int field, int value) {
        return CodedOutputStream.computeInt32Size(field, value);
    }

    public static int d(int field, int value) {
        return CodedOutputStream.computeUInt32Size(field, value);
    }

    public static int b(int field, long value) {
        return CodedOutputStream.computeUInt64Size(field, value);
    }

    public static int b(long value) {
        return CodedOutputStream.computeInt64Size(4, value);
    }

    public static int a(int value) {
        return CodedOutputStream.computeUInt32SizeNoTag(value);
    }

    public static int a(c value) {
        return CodedOutputStream.computeBytesSizeNoTag(value.s);
    }
}
