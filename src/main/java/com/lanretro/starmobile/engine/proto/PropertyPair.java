/*
 * Holds one pair whose name is stored either as a String or as a c value, and getName and
 * getNameBytes each swap in the form they return so later calls reuse it. Writing through a()
 * first calls l(), which caches the size and, through getNameBytes, leaves name in its c form.
 * Only fields whose bit is set are then emitted. isInitialized caches its answer the same way, so
 * fields and bits must not change once either is called. PropertyPairBuilder.build fills the
 * fields, and the default instance uses type 0, operator 1 and an empty name.
 */
package com.lanretro.starmobile.engine.proto;

import java.io.IOException;

/**
 * Message with type (field 1, required), operator (field 2, optional, default 1) and name (field 3,
 * required). Bits 0x1, 0x2 and 0x4 record which of these were set.
 */
public final class PropertyPair extends com.lanretro.starmobile.engine.d.a.a.a.h {

	private static final PropertyPair DEFAULT_INSTANCE;
	/**
	 * -1 unknown, 1 passed, 0 failed; set only by isInitialized.
	 */
	private byte initialized = -1;
	/**
	 * -1 until l() first runs; never reset afterwards.
	 */
	private int memoizedSize = -1;
	int bits;
	int type;
	int operator;
	/**
	 * Holds either a String or the byte form c. getName and getNameBytes each swap in the form
	 * they produce.
	 */
	Object name;

	static {
		DEFAULT_INSTANCE = new PropertyPair('\0');
		DEFAULT_INSTANCE.type = 0;
		DEFAULT_INSTANCE.operator = 1;
		DEFAULT_INSTANCE.name = "";
	}

	PropertyPair() {
		this((byte)0);
	}

	private PropertyPair(byte unused) {
	}

	// Only used for the shared default instance.
	private PropertyPair(char unused) {
		super((byte)0);
	}

	public static PropertyPair getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static PropertyPairBuilder newBuilder() {
		return new PropertyPairBuilder();
	}

	@Override
	public void a(com.lanretro.starmobile.engine.d.a.a.a.e output) throws IOException {
		l();
		// Only set fields are written. type and operator use different write methods, and l() must
		// use the matching size methods d and c.
		if((this.bits & 0x1) == 0x1)
			output.b(1, this.type);
		if((this.bits & 0x2) == 0x2)
			output.a(2, this.operator);
		if((this.bits & 0x4) == 0x4)
			output.a(3, getNameBytes());
	}

	public int getType() {
		return this.type;
	}

	public int getOperator() {
		return this.operator;
	}

	public String getName() {
		Object value = this.name;
		if(value instanceof String) return (String)value;
		com.lanretro.starmobile.engine.d.a.a.a.c c = (com.lanretro.starmobile.engine.d.a.a.a.c)value;
		String s = c.c();
		// Cache the decoded string only when the bytes are valid UTF-8.
		if(com.lanretro.starmobile.engine.d.a.a.a.j.a(c))
			this.name = s;
		return s;
	}

	public boolean hasType() {
		return (this.bits & 0x1) == 0x1;
	}

	public boolean hasOperator() {
		return (this.bits & 0x2) == 0x2;
	}

	public boolean hasName() {
		return (this.bits & 0x4) == 0x4;
	}

	/**
	 * Requires type and name. Operator may be absent, in which case it reads as 1.
	 */
	public boolean isInitialized() {
		byte state = this.initialized;
		if(state != -1) {
			if(state != 1)
				return false;
			else
				return true;
		}
		// type is checked before name, and either one missing caches 0.
		if(!hasType()) {
			this.initialized = 0;
			return false;
		}
		if(!hasName()) {
			this.initialized = 0;
			return false;
		}
		this.initialized = 1;
		return true;
	}

	@Override
	public int l() {
		int size = this.memoizedSize;
		if(size != -1) return size;
		size = 0;
		// Example: with only bits 0x1 and 0x4 set, the size is e.d(1, type) plus e.b(3, name
		// bytes); operator adds nothing even though it holds 1.
		if((this.bits & 0x1) == 0x1)
			size += com.lanretro.starmobile.engine.d.a.a.a.e.d(1, this.type);
		if((this.bits & 0x2) == 0x2)
			size += com.lanretro.starmobile.engine.d.a.a.a.e.c(2, this.operator);
		if((this.bits & 0x4) == 0x4)
			size += com.lanretro.starmobile.engine.d.a.a.a.e.b(3, getNameBytes());
		this.memoizedSize = size;
		return size;
	}

	/**
	 * Converts a String name to bytes once and caches the result, so repeated size and write calls
	 * encode it only one time.
	 */
	private com.lanretro.starmobile.engine.d.a.a.a.c getNameBytes() {
		Object value = this.name;
		// After this name holds the c value, so getName decodes it again on its next call and
		// caches a String only if j.a accepts the bytes.
		if(value instanceof String) {
			com.lanretro.starmobile.engine.d.a.a.a.c b = com.lanretro.starmobile.engine.d.a.a.a.c.a((String)value);
			this.name = b;
			return b;
		} else {
			return (com.lanretro.starmobile.engine.d.a.a.a.c)value;
		}
	}

}
