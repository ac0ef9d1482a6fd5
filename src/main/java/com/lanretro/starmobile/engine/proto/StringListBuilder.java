/*
 * Gathers values from parsed input or from other StringLists and passes them to a new StringList
 * in build. Bit 0x1 of presenceBits marks values as an l this builder made with new l(values).
 * While that bit is clear, values may be l.a, the list given to a built message or one taken from
 * another StringList, so every append first wraps it in a new l.
 */
package com.lanretro.starmobile.engine.proto;

import com.lanretro.starmobile.engine.d.a.a.a.b;
import com.lanretro.starmobile.engine.d.a.a.a.d;
import com.lanretro.starmobile.engine.d.a.a.a.g;
import com.lanretro.starmobile.engine.d.a.a.a.i;
import com.lanretro.starmobile.engine.d.a.a.a.l;
import com.lanretro.starmobile.engine.d.a.a.a.m;
import com.lanretro.starmobile.engine.d.a.a.a.o;

public final class StringListBuilder
  extends i
{
  private int presenceBits;
  private m values = l.a;
  
  StringListBuilder() {}
  
  /**
   * Tag 10 is 1 times eight plus two, matching field number 1 that StringList writes. Each value
   * from input.e() is appended in the order it is read.
   */
  private StringListBuilder mergeFromStream(d input)
  {
    for (;;)
    {
      int tag = input.a();
      switch (tag)
      {
      case 0: 
        return this;
      case 10: 
        if ((presenceBits & 0x1) != 1)
        {
          values = new l(values);
          presenceBits |= 0x1;
        }
        values.a(input.e());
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
  
  static StringListBuilder create()
  {
    return new StringListBuilder();
  }
  
  public final StringList build()
  {
    StringList result = new StringList();
    
    int presenceBits = this.presenceBits;
    if ((this.presenceBits & 0x1) == 1)
    {
      // Clearing the bit after wrapping in a q makes the next append build a new l, instead of
      // changing the list given to result.
      values = new com.lanretro.starmobile.engine.d.a.a.a.q(values);
      this.presenceBits &= 0xFFFFFFFE;
    }
    result.values = values;
    
    return result;
  }
  
  private StringListBuilder copy()
  {
    return new StringListBuilder().mergeFrom(build());
  }
  
  @Override
  public final Object clone()
  {
    return copy();
  }
  
  public final StringListBuilder mergeFrom(StringList other)
  {
    if (other == StringList.getDefaultInstance()) {
      return this;
    }
    if (!other.values.isEmpty()) {
      if (values.isEmpty())
      {
        values = other.values;
        presenceBits &= 0xFFFFFFFE;
      }
      else
      {
        if ((presenceBits & 0x1) != 1)
        {
          values = new l(values);
          presenceBits |= 0x1;
        }
        values.addAll(other.values);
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
    // extensionRegistry is dropped, and mergeFromStream reads only from input.
    return mergeFromStream(input);
  }
  
  @Override
  public final b a(d input, g extensionRegistry)
  {
    return mergeFromStream(input);
  }
}
