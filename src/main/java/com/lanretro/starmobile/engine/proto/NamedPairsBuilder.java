/*
 * Collects a name and a list of StringPair items and builds NamedPairs from them. The items list
 * is shared with built messages and copied before changes. Bit 0x2 records that items is a private
 * ArrayList, ensureItemsMutable() copies when that bit is clear, and build() wraps the list as
 * unmodifiable and clears the bit. mergeFrom appends each field-2 entry and overwrites the name on
 * each field-1 entry.
 */
package com.lanretro.starmobile.engine.proto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builder for {@link NamedPairs}.
 */
public final class NamedPairsBuilder extends com.lanretro.starmobile.engine.d.a.a.a.i {

  NamedPairsBuilder() {
    name = "";
    items = Collections.emptyList();
  }

  /**
   * 0x1 marks name read; 0x2 marks that items is a private ArrayList rather than a list shared
   * with a built message or the empty list.
   */
  private int bits;

  // required string name = 1
  private java.lang.Object name;

  // repeated StringPair items = 2
  private List items;

  static NamedPairsBuilder create() {
    return new NamedPairsBuilder();
  }

  private NamedPairsBuilder mergeFrom(
      final com.lanretro.starmobile.engine.d.a.a.a.d input,
      final com.lanretro.starmobile.engine.d.a.a.a.g extensionRegistry) {
    while (true) {
      final int tag = input.a();
      switch (tag) {
        case 0:
          return this;
        default: {
          if (!input.b(tag)) {
            return this;
          }
          break;
        }
        case 10: {
          // A later field-1 entry replaces the earlier name.
          bits |= 0x00000001;
          name = input.e();
          break;
        }
        case 18: {
          // Each entry is parsed with a fresh sub-builder and appended, so items are never merged
          // together.
          final StringPairBuilder subBuilder = StringPair.newBuilder();
          input.a(subBuilder, extensionRegistry);
          final StringPair item = subBuilder.build();
          if (item == null) {
            throw new NullPointerException();
          }
          ensureItemsMutable();
          items.add(item);
          break;
        }
      }
    }
  }

  /**
   * Makes a copy by building a NamedPairs from the current state and loading its name and items
   * into a new builder.
   */
  private NamedPairsBuilder buildPartial() {
    final NamedPairsBuilder result = new NamedPairsBuilder();
    final NamedPairs built = build();
    if (built == NamedPairs.getDefaultInstance()) {
      return result;
    }
    if (built.hasName()) {
      final String s = built.getName();
      if (s == null) {
        throw new NullPointerException();
      }
      result.bits |= 0x00000001;
      result.name = s;
    }
    if (!built.items.isEmpty()) {
      // An empty result takes the built list directly and clears 0x2, so its first add copies the
      // list; otherwise it copies its own list and appends.
      if (result.items.isEmpty()) {
        result.items = built.items;
        result.bits = (result.bits & ~0x00000002);
      } else {
        result.ensureItemsMutable();
        result.items.addAll(built.items);
      }
    }
    return result;
  }

  // Copies the shared list before the first change to it.
  private void ensureItemsMutable() {
    // Copies the list only while 0x2 is clear, so a run of adds copies once.
    if ((bits & 0x00000002) != 0x00000002) {
      items = new ArrayList(items);
      bits |= 0x00000002;
    }
  }

  public final NamedPairs build() {
    final NamedPairs result = new NamedPairs();
    int bitsField0 = bits;
    int bitsField1 = 0;
    if ((bitsField0 & 0x00000001) == 0x00000001) {
      bitsField1 |= 0x00000001;
    }
    result.name = name;
    // Example: after two adds 0x2 is set; build() wraps those two items as unmodifiable and clears
    // the bit. A third add then copies them into a new ArrayList, and the built message keeps its
    // list of two.
    if ((bits & 0x00000002) == 0x00000002) {
      items = Collections.unmodifiableList(items);
      bits = (bits & ~0x00000002);
    }
    result.items = items;
    result.bits = bitsField1;
    return result;
  }

  @Override
  public final com.lanretro.starmobile.engine.d.a.a.a.b a(
      final com.lanretro.starmobile.engine.d.a.a.a.d input,
      final com.lanretro.starmobile.engine.d.a.a.a.g extensionRegistry) {
    return mergeFrom(input, extensionRegistry);
  }

  @Override
  public final com.lanretro.starmobile.engine.d.a.a.a.o b(
      final com.lanretro.starmobile.engine.d.a.a.a.d input,
      final com.lanretro.starmobile.engine.d.a.a.a.g extensionRegistry) {
    return mergeFrom(input, extensionRegistry);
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
