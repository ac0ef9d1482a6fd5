/*
 * Holds the BehaviorV2 records that RecordListBuilder.build assigns, and checks, sizes and writes
 * them for the base type h. isInitialized and l() each compute their answer once and cache it, so
 * records must be in place before either is first called. a(e) calls l(), then hands each record
 * to the output under field number 1, in list order.
 */
package com.lanretro.starmobile.engine.proto;

import com.lanretro.starmobile.engine.d.a.a.a.e;
import com.lanretro.starmobile.engine.d.a.a.a.h;
import com.lanretro.starmobile.engine.d.a.a.a.n;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * Message holding repeated field 1, made of BehaviorV2 records.
 */
public final class RecordList
  extends h
{
  /**
   * Declared above the static block so the instance already exists when that block sets its list.
   */
  private static final RecordList defaultInstance = new RecordList('\0');
  /**
   * Package-private so the builder can assign it. The value is an unmodifiable wrapper, an empty
   * list or a list taken over from another built RecordList.
   */
  List records;
  /**
   * -1 means not yet checked, 0 means false and 1 means true.
   */
  private byte memoizedIsInitialized = -1;
  private int memoizedSerializedSize = -1;
  
  static
  {
    defaultInstance.records = Collections.emptyList();
  }
  
  RecordList()
  {
    this((byte)0);
  }
  
  private RecordList(byte unused) {}
  
  // used only for the shared default instance
  private RecordList(char noInit)
  {
    super((byte)0);
  }
  
  public static RecordList getDefaultInstance()
  {
    return defaultInstance;
  }
  
  public final List getRecords()
  {
    return records;
  }
  
  /**
   * True only if every record passes isInitialized, and an empty list gives true. The result is
   * cached after the first call.
   */
  public final boolean isInitialized()
  {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == -1)
    {
      int i = 0;
      for (int i0 = records.size(); i < i0; i++) {
        if (!((BehaviorV2)records.get(i)).isInitialized())
        {
          memoizedIsInitialized = 0;
          return false;
        }
      }
      memoizedIsInitialized = 1;
      return true;
    }
    return isInitialized == 1;
  }
  
  @Override
  public final int l()
  {
    int size = memoizedSerializedSize;
    if (size != -1) {
      return size;
    }
    size = 0;
    for (int i = 0; i < records.size(); i++) {
      size += e.b(1, (n)records.get(i));
    }
    memoizedSerializedSize = size;
    return size;
  }
  
  @Override
  public final void a(e output)
    throws IOException
  {
    l();
    for (int i = 0; i < records.size(); i++) {
      output.a(1, (n)records.get(i));
    }
  }
  
  public static RecordListBuilder newBuilder()
  {
    return RecordListBuilder.create();
  }
  
  public static RecordListBuilder toBuilder(RecordList prototype)
  {
    return newBuilder().mergeFrom(prototype);
  }
}
