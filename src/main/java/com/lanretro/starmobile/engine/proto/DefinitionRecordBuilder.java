/*
 * Accumulates fields for a DefinitionRecord and produces the record. Fields arrive from setters,
 * from another record via mergeFrom, or from a d input via parseFrom. buildPartial copies every
 * field and maps bits one to one. build adds the required-field check and throws p when name,
 * category or id is missing. Copying (clone, c and d) goes through buildPartial and mergeFrom, so
 * only fields marked present reach the copy. The constructor's String and Entries defaults keep
 * unset fields non-null in every built record.
 */
package com.lanretro.starmobile.engine.proto;

import com.lanretro.starmobile.engine.d.a.a.a.b;
import com.lanretro.starmobile.engine.d.a.a.a.d;
import com.lanretro.starmobile.engine.d.a.a.a.g;
import com.lanretro.starmobile.engine.d.a.a.a.i;
import com.lanretro.starmobile.engine.d.a.a.a.o;
import com.lanretro.starmobile.engine.d.a.a.a.p;

public final class DefinitionRecordBuilder extends i {
  /**
   * Uses the same layout as DefinitionRecord.bits: 1 name, 2 category, 4 id, 8 behaviors, 16
   * priority.
   */
  private int bits;
  private Object name;
  private Object value;
  private int weight;
  private Entries operator;
  private int limit;

  DefinitionRecordBuilder() {
    this.name = "";
    this.value = "";
    this.operator = Entries.getDefaultInstance();
  }

  public final DefinitionRecordBuilder setWeight(int value) {
    this.bits |= 4;
    this.weight = value;
    return this;
  }

  /**
   * Takes over only the fields that other marks present; an unset field in other leaves this
   * builder's value and bit alone. Strings and ints overwrite. Behaviors is merged entry by entry
   * when this builder already holds a set, non-default Entries.
   */
  public final DefinitionRecordBuilder mergeFrom(DefinitionRecord other) {
    if(other == DefinitionRecord.getDefaultInstance()) {
      return this;
    } else {
      if(other.hasName()) {
        this.setName(other.getName());
      }

      if(other.hasCategory()) {
        this.setValue(other.getCategory());
      }

      if(other.hasId()) {
        this.setWeight(other.getId());
      }

      if(other.hasBehaviors()) {
        Entries otherOperator = other.getBehaviors();
        // Merging is needed only when this side holds real content. Otherwise the other's Entries
        // is taken by reference.
        if((this.bits & 8) == 8 && this.operator != Entries.getDefaultInstance()) {
          otherOperator = Entries.newBuilderFrom(this.operator).mergeFrom(otherOperator).buildPartial();
        }

        this.operator = otherOperator;
        this.bits |= 8;
      }

      if(other.hasPriority()) {
        int otherLimit = other.getPriority();
        this.bits |= 16;
        this.limit = otherLimit;
      }

      return this;
    }
  }

  public final DefinitionRecordBuilder setName(String value) {
    // Null is rejected before bits changes, so a failed call leaves the builder unchanged.
    if(value == null) {
      throw new NullPointerException();
    } else {
      this.bits |= 1;
      this.name = value;
      return this;
    }
  }

  public final DefinitionRecord build() {
    DefinitionRecord result = this.buildPartial();
    // A missing name, category or id fails here. buildPartial alone would return the incomplete
    // record.
    if(!result.isInitialized()) {
      throw new p();
    } else {
      return result;
    }
  }

  @Override
  public final b a(d input, g extensionRegistry) {
    return this.parseFrom(input, extensionRegistry);
  }

  public final DefinitionRecordBuilder setValue(String value) {
    if(value == null) {
      throw new NullPointerException();
    } else {
      this.bits |= 2;
      this.value = value;
      return this;
    }
  }

  public final DefinitionRecord buildPartial() {
    int to_bitField0_ = 0;
    DefinitionRecord result = new DefinitionRecord();
    int from_bitField0_ = this.bits;
    if((from_bitField0_ & 1) == 1) {
      to_bitField0_ |= 1;
    }

    // Every field is copied whether set or not; only the result's bits decide what l() and a(e)
    // include.
    result.name = this.name;
    if((from_bitField0_ & 2) == 2) {
      to_bitField0_ |= 2;
    }

    result.value = this.value;
    if((from_bitField0_ & 4) == 4) {
      to_bitField0_ |= 4;
    }

    result.weight = this.weight;
    if((from_bitField0_ & 8) == 8) {
      to_bitField0_ |= 8;
    }

    result.operator = this.operator;
    if((from_bitField0_ & 16) == 16) {
      to_bitField0_ |= 16;
    }

    result.limit = this.limit;
    result.bits = to_bitField0_;
    return result;
  }

  @Override
  public final o b(d input, g extensionRegistry) {
    return this.parseFrom(input, extensionRegistry);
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
   * Tags follow field << 3 | wire type. Tags 10, 18 and 34 are fields 1, 2 and 4 length-delimited;
   * tags 24 and 40 are fields 3 and 5 varint. Tag 0 ends the loop, and any other tag continues
   * only while input.b(tag) returns true.
   */
  private DefinitionRecordBuilder parseFrom(d input, g extensionRegistry) {
    while(true) {
      int tag = input.a();
      switch(tag) {
        case 0: {
          return this;
        }
        case 10: {
          this.bits |= 1;
          this.name = input.e();
          break;
        }
        case 18: {
          this.bits |= 2;
          this.value = input.e();
          break;
        }
        case 24: {
          this.bits |= 4;
          this.weight = input.f();
          break;
        }
        case 34: {
          // When field 4 appears again, its content is merged into the earlier Entries rather than
          // replacing it, because this builder starts from this.operator when bit 8 is set.
          EntriesBuilder entriesBuilder = Entries.newBuilder();
          if((this.bits & 8) == 8) {
            entriesBuilder.mergeFrom(this.operator);
          }

          input.a(entriesBuilder, extensionRegistry);
          Entries parsed = entriesBuilder.buildPartial();
          if(parsed == null) {
            throw new NullPointerException();
          }

          this.operator = parsed;
          this.bits |= 8;
          break;
        }
        case 40: {
          this.bits |= 16;
          this.limit = input.f();
          break;
        }
        default: {
          if(input.b(tag)) {
            break;
          }

          return this;
        }
      }
    }
  }

  /**
   * Only present fields reach the copy. A field that is unset here keeps the constructor default
   * in the copy, not this builder's stored value.
   */
  private DefinitionRecordBuilder copyBuilder() {
    return new DefinitionRecordBuilder().mergeFrom(this.buildPartial());
  }
}
