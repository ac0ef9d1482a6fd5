/*
 * Builds PropertyPair messages either from input read tag by tag in mergeFromStream or from
 * another builder in copyCurrent. Each field read sets its presence bit: 0x1 type, 0x2 operator,
 * 0x4 name, matching PropertyPair's bits one to one. build copies values and bits into a new
 * PropertyPair without checking them, and copyCurrent rebuilds a fresh builder from that result.
 */
package com.lanretro.starmobile.engine.proto;

public final class PropertyPairBuilder extends com.lanretro.starmobile.engine.d.a.a.a.i {

	private int bits;
	private int type;
	/**
	 * operator starts at 1 and name at "", matching the default instance, so unset fields build to
	 * the default values; type starts at 0.
	 */
	private int operator = 1;
	private Object name = "";

	PropertyPairBuilder() {
	}

	/**
	 * Copies all three values but only the presence bits that were set, so an unset operator reads 1
	 * and an unset type reads 0. No required-field check happens here.
	 */
	public PropertyPair build() {
		int fromBits = this.bits;
		int resultBits = 0;
		if((fromBits & 0x1) == 0x1) resultBits |= 0x1;
		PropertyPair res = new PropertyPair();
		res.type = this.type;
		if((fromBits & 0x2) == 0x2) resultBits = (resultBits | 0x2);
		res.operator = this.operator;
		if((fromBits & 0x4) == 0x4) resultBits = (resultBits | 0x4);
		res.name = this.name;
		res.bits = resultBits;
		return res;
	}

	@Override
	public com.lanretro.starmobile.engine.d.a.a.a.b a(com.lanretro.starmobile.engine.d.a.a.a.d input, com.lanretro.starmobile.engine.d.a.a.a.g extensionRegistry) {
		return mergeFromStream(input);
	}

	@Override
	public com.lanretro.starmobile.engine.d.a.a.a.o b(com.lanretro.starmobile.engine.d.a.a.a.d input, com.lanretro.starmobile.engine.d.a.a.a.g extensionRegistry) {
		return mergeFromStream(input);
	}

	@Override
	public com.lanretro.starmobile.engine.d.a.a.a.i c() {
		return copyCurrent();
	}

	@Override
	public Object clone() {
		return copyCurrent();
	}

	@Override
	public com.lanretro.starmobile.engine.d.a.a.a.b d() {
		return copyCurrent();
	}

	/**
	 * Copies only the fields marked present. getName may decode the stored bytes, so the copy
	 * holds a String.
	 */
	private PropertyPairBuilder copyCurrent() {
		PropertyPairBuilder res = new PropertyPairBuilder();
		PropertyPair other = build();
		if(other != PropertyPair.getDefaultInstance()) {
			if(other.hasType()) {
				int typeValue = other.getType();
				res.bits = (res.bits | 0x1);
				res.type = typeValue;
			}
			if(other.hasOperator()) {
				int operatorValue = other.getOperator();
				res.bits = (res.bits | 0x2);
				res.operator = operatorValue;
			}
			if(other.hasName()) {
				String nameValue = other.getName();
				if(nameValue == null)
					throw new NullPointerException();
				res.bits = (res.bits | 0x4);
				res.name = nameValue;
			}
		}
		return res;
	}

	/**
	 * The extension registry is not passed here. A repeated tag overwrites the earlier value.
	 */
	private PropertyPairBuilder mergeFromStream(com.lanretro.starmobile.engine.d.a.a.a.d input) {
		// Tag 0 ends the input; unknown tags are skipped until skipping reports the end.
		while(true) {
			int readVarintUntil = input.a();
			switch(readVarintUntil) {
				// Tag 16 is field 2 (2 × 8) as a varint, wire type 0.
				case 16:
					this.bits = (this.bits | 0x2);
					this.operator = input.d();
					continue;
				default:
					// A false return ends parsing and keeps every field read so far.
					if(!input.b(readVarintUntil))
						return this;
					else
						continue;
				case 0:
					return this;
				// Tag 8 is field 1 (1 × 8) as a varint.
				case 8:
					this.bits = (this.bits | 0x1);
					this.type = input.f();
					continue;
				// Tag 26 is field 3 (3 × 8 + 2), length-delimited.
				case 26:
					this.bits = (this.bits | 0x4);
					// The value from input.e() is stored as it is; PropertyPair.getName turns it
					// into a String later.
					this.name = input.e();
					continue;
			}
		}
	}

}
