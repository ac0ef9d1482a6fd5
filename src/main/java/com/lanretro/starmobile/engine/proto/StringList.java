/*
 * Holds a list of type m that StringListBuilder.build assigns, and sizes and writes it for the
 * base type h. l() computes its total once and caches it in memoizedSerializedSize. a(e) calls l()
 * before handing each value to the output under field number 1, in list order.
 */
package com.lanretro.starmobile.engine.proto;

import com.lanretro.starmobile.engine.d.a.a.a.e;
import com.lanretro.starmobile.engine.d.a.a.a.h;
import com.lanretro.starmobile.engine.d.a.a.a.l;
import com.lanretro.starmobile.engine.d.a.a.a.m;
import java.io.IOException;

public final class StringList
  extends h
{
  /**
   * Declared above the static block so that block finds the instance already created.
   */
  private static final StringList defaultInstance = new StringList('\0');
  m values;
  private byte memoizedIsInitialized = -1;
  private int memoizedSerializedSize = -1;
  
  static
  {
    defaultInstance.values = l.a;
  }
  
  StringList()
  {
    this((byte)0);
  }
  
  private StringList(byte unused) {}
  
  // used only for the shared default instance
  private StringList(char noInit)
  {
    super((byte)0);
  }
  
  public static StringList getDefaultInstance()
  {
    return defaultInstance;
  }
  
  @Override
  public final int l()
  {
    int size = memoizedSerializedSize;
    if (size != -1) {
      return size;
    }
    size = 0;
    for (int i = 0; i < values.size(); i++) {
      // Example: two values giving 3 and 5 here, plus one per value below, cache a total of 10.
      size += e.a(values.a(i));
    }
    // one tag byte per value
    size += 0 + 1 * values.size();
    memoizedSerializedSize = size;
    return size;
  }
  
  @Override
  public final void a(e output)
    throws IOException
  {
    l();
    for (int i = 0; i < values.size(); i++) {
      output.a(1, values.a(i));
    }
  }
  
  public static StringListBuilder newBuilder()
  {
    return StringListBuilder.create();
  }
  
  public static StringListBuilder toBuilder(StringList prototype)
  {
    return newBuilder().mergeFrom(prototype);
  }
}
