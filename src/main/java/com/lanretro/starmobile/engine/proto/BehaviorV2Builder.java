/*
 * Collects a name and a count for a BehaviorV2 and turns them into a message. mergeFrom fills the
 * fields from a d input, build() copies them into a new BehaviorV2, and copy() rebuilds a fresh
 * builder from that message. presenceBits is the state shared by all three: mergeFrom sets it,
 * build() maps it onto the message's bitField, and copy() reads it back through hasName and
 * hasVersion. All the one-letter overrides route to either mergeFrom or copy.
 */
package com.lanretro.starmobile.engine.proto;

import com.lanretro.starmobile.engine.d.a.a.a.b;
import com.lanretro.starmobile.engine.d.a.a.a.d;
import com.lanretro.starmobile.engine.d.a.a.a.g;
import com.lanretro.starmobile.engine.d.a.a.a.i;
import com.lanretro.starmobile.engine.d.a.a.a.o;

/**
 * Builder for BehaviorV2 with two optional fields. presenceBits 0x1 marks name as set and 0x2 marks
 * count as set.
 */
public final class BehaviorV2Builder
  extends i
{
  /**
   * Starts at 0, so a fresh builder marks neither field present. Only mergeFrom sets bits here,
   * and nothing clears them.
   */
  private int presenceBits;
  private Object name = "";
  /**
   * Goes into the message's version field, and copy() reads it back through hasVersion and
   * getVersion.
   */
  private int count;
  
  BehaviorV2Builder() {}
  
  /**
   * Reads tags until tag 0, which ends the input. Tag 10 is field 1 length-delimited (1<<3|2 =
   * 10). Tag 16 is field 2 as a varint (2<<3|0 = 16).
   */
  private BehaviorV2Builder mergeFrom(d input)
  {
    for (;;)
    {
      int tag = input.a();
      switch (tag)
      {
      case 0: 
        return this;
      case 10: 
        presenceBits |= 0x1;
        // If tag 10 appears again, the earlier name is overwritten and the bit, already set, stays
        // set.
        name = input.e();
        break;
      case 16: 
        presenceBits |= 0x2;
        count = input.d();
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
  
  static BehaviorV2Builder create()
  {
    return new BehaviorV2Builder();
  }
  
  /**
   * name and count are always copied, so unset fields carry their initial values. Only presence
   * bits set in this builder are carried over.
   */
  public final BehaviorV2 build()
  {
    BehaviorV2 result = new BehaviorV2();
    int presenceBits = this.presenceBits;
    
    int presenceBits0 = 0;
    if ((presenceBits & 0x1) == 1) {
      presenceBits0 |= 0x1;
    }
    result.name = name;
    if ((this.presenceBits & 0x2) == 2) {
      presenceBits0 |= 0x2;
    }
    result.version = count;
    result.bitField = presenceBits0;
    return result;
  }
  
  /**
   * Goes through build(), so only fields marked present reach the new builder. A built default
   * instance yields an empty builder.
   */
  private BehaviorV2Builder copy()
  {
    BehaviorV2Builder builder = new BehaviorV2Builder();
    BehaviorV2 other = build();
    // This is a reference comparison: only the shared default instance itself skips the field
    // copying below.
    if (other != BehaviorV2.getDefaultInstance())
    {
      if (other.hasName())
      {
        String value = other.getName();
        if (value == null) {
          throw new NullPointerException();
        }
        builder.presenceBits |= 0x1;
        builder.name = value;
      }
      if (other.hasVersion())
      {
        int value = other.getVersion();
        builder.presenceBits |= 0x2;
        builder.count = value;
      }
    }
    return builder;
  }
  
  @Override
  public final Object clone()
  {
    return copy();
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
    // Both parse overrides ignore extensionRegistry and delegate to mergeFrom, so parsing merges
    // into this builder rather than starting fresh.
    return mergeFrom(input);
  }
  
  @Override
  public final b a(d input, g extensionRegistry)
  {
    return mergeFrom(input);
  }
}
