/*
 * Gathers BehaviorV2 records from parsed input or from other RecordLists and passes them to a new
 * RecordList in build. Bit 0x1 of presenceBits, the only bit used, marks records as an ArrayList
 * this builder made. While that bit is clear the list may be empty, handed to a built message or
 * taken from another one, so every append copies it first.
 */
package com.lanretro.starmobile.engine.proto;

import com.lanretro.starmobile.engine.d.a.a.a.b;
import com.lanretro.starmobile.engine.d.a.a.a.d;
import com.lanretro.starmobile.engine.d.a.a.a.g;
import com.lanretro.starmobile.engine.d.a.a.a.i;
import com.lanretro.starmobile.engine.d.a.a.a.o;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RecordListBuilder
  extends i
{
  private int presenceBits;
  private List records = Collections.emptyList();
  
  RecordListBuilder() {}
  
  static RecordListBuilder create()
  {
    return new RecordListBuilder();
  }
  
  /**
   * Tag 10 is 1 times eight plus two, matching field number 1 that RecordList writes. Each record
   * is finished by its own sub-builder before it is appended, so records keep the order they were
   * read in.
   */
  private RecordListBuilder mergeFromStream(d input, g extensionRegistry)
  {
    for (;;)
    {
      int tag = input.a();
      switch (tag)
      {
      case 0: 
        return this;
      case 10: 
        BehaviorV2Builder subBuilder = BehaviorV2.newBuilder();
        input.a(subBuilder, extensionRegistry);
        BehaviorV2 record = subBuilder.build();
        if (record == null) {
          throw new NullPointerException();
        }
        if ((presenceBits & 0x1) != 1)
        {
          records = new ArrayList(records);
          presenceBits |= 0x1;
        }
        records.add(record);
        break;
      default: 
        // unknown field: stop once it can no longer be skipped
        if (!input.b(tag)) {
          return this;
        }
        break;
      }
    }
  }
  
  public final RecordList build()
  {
    RecordList result = new RecordList();
    
    int presenceBits = this.presenceBits;
    if ((this.presenceBits & 0x1) == 1)
    {
      // Clearing the bit after wrapping makes the next append copy into a fresh ArrayList, which
      // leaves the returned message's list as it was.
      records = Collections.unmodifiableList(records);
      this.presenceBits &= 0xFFFFFFFE;
    }
    result.records = records;
    return result;
  }
  
  private RecordListBuilder copy()
  {
    return new RecordListBuilder().mergeFrom(build());
  }
  
  @Override
  public final Object clone()
  {
    return copy();
  }
  
  public final RecordListBuilder mergeFrom(RecordList other)
  {
    if (other == RecordList.getDefaultInstance()) {
      return this;
    }
    if (!other.records.isEmpty()) {
      if (records.isEmpty())
      {
        // The list is adopted by reference, and the cleared bit makes a later append copy it
        // first. Example: empty records with other [B, C] takes other's list, while records [A]
        // with other [B, C] goes below and gives [A, B, C].
        records = other.records;
        presenceBits &= 0xFFFFFFFE;
      }
      else
      {
        if ((presenceBits & 0x1) != 1)
        {
          records = new ArrayList(records);
          presenceBits |= 0x1;
        }
        records.addAll(other.records);
      }
    }
    return this;
  }
  
  @Override
  public final b d()
  {
    return copy();
  }
  
  @Override
  public final i c()
  {
    return copy();
  }
  
  @Override
  public final o b(d input, g extensionRegistry)
  {
    return mergeFromStream(input, extensionRegistry);
  }
  
  @Override
  public final b a(d input, g extensionRegistry)
  {
    return mergeFromStream(input, extensionRegistry);
  }
}
