/*
 * Collects field values for PropertyMatch and sets the matching presence bits, either by parsing
 * or by copying. parseFrom reads tag after tag, storing each known field and setting its bit,
 * until tag 0 or an unknown tag that b(tag) doesn't accept. buildPartial then moves all values and
 * the bit mask into a new message. The copy methods rebuild a fresh builder from such a message,
 * carrying over only fields marked present.
 */
package com.lanretro.starmobile.engine.proto;

import com.lanretro.starmobile.engine.d.a.a.a.b;
import com.lanretro.starmobile.engine.d.a.a.a.c;
import com.lanretro.starmobile.engine.d.a.a.a.d;
import com.lanretro.starmobile.engine.d.a.a.a.g;
import com.lanretro.starmobile.engine.d.a.a.a.i;
import com.lanretro.starmobile.engine.d.a.a.a.o;

public final class PropertyMatchBuilder extends i {
  private int bits;
  private int kind;
  private Object text;
  private int count;
  private long size;
  private c data;

  /**
   * text and data start as the empty string and c.a, so unset fields never hold null.
   */
  PropertyMatchBuilder() {
    this.text = "";
    this.data = c.a;
  }

  /**
   * The copy takes text through getText, so even a source whose text was stored as bytes gives the
   * copy a String.
   */
  private PropertyMatchBuilder copyBuilder() {
    PropertyMatchBuilder copy = new PropertyMatchBuilder();
    PropertyMatch source = this.buildPartial();
    if(source == PropertyMatch.getDefaultInstance()) {
      return copy;
    }

    if(source.hasKind()) {
      int sourceKind = source.getKind();
      copy.bits |= 1;
      copy.kind = sourceKind;
    }

    if(source.hasText()) {
      String sourceText = source.getText();
      if(sourceText != null) {
        copy.bits |= 2;
        copy.text = sourceText;
      }
      else {
        throw new NullPointerException();
      }
    }

    if(source.hasCount()) {
      int sourceCount = source.getCount();
      copy.bits |= 4;
      copy.count = sourceCount;
    }

    if(source.hasSize()) {
      long sourceSize = source.getSize();
      copy.bits |= 8;
      copy.size = sourceSize;
    }

    if(source.hasData()) {
      c sourceData = source.getData();
      if(sourceData != null) {
        copy.bits |= 16;
        copy.data = sourceData;
      }
      else {
        throw new NullPointerException();
      }
    }

    return copy;
  }

  public final PropertyMatch buildPartial() {
    // Every value is copied whatever its bit; only the bit mask decides which fields count as
    // present. buildPartial doesn't check that kind is set.
    int to_bitField0_ = 0;
    PropertyMatch result = new PropertyMatch();
    int from_bitField0_ = this.bits;
    if((from_bitField0_ & 1) == 1) {
      to_bitField0_ |= 1;
    }

    result.kind = this.kind;
    if((from_bitField0_ & 2) == 2) {
      to_bitField0_ |= 2;
    }

    result.text = this.text;
    if((from_bitField0_ & 4) == 4) {
      to_bitField0_ |= 4;
    }

    result.count = this.count;
    if((from_bitField0_ & 8) == 8) {
      to_bitField0_ |= 8;
    }

    result.size = this.size;
    if((from_bitField0_ & 16) == 16) {
      to_bitField0_ |= 16;
    }

    result.data = this.data;
    result.bits = to_bitField0_;
    return result;
  }

  @Override
  public final b a(d input, g extensionRegistry) {
    return this.parseFrom(input);
  }

  @Override
  public final o b(d input, g extensionRegistry) {
    return this.parseFrom(input);
  }

  @Override
  public final i c() {
    return this.copyBuilder();
  }

  @Override
  public final Object clone() {
    return this.copyBuilder();
  }

  @Override
  public final b d() {
    return this.copyBuilder();
  }

  /**
   * Each tag is the field number shifted left by three, combined with the wire type. For example,
   * 42 is 5 << 3 | 2, the length-delimited data field, and 8 is 1 << 3 | 0, the varint kind field.
   * Repeated fields overwrite earlier values.
   */
  private PropertyMatchBuilder parseFrom(d input) {
    while(true) {
      int tag = input.a();
      switch(tag) {
        case 0: {
          return this;
        }
        case 8: {
          this.bits |= 1;
          this.kind = input.f();
          break;
        }
        case 18: {
          this.bits |= 2;
          // text is kept in byte form here; PropertyMatch.getText decodes it on demand.
          this.text = input.e();
          break;
        }
        case 24: {
          this.bits |= 4;
          this.count = input.d();
          break;
        }
        case 32: {
          this.bits |= 8;
          this.size = input.c();
          break;
        }
        case 42: {
          this.bits |= 16;
          this.data = input.e();
          break;
        }
        default: {
          // If b(tag) returns true the loop goes on to the next tag; otherwise parsing stops and
          // the builder is returned as it stands.
          if(input.b(tag)) {
            break;
          }

          return this;
        }
      }
    }
  }
}
