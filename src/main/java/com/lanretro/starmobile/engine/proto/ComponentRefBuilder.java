/*
 * Accumulates the two fields of a ComponentRef and produces the message with build(). mergeFrom
 * reads tagged entries from the input until tag 0 or until input.b(tag) returns false for an
 * unknown tag. A repeated nested entry is merged into the value read before it. build() copies
 * both fields and their presence bits into a new ComponentRef, and the overridden a, b, c, d and
 * clone route to mergeFrom or buildPartial.
 */
package com.lanretro.starmobile.engine.proto;

/**
 * Builder for {@link ComponentRef}.
 */
public final class ComponentRefBuilder extends com.lanretro.starmobile.engine.d.a.a.a.i {

  /**
   * Both fields start as the nested default instances with no bits set, so build() on a fresh
   * builder gives a ComponentRef whose has-methods return false.
   */
  ComponentRefBuilder() {
    component = ScanEntry.getDefaultInstance();
    details = TreeNode.getDefaultInstance();
  }

  /**
   * 0x1 marks component read, 0x2 marks details read; build() copies these into the message.
   */
  private int bits;

  // required ScanEntry component = 1
  private ScanEntry component;

  // required TreeNode details = 2
  private TreeNode details;

  static ComponentRefBuilder create() {
    return new ComponentRefBuilder();
  }

  private ComponentRefBuilder mergeFrom(
      final com.lanretro.starmobile.engine.d.a.a.a.d input,
      final com.lanretro.starmobile.engine.d.a.a.a.g extensionRegistry) {
    while (true) {
      final int tag = input.a();
      switch (tag) {
        // Tag 0 ends the input, returning the builder with whatever was read.
        case 0:
          return this;
        default: {
          // An unrecognized tag is handed to input.b; a false result stops reading early.
          if (!input.b(tag)) {
            return this;
          }
          break;
        }
        // 10 is field 1 with the length-delimited wire type, (1 << 3) | 2; 18 is field 2, (2 << 3)
        // | 2.
        case 10: {
          final ScanEntryBuilder subBuilder = ScanEntry.newBuilder();
          // If component was already read, its contents seed the sub-builder, so a second
          // occurrence merges into the first instead of replacing it.
          if ((bits & 0x00000001) == 0x00000001) {
            subBuilder.mergeFromMessage(component);
          }
          input.a(subBuilder, extensionRegistry);
          final ScanEntry value = subBuilder.buildMessage();
          // Guards the field against null before it is stored and its bit is set.
          if (value == null) {
            throw new NullPointerException();
          }
          component = value;
          bits |= 0x00000001;
          break;
        }
        case 18: {
          final TreeNodeBuilder subBuilder = TreeNode.newBuilder();
          if ((bits & 0x00000002) == 0x00000002) {
            subBuilder.mergeFrom(details);
          }
          input.a(subBuilder, extensionRegistry);
          final TreeNode value = subBuilder.build();
          if (value == null) {
            throw new NullPointerException();
          }
          details = value;
          bits |= 0x00000002;
          break;
        }
      }
    }
  }

  /**
   * Makes a copy by building a ComponentRef from the current state and loading its present fields
   * into a new builder. Because result is new, its bits start at 0, so each present field is taken
   * as is.
   */
  private ComponentRefBuilder buildPartial() {
    final ComponentRefBuilder result = new ComponentRefBuilder();
    final ComponentRef built = build();
    if (built == ComponentRef.getDefaultInstance()) {
      return result;
    }
    if (built.hasComponent()) {
      final ScanEntry value = built.getComponent();
      if ((result.bits & 0x00000001) == 0x00000001
          && result.component != ScanEntry.getDefaultInstance()) {
        result.component = ScanEntry.toBuilder(result.component).mergeFromMessage(value).buildMessage();
      } else {
        result.component = value;
      }
      result.bits |= 0x00000001;
    }
    if (built.hasDetails()) {
      final TreeNode value = built.getDetails();
      if ((result.bits & 0x00000002) == 0x00000002
          && result.details != TreeNode.getDefaultInstance()) {
        result.details = TreeNode.toBuilder(result.details).mergeFrom(value).build();
      } else {
        result.details = value;
      }
      result.bits |= 0x00000002;
    }
    return result;
  }

  public final ComponentRef build() {
    final ComponentRef result = new ComponentRef();
    // Both fields are copied whether or not their bits are set; if nothing was merged, the message
    // holds the default instances from the constructor.
    int bitsField0 = bits;
    int bitsField1 = 0;
    if ((bitsField0 & 0x00000001) == 0x00000001) {
      bitsField1 |= 0x00000001;
    }
    result.component = component;
    if ((bitsField0 & 0x00000002) == 0x00000002) {
      bitsField1 |= 0x00000002;
    }
    result.details = details;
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

  /**
   * c, clone and d all return a separate builder made by buildPartial.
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
