/*
 * Holds a required ScanEntry as field 1 and a required TreeNode as field 2, with presence kept in
 * bits: 0x1 for component and 0x2 for details. Instances come from ComponentRefBuilder.build() or
 * from the shared default instance, whose bits are 0, so both has-methods return false for it.
 * isInitialized() needs both fields present and each nested message initialized. a(output) writes
 * only the present fields, after l() has computed and cached the encoded size.
 */
package com.lanretro.starmobile.engine.proto;

import java.io.IOException;

/**
 * {@code ComponentRef}.
 *
 * <pre>
 * ComponentRef stores the component and reference to tree node.
 * </pre>
 */
public final class ComponentRef
    extends com.lanretro.starmobile.engine.d.a.a.a.h {

  /**
   * Uses the char constructor, which calls the superclass byte constructor; the static block then
   * sets both fields to the nested types' default instances and leaves bits at 0.
   */
  private static final ComponentRef DEFAULT_INSTANCE = new ComponentRef('\0');

  static {
    DEFAULT_INSTANCE.initialize();
  }

  ComponentRef() {
    this((byte) 0);
  }

  private ComponentRef(byte marker) {
  }

  private ComponentRef(char marker) {
    super((byte) 0);
  }

  public static ComponentRef getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Presence mask copied from the builder by build(): 0x1 means component was set, 0x2 means
   * details was set.
   */
  int bits;

  // required ScanEntry component = 1
  ScanEntry component;

  // required TreeNode details = 2
  TreeNode details;

  private void initialize() {
    component = ScanEntry.getDefaultInstance();
    details = TreeNode.getDefaultInstance();
  }

  /**
   * -1 means not yet checked, 0 false, 1 true. The answer is cached on the first call, so the
   * fields must not change after it.
   */
  private byte initialized = -1;
  public boolean isInitialized() {
    byte _initialized = initialized;
    if (_initialized != -1) return _initialized == 1;

    if (!hasComponent()) {
      initialized = 0;
      return false;
    }
    if (!hasDetails()) {
      initialized = 0;
      return false;
    }
    // Nested messages are checked only after both presence bits pass, so an absent field never
    // reaches its default instance's isInitialized().
    if (!component.isInitialized()) {
      initialized = 0;
      return false;
    }
    if (!details.isInitialized()) {
      initialized = 0;
      return false;
    }
    initialized = 1;
    return true;
  }

  @Override
  public final void a(com.lanretro.starmobile.engine.d.a.a.a.e output)
      throws IOException {
    // Computes and caches the total size before any field is written.
    l();
    if (((bits & 0x00000001) == 0x00000001)) {
      output.a(1, component);
    }
    if (((bits & 0x00000002) == 0x00000002)) {
      output.a(2, details);
    }
  }

  private int serializedSize = -1;
  @Override
  public final int l() {
    // serializedSize starts at -1, so the sum is done on the first call and later calls return the
    // stored total.
    int _serializedSize = serializedSize;
    if (_serializedSize != -1) return _serializedSize;

    _serializedSize = 0;
    if (((bits & 0x00000001) == 0x00000001)) {
      _serializedSize += com.lanretro.starmobile.engine.d.a.a.a.e
        .b(1, component);
    }
    if (((bits & 0x00000002) == 0x00000002)) {
      _serializedSize += com.lanretro.starmobile.engine.d.a.a.a.e
        .b(2, details);
    }
    serializedSize = _serializedSize;
    return _serializedSize;
  }

  public boolean hasComponent() { return ((bits & 0x00000001) == 1); }
  public ScanEntry getComponent() { return component; }
  public boolean hasDetails() { return ((bits & 0x00000002) == 2); }
  public TreeNode getDetails() { return details; }

  public static ComponentRefBuilder newBuilder() { return ComponentRefBuilder.create(); }

}
