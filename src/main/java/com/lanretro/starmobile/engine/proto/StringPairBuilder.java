/*
 * Reads key and value strings from an input and builds StringPair messages from them. mergeFrom
 * sets a presence bit for each field it reads and lets a later entry overwrite an earlier one.
 * build() copies both strings and the bits into a new StringPair, and the overridden a and b route
 * to mergeFrom while c, d and clone route to buildPartial.
 */
package com.lanretro.starmobile.engine.proto;

/**
 * Builder for {@link StringPair}.
 */
public final class StringPairBuilder extends com.lanretro.starmobile.engine.d.a.a.a.i {

  StringPairBuilder() {
    key = "";
    value = "";
  }

  /**
   * 0x1 marks key read, 0x2 marks value read.
   */
  private int bits;

  // required string key = 1
  private java.lang.Object key;

  // required string value = 2
  private java.lang.Object value;

  private StringPairBuilder mergeFrom(
      final com.lanretro.starmobile.engine.d.a.a.a.d input) {
    while (true) {
      final int tag = input.a();
      switch (tag) {
        // Tag 0 ends the input; an unknown tag for which input.b returns false also stops the
        // loop.
        case 0:
          return this;
        default: {
          if (!input.b(tag)) {
            return this;
          }
          break;
        }
        // 10 is field 1 and 18 is field 2, each with the length-delimited wire type, as in (1 <<
        // 3) | 2 = 10.
        case 10: {
          bits |= 0x00000001;
          key = input.e();
          break;
        }
        case 18: {
          bits |= 0x00000002;
          value = input.e();
          break;
        }
      }
    }
  }

  static StringPairBuilder create() {
    return new StringPairBuilder();
  }

  /**
   * Copies the builder by building a StringPair and moving its present strings into a fresh
   * builder.
   */
  private StringPairBuilder buildPartial() {
    final StringPairBuilder result = new StringPairBuilder();
    final StringPair built = build();
    if (built == StringPair.getDefaultInstance()) {
      return result;
    }
    // Each present field is copied with its bit; an absent one stays at the constructor default
    // with its bit clear.
    if (built.hasKey()) {
      final String s = built.getKey();
      if (s == null) {
        throw new NullPointerException();
      }
      result.bits |= 0x00000001;
      result.key = s;
    }
    if (built.hasValue()) {
      final String s = built.getValue();
      if (s == null) {
        throw new NullPointerException();
      }
      result.bits |= 0x00000002;
      result.value = s;
    }
    return result;
  }

  /**
   * The builder keeps its state, so build() can be called again, and later merges reassign fields
   * without touching messages already built.
   */
  public final StringPair build() {
    final StringPair result = new StringPair();
    int bitsField0 = bits;
    int bitsField1 = 0;
    if ((bitsField0 & 0x00000001) == 0x00000001) {
      bitsField1 |= 0x00000001;
    }
    result.key = key;
    if ((bitsField0 & 0x00000002) == 0x00000002) {
      bitsField1 |= 0x00000002;
    }
    result.value = value;
    result.bits = bitsField1;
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

  /**
   * Each of these returns a separate builder made by buildPartial.
   */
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
