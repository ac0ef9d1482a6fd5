/*
 * Holds a payload with repeated items (field 1), an int type (field 2), repeated entries (field 3)
 * and an optional extras RecordList (field 4), whose package-private fields
 * PayloadV2Builder.buildResult fills. The static default instance gets its values from
 * initialize(). Other instances keep null fields until the builder assigns them. isInitialized and
 * l() each cache their answer in a field that starts at -1, so fields and bits must not change
 * after either is first called. parseFrom reads through the builder and only returns payloads that
 * pass isInitialized.
 */
package com.lanretro.starmobile.engine.proto;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

public final class PayloadV2
    extends com.lanretro.starmobile.engine.d.a.a.a.h {

  /**
   * The char constructor is used only here, and initialize fills this instance once in the static
   * block below.
   */
  private static final PayloadV2 DEFAULT_INSTANCE = new PayloadV2('\0');

  static {
    DEFAULT_INSTANCE.initialize();
  }

  /**
   * Delegates to the byte constructor, which leaves every field at its Java default until the
   * builder sets them.
   */
  PayloadV2() {
    this((byte) 0);
  }

  private PayloadV2(byte marker) {
  }

  private PayloadV2(char marker) {
    super((byte) 0);
  }

  public static PayloadV2 getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * 0x01 means type is set and 0x02 means extras is set. The repeated fields items and entries
   * have no bits.
   */
  int bits;

  // repeated ComponentRef items = 1
  List items;

  // type = 2
  int type;

  // repeated NamedPairs entries = 3
  List entries;

  // optional RecordList extras = 4
  RecordList extras;

  /**
   * This runs only for the default instance: type 1, empty unmodifiable lists and the default
   * extras.
   */
  private void initialize() {
    items = Collections.emptyList();
    type = 1;
    entries = Collections.emptyList();
    extras = RecordList.getDefaultInstance();
  }

  /**
   * -1 means not checked yet, 1 passed and 0 failed.
   */
  private byte initialized = -1;
  /**
   * Every item and entry must pass its own check, and extras is checked only when present. An
   * empty payload passes. The result is cached after the first call.
   */
  public boolean isInitialized() {
    byte _initialized = initialized;
    if (_initialized != -1) return _initialized == 1;

    // Items are checked first, then entries, then extras; the first failure is cached as 0 and
    // returned.
    for (int i = 0; i < items.size(); i++) {
      if (!((ComponentRef) items.get(i)).isInitialized()) {
        initialized = 0;
        return false;
      }
    }
    for (int i = 0; i < entries.size(); i++) {
      if (!((NamedPairs) entries.get(i)).isInitialized()) {
        initialized = 0;
        return false;
      }
    }
    if (hasExtras()) {
      if (!extras.isInitialized()) {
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
    // Calling l() fills serializedSize before any field is written.
    l();
    // Fields are written in number order 1, 2, 3, 4, with the repeated ones written once per
    // element.
    for (int i = 0; i < items.size(); i++) {
      output.a(1, (com.lanretro.starmobile.engine.d.a.a.a.n) items.get(i));
    }
    // type is written only when its bit is set, even though it defaults to 1.
    if (((bits & 0x00000001) == 0x00000001)) {
      output.a(2, type);
    }
    for (int i = 0; i < entries.size(); i++) {
      output.a(3, (com.lanretro.starmobile.engine.d.a.a.a.n) entries.get(i));
    }
    if (((bits & 0x00000002) == 0x00000002)) {
      output.a(4, extras);
    }
  }

  /**
   * Set by l() on its first call and never reset.
   */
  private int serializedSize = -1;
  @Override
  public final int l() {
    int _serializedSize = serializedSize;
    if (_serializedSize != -1) return _serializedSize;

    // Sums the same fields that a() writes, under the same presence bits, so the two methods must
    // change together when a field is added.
    _serializedSize = 0;
    for (int i = 0; i < items.size(); i++) {
      _serializedSize += com.lanretro.starmobile.engine.d.a.a.a.e
        .b(1, (com.lanretro.starmobile.engine.d.a.a.a.n) items.get(i));
    }
    if (((bits & 0x00000001) == 0x00000001)) {
      _serializedSize += com.lanretro.starmobile.engine.d.a.a.a.e
        .c(2, type);
    }
    for (int i = 0; i < entries.size(); i++) {
      _serializedSize += com.lanretro.starmobile.engine.d.a.a.a.e
        .b(3, (com.lanretro.starmobile.engine.d.a.a.a.n) entries.get(i));
    }
    if (((bits & 0x00000002) == 0x00000002)) {
      _serializedSize += com.lanretro.starmobile.engine.d.a.a.a.e
        .b(4, extras);
    }
    serializedSize = _serializedSize;
    return _serializedSize;
  }

  public static PayloadV2 parseFrom(InputStream input)
      throws com.lanretro.starmobile.engine.d.a.a.a.k {
    // buildInitialized throws instead of returning when an item, entry or present extras fails its
    // check, so a returned PayloadV2 always passes isInitialized.
    return PayloadV2Builder.buildInitialized((PayloadV2Builder) newBuilder().a(input));
  }


  /**
   * Returns the stored list itself; lists set by buildResult are always unmodifiable, so a caller
   * cannot change the payload through it.
   */
  public List getItems() { return items; }
  public boolean hasType() { return ((bits & 0x00000001) == 1); }
  /**
   * Without the presence bit this still returns the stored value, which is 1 on the default
   * instance.
   */
  public int getType() { return type; }
  public List getEntries() { return entries; }
  /**
   * getExtras returns the stored extras even when bit 2 is clear; on the default instance that is
   * RecordList's default.
   */
  public boolean hasExtras() { return ((bits & 0x00000002) == 2); }
  public RecordList getExtras() { return extras; }

  public static PayloadV2Builder newBuilder() { return PayloadV2Builder.create(); }

}
