/*
 * Message for one event with six optional fields, each guarded by a bit of presenceBits,
 * serialised through an e output. EventV2Builder.build fills the package-private fields and
 * presenceBits directly. The getters expose the fields, and the has methods read presenceBits. l()
 * computes and caches the size of the present fields, and a(e) calls it before writing them in the
 * same order. name switches between String and c form as the getters need, and the byte form is
 * kept so that sizing and writing convert only once.
 */
package com.lanretro.starmobile.engine.proto;

import com.lanretro.starmobile.engine.d.a.a.a.c;
import com.lanretro.starmobile.engine.d.a.a.a.e;
import com.lanretro.starmobile.engine.d.a.a.a.h;
import com.lanretro.starmobile.engine.d.a.a.a.j;
import java.io.IOException;

/**
 * Message with optional fields type (1), name (2), count (3), timestamp, data (5) and version
 * (10). presenceBits 0x1, 0x2, 0x4, 0x8, 0x10 and 0x20 mark each field as set, in that order.
 */
public final class EventV2
  extends h
{
  /**
   * The shared default, whose fields are set in the static block. EventV2Builder.buildPartial
   * compares built results against it by reference.
   */
  private static final EventV2 defaultInstance = new EventV2('\0');
  int type;
  // either a String or its encoded bytes, converted on demand
  Object name;
  int count;
  long timestamp;
  c data;
  int version;
  int presenceBits;
  /**
   * For both caches, -1 means not yet computed.
   */
  private byte memoizedIsInitialized = -1;
  private int memoizedSerializedSize = -1;
  
  static
  {
    defaultInstance.type = 0;
    defaultInstance.name = "";
    defaultInstance.count = 0;
    defaultInstance.timestamp = 0L;
    defaultInstance.data = c.a;
    // version defaults to 1, unlike the other numeric fields, which default to 0.
    defaultInstance.version = 1;
  }
  
  EventV2()
  {
    this((byte)0);
  }
  
  private EventV2(byte unused) {}
  
  // used only for the shared default instance
  private EventV2(char noInit)
  {
    super((byte)0);
  }
  
  public static EventV2 getDefaultInstance()
  {
    return defaultInstance;
  }
  
  public final boolean hasType()
  {
    return (presenceBits & 0x1) == 1;
  }
  
  public final int getType()
  {
    return type;
  }
  
  public final boolean hasName()
  {
    return (presenceBits & 0x2) == 2;
  }
  
  public final String getName()
  {
    // The byte form is converted on every call. The String replaces it only when j.a(bytes) is
    // true, otherwise later calls convert again.
    Object value = name;
    String s;
    if ((value instanceof String)) {
      s = (String)value;
    } else {
      c bytes = (c)value;
      s = bytes.c();
      if (j.a(bytes)) {
        name = s;
      }
    }
    return s;
  }
  
  /**
   * Replaces a String name with its c form, so later sizing and writing reuse it.
   */
  private c getNameBytes()
  {
    Object value = name;
    c result;
    if ((value instanceof String))
    {
      result = c.a((String)value);
      name = result;
    }
    else
    {
      return (c)value;
    }
    return result;
  }
  
  public final boolean hasCount()
  {
    return (presenceBits & 0x4) == 4;
  }
  
  public final int getCount()
  {
    return count;
  }
  
  public final boolean hasTimestamp()
  {
    return (presenceBits & 0x8) == 8;
  }
  
  public final long getTimestamp()
  {
    return timestamp;
  }
  
  public final boolean hasData()
  {
    return (presenceBits & 0x10) == 16;
  }
  
  public final c getData()
  {
    return data;
  }
  
  public final boolean hasVersion()
  {
    return (presenceBits & 0x20) == 32;
  }
  
  public final int getVersion()
  {
    return version;
  }
  
  /**
   * Only type is required, and a missing type caches false. The result is cached after the first
   * call and never reset.
   */
  public final boolean isInitialized()
  {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized != -1) {
      return isInitialized == 1;
    }
    // Only presence is checked, not the value: a type that was set to 0 still counts as present.
    if (!hasType())
    {
      memoizedIsInitialized = 0;
      return false;
    }
    memoizedIsInitialized = 1;
    return true;
  }
  
  @Override
  public final int l()
  {
    int size = memoizedSerializedSize;
    if (size != -1) {
      return size;
    }
    // Only fields with their presence bit set are counted, so an unset field adds nothing even if
    // it holds a value.
    size = 0;
    if ((presenceBits & 0x1) == 1) {
      // Example: with only type and version set, the size is e.d(1, type) plus e.c(10, version),
      // and the other four fields contribute 0.
      size += e.d(1, type);
    }
    if ((presenceBits & 0x2) == 2) {
      // As a side effect, this leaves name in c form, and a(e) then reuses it.
      size += e.b(2, getNameBytes());
    }
    if ((presenceBits & 0x4) == 4) {
      size += e.c(3, count);
    }
    if ((presenceBits & 0x8) == 8) {
      size += e.b(timestamp);
    }
    if ((presenceBits & 0x10) == 16) {
      size += e.b(5, data);
    }
    if ((presenceBits & 0x20) == 32) {
      size += e.c(10, version);
    }
    // The cache is never reset, so fields changed after the first l() call keep the old size.
    memoizedSerializedSize = size;
    return size;
  }
  
  @Override
  public final void a(e output)
    throws IOException
  {
    // Fills the memoized size before writing. Fields are written in the same order in which they
    // are sized.
    l();
    if ((presenceBits & 0x1) == 1) {
      // Field numbers and order mirror l(), so the size cached just above matches the bytes
      // written.
      output.b(1, type);
    }
    if ((presenceBits & 0x2) == 2) {
      output.a(2, getNameBytes());
    }
    if ((presenceBits & 0x4) == 4) {
      output.a(3, count);
    }
    if ((presenceBits & 0x8) == 8) {
      output.a(timestamp);
    }
    if ((presenceBits & 0x10) == 16) {
      output.a(5, data);
    }
    if ((presenceBits & 0x20) == 32) {
      output.a(10, version);
    }
  }
  
  public static EventV2Builder newBuilder()
  {
    return EventV2Builder.create();
  }
}
