/*
 * Message with a required string name (field 1, bit 0x1) and a repeated list of StringPair items
 * (field 2). The name is held as either a String or a c value and converted lazily in whichever
 * direction a caller needs: getName() for text, getNameBytes() when sizing or writing.
 * isInitialized() needs the name present and every item initialized. l() and a(output) cover the
 * name only when present and then every item in list order.
 */
package com.lanretro.starmobile.engine.proto;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public final class NamedPairs
    extends com.lanretro.starmobile.engine.d.a.a.a.h {

  private static final NamedPairs DEFAULT_INSTANCE = new NamedPairs('\0');

  static {
    DEFAULT_INSTANCE.initialize();
  }

  /**
   * Only 0x1, for name, is used; items has no presence bit.
   */
  int bits;

  NamedPairs() {
    this((byte) 0);
  }

  private NamedPairs(byte marker) {
  }

  private NamedPairs(char marker) {
    super((byte) 0);
  }

  public static NamedPairs getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  // required string name = 1
  java.lang.Object name;
  public boolean hasName() { return ((bits & 0x00000001) == 1); }
  public String getName() {
    java.lang.Object ref = name;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      com.lanretro.starmobile.engine.d.a.a.a.c bs = 
          (com.lanretro.starmobile.engine.d.a.a.a.c) ref;

      // The text replaces the stored value only when j.a(bs) is true; otherwise every call
      // converts again.
      String s = bs.c();
      if (com.lanretro.starmobile.engine.d.a.a.a.j.a(bs)) {
        name = s;
      }
      return s;
    }
  }
  /**
   * A String name is converted once and stored back, so later calls from l() and a(output) reuse
   * the converted value.
   */
  private com.lanretro.starmobile.engine.d.a.a.a.c getNameBytes() {
    java.lang.Object ref = name;
    if (ref instanceof String) {
      com.lanretro.starmobile.engine.d.a.a.a.c b = 
          com.lanretro.starmobile.engine.d.a.a.a.c.a((String) ref);
      name = b;
      return b;
    } else {
      return (com.lanretro.starmobile.engine.d.a.a.a.c) ref;
    }
  }

  // repeated StringPair items = 2
  List items;

  /**
   * Gives the default instance an empty name and the shared empty list, with bits left at 0 so
   * hasName() is false.
   */
  private void initialize() {
    name = "";
    items = Collections.emptyList();
  }

  private byte initialized = -1;
  public boolean isInitialized() {
    byte _initialized = initialized;
    if (_initialized != -1) return _initialized == 1;

    if (!hasName()) {
      initialized = 0;
      return false;
    }
    // An empty list passes; a single uninitialized item makes the whole message uninitialized.
    for (int i = 0; i < items.size(); i++) {
      if (!((StringPair) items.get(i)).isInitialized()) {
        initialized = 0;
        return false;
      }
    }
    initialized = 1;
    return true;
  }

  @Override
  public final void a(com.lanretro.starmobile.engine.d.a.a.a.e output)
      throws IOException {
    l();
    if (((bits & 0x00000001) == 0x00000001)) {
      output.a(1, getNameBytes());
    }
    // Each item is written as its own field-2 entry in list order, so an empty list writes nothing
    // for field 2.
    for (int i = 0; i < items.size(); i++) {
      output.a(2, (com.lanretro.starmobile.engine.d.a.a.a.n) items.get(i));
    }
  }

  private int serializedSize = -1;
  @Override
  public final int l() {
    int _serializedSize = serializedSize;
    if (_serializedSize != -1) return _serializedSize;

    _serializedSize = 0;
    if (((bits & 0x00000001) == 0x00000001)) {
      _serializedSize += com.lanretro.starmobile.engine.d.a.a.a.e
        .b(1, getNameBytes());
    }
    for (int i = 0; i < items.size(); i++) {
      _serializedSize += com.lanretro.starmobile.engine.d.a.a.a.e
        .b(2, (com.lanretro.starmobile.engine.d.a.a.a.n) items.get(i));
    }
    serializedSize = _serializedSize;
    return _serializedSize;
  }

  public static NamedPairsBuilder newBuilder() { return NamedPairsBuilder.create(); }

}
