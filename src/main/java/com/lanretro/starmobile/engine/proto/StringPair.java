/*
 * Message with two required strings, key (field 1, bit 0x1) and value (field 2, bit 0x2). Each is
 * held as a String or a c value and converted on demand: the getters return text, and the private
 * byte getters feed l() and a(output). isInitialized() requires both fields present. l() sums the
 * sizes of the present fields once and caches the total, and a(output) calls it before writing
 * those same fields in field order.
 */
package com.lanretro.starmobile.engine.proto;

import java.io.IOException;

public final class StringPair
    extends com.lanretro.starmobile.engine.d.a.a.a.h {

  private static final StringPair DEFAULT_INSTANCE = new StringPair('\0');

  static {
    // The default instance has bits 0, so hasKey(), hasValue() and isInitialized() are all
    // false for it.
    DEFAULT_INSTANCE.initialize();
  }

  /**
   * Presence mask copied from StringPairBuilder.build().
   */
  int bits;

  StringPair() {
    this((byte) 0);
  }

  private StringPair(byte marker) {
  }

  private StringPair(char marker) {
    super((byte) 0);
  }

  public static StringPair getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  // required string key = 1
  java.lang.Object key;
  public boolean hasKey() { return ((bits & 0x00000001) == 1); }
  public String getKey() {
    java.lang.Object ref = key;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      com.lanretro.starmobile.engine.d.a.a.a.c bs = 
          (com.lanretro.starmobile.engine.d.a.a.a.c) ref;

      // The text is stored back only when j.a(bs) is true; otherwise the conversion repeats on
      // each call.
      String s = bs.c();
      if (com.lanretro.starmobile.engine.d.a.a.a.j.a(bs)) {
        key = s;
      }
      return s;
    }
  }
  /**
   * Converts a String key once and keeps the result in key for later sizing and writing.
   */
  private com.lanretro.starmobile.engine.d.a.a.a.c getKeyBytes() {
    java.lang.Object ref = key;
    if (ref instanceof String) {
      com.lanretro.starmobile.engine.d.a.a.a.c b = 
          com.lanretro.starmobile.engine.d.a.a.a.c.a((String) ref);
      key = b;
      return b;
    } else {
      return (com.lanretro.starmobile.engine.d.a.a.a.c) ref;
    }
  }

  // required string value = 2
  java.lang.Object value;
  public boolean hasValue() { return ((bits & 0x00000002) == 2); }
  public String getValue() {
    java.lang.Object ref = value;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      com.lanretro.starmobile.engine.d.a.a.a.c bs = 
          (com.lanretro.starmobile.engine.d.a.a.a.c) ref;

      // Same rule as for key: the text is kept only when j.a(bs) is true.
      String s = bs.c();
      if (com.lanretro.starmobile.engine.d.a.a.a.j.a(bs)) {
        value = s;
      }
      return s;
    }
  }
  /**
   * Converts a String value once and stores the result back in value.
   */
  private com.lanretro.starmobile.engine.d.a.a.a.c getValueBytes() {
    java.lang.Object ref = value;
    if (ref instanceof String) {
      com.lanretro.starmobile.engine.d.a.a.a.c b = 
          com.lanretro.starmobile.engine.d.a.a.a.c.a((String) ref);
      value = b;
      return b;
    } else {
      return (com.lanretro.starmobile.engine.d.a.a.a.c) ref;
    }
  }

  /**
   * Both strings start as defaults while bits stay 0, so neither counts as present.
   */
  private void initialize() {
    key = "";
    value = "";
  }

  private byte initialized = -1;
  /**
   * Cached after the first call: -1 unchecked, 0 false, 1 true. A pair with only the key set is
   * never initialized.
   */
  public boolean isInitialized() {
    byte _initialized = initialized;
    if (_initialized != -1) return _initialized == 1;

    if (!hasKey()) {
      initialized = 0;
      return false;
    }
    if (!hasValue()) {
      initialized = 0;
      return false;
    }
    initialized = 1;
    return true;
  }

  @Override
  public final void a(com.lanretro.starmobile.engine.d.a.a.a.e output)
      throws IOException {
    l();
    // Only present fields are written; a message holding just the key writes one field-1 entry.
    if (((bits & 0x00000001) == 0x00000001)) {
      output.a(1, getKeyBytes());
    }
    if (((bits & 0x00000002) == 0x00000002)) {
      output.a(2, getValueBytes());
    }
  }

  private int serializedSize = -1;
  @Override
  public final int l() {
    // serializedSize starts at -1, so the two field sizes are summed once and later calls return
    // the stored total.
    int _serializedSize = serializedSize;
    if (_serializedSize != -1) return _serializedSize;

    _serializedSize = 0;
    if (((bits & 0x00000001) == 0x00000001)) {
      _serializedSize += com.lanretro.starmobile.engine.d.a.a.a.e
        .b(1, getKeyBytes());
    }
    if (((bits & 0x00000002) == 0x00000002)) {
      _serializedSize += com.lanretro.starmobile.engine.d.a.a.a.e
        .b(2, getValueBytes());
    }
    serializedSize = _serializedSize;
    return _serializedSize;
  }

  public static StringPairBuilder newBuilder() { return StringPairBuilder.create(); }

}
