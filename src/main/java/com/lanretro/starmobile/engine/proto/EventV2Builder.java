/*
 * Gathers the six EventV2 fields, mainly by reading them from a d input in mergeFrom, and turns
 * them into an EventV2 with build(). The private names differ from EventV2's: size, mtime, hash
 * and mode become count, timestamp, data and version. bits is the shared state. mergeFrom sets one
 * bit per field read, build() maps the bits to presenceBits, and buildPartial rebuilds a fresh
 * builder from a built message through the has methods. Nothing clears a bit, so a field stays
 * present once it has been read.
 */
package com.lanretro.starmobile.engine.proto;

/**
 * Builder for {@link EventV2}.
 */
public final class EventV2Builder extends com.lanretro.starmobile.engine.d.a.a.a.i {

  /**
   * Unset fields keep these starting values through build(). mode starts at 1, not 0, so a message
   * without field 10 still reads mode 1.
   */
  EventV2Builder() {
    name = "";
    // hash starts as c.a, the same value EventV2's default instance uses for data, so a builder
    // that never reads field 5 still builds a non-null data.
    hash = com.lanretro.starmobile.engine.d.a.a.a.c.a;
    mode = 1;
  }

  /**
   * Presence mask: 0x01 type, 0x02 name, 0x04 size, 0x08 mtime, 0x10 hash, 0x20 mode. Bits follow
   * declaration order, not field numbers, so mode is field 10 but bit 0x20.
   */
  private int bits;

  // type = 1
  private int type;

  // string name = 2
  private Object name;

  // size = 3
  private int size;

  // mtime = 4
  private long mtime;

  // bytes hash = 5
  private com.lanretro.starmobile.engine.d.a.a.a.c hash;

  // mode = 10
  private int mode;

  /**
   * Reads tags until tag 0 or a tag the default branch refuses. A field number that repeats
   * overwrites the earlier value and sets its bit again.
   */
  private EventV2Builder mergeFrom(
      final com.lanretro.starmobile.engine.d.a.a.a.d input) {
    while (true) {
      final int tag = input.a();
      // Tags follow the protobuf rule field << 3 | wire type. For example, 8 is field 1 varint, 18
      // is field 2 length-delimited, and 80 is field 10 varint.
      switch (tag) {
        case 0:
          return this;
        // Java picks a case by its value, so a default label placed before the numbered cases does
        // not change which branch runs.
        default: {
          if (!input.b(tag)) {
            return this;
          }
          break;
        }
        case 8: {
          bits |= 0x00000001;
          type = input.f();
          break;
        }
        case 18: {
          bits |= 0x00000002;
          name = input.e();
          break;
        }
        case 24: {
          bits |= 0x00000004;
          size = input.d();
          break;
        }
        case 32: {
          bits |= 0x00000008;
          mtime = input.c();
          break;
        }
        case 42: {
          bits |= 0x00000010;
          // name and hash are both filled by input.e(). name keeps that value until
          // EventV2.getName swaps in a String.
          hash = input.e();
          break;
        }
        case 80: {
          bits |= 0x00000020;
          mode = input.d();
          break;
        }
      }
    }
  }

  static EventV2Builder create() {
    return new EventV2Builder();
  }

  /**
   * Copies this builder into a new one by building first and then reading the built fields back. A
   * name or hash that is set must not read back as null.
   */
  private EventV2Builder buildPartial() {
    final EventV2Builder result = new EventV2Builder();
    final EventV2 built = build();
    // This is a reference comparison: only the shared default instance itself skips the copying
    // below.
    if (built == EventV2.getDefaultInstance()) {
      return result;
    }
    if (built.hasType()) {
      final int value = built.getType();
      result.bits |= 0x00000001;
      result.type = value;
    }
    if (built.hasName()) {
      final String value = built.getName();
      if (value == null) {
        throw new NullPointerException();
      }
      result.bits |= 0x00000002;
      result.name = value;
    }
    if (built.hasCount()) {
      final int value = built.getCount();
      result.bits |= 0x00000004;
      result.size = value;
    }
    if (built.hasTimestamp()) {
      final long value = built.getTimestamp();
      result.bits |= 0x00000008;
      result.mtime = value;
    }
    if (built.hasData()) {
      final com.lanretro.starmobile.engine.d.a.a.a.c value = built.getData();
      if (value == null) {
        throw new NullPointerException();
      }
      result.bits |= 0x00000010;
      result.hash = value;
    }
    // Because mode starts at 1, a copy of a builder that never read field 10 still reads version
    // 1, even though hasVersion is false and the bit is not copied.
    if (built.hasVersion()) {
      final int value = built.getVersion();
      result.bits |= 0x00000020;
      result.mode = value;
    }
    return result;
  }

  /**
   * Every field is copied whether it is set or not, so only presenceBits tells which ones were
   * set.
   */
  public final EventV2 build() {
    final EventV2 result = new EventV2();
    // Example: after fields 1 and 10 are read, bits is 0x21 and the result's presenceBits becomes
    // 0x21. hasType and hasVersion are then true, and the other four has methods return false.
    int bitsField0 = bits;
    int bitsField1 = 0;
    if ((bitsField0 & 0x00000001) == 0x00000001) {
      bitsField1 |= 0x00000001;
    }
    result.type = type;
    if ((bitsField0 & 0x00000002) == 0x00000002) {
      bitsField1 |= 0x00000002;
    }
    result.name = name;
    if ((bitsField0 & 0x00000004) == 0x00000004) {
      bitsField1 |= 0x00000004;
    }
    result.count = size;
    if ((bitsField0 & 0x00000008) == 0x00000008) {
      bitsField1 |= 0x00000008;
    }
    result.timestamp = mtime;
    if ((bitsField0 & 0x00000010) == 0x00000010) {
      bitsField1 |= 0x00000010;
    }
    result.data = hash;
    if ((bitsField0 & 0x00000020) == 0x00000020) {
      bitsField1 |= 0x00000020;
    }
    result.version = mode;
    result.presenceBits = bitsField1;
    return result;
  }

  @Override
  public final com.lanretro.starmobile.engine.d.a.a.a.b a(
      final com.lanretro.starmobile.engine.d.a.a.a.d input,
      final com.lanretro.starmobile.engine.d.a.a.a.g extensionRegistry) {
    return mergeFrom(input);
  }

  @Override
  public final com.lanretro.starmobile.engine.d.a.a.a.o b(
      final com.lanretro.starmobile.engine.d.a.a.a.d input,
      final com.lanretro.starmobile.engine.d.a.a.a.g extensionRegistry) {
    return mergeFrom(input);
  }

  @Override
  public final com.lanretro.starmobile.engine.d.a.a.a.i c() {
    return buildPartial();
  }

  @Override
  public final Object clone() {
    return buildPartial();
  }

  @Override
  public final com.lanretro.starmobile.engine.d.a.a.a.b d() {
    return buildPartial();
  }

}
