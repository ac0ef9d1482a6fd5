/*
 * Wraps a list of BehaviorGroup entries, each written as field 2 in list order. l() computes the
 * size and isInitialized computes validity; each runs once and caches its result, and a() calls
 * l() before writing. GreywareBehaviorsBuilder fills items and can keep sharing that list, so
 * items must stay unchanged once either cache is filled.
 */
package com.lanretro.starmobile.engine.proto;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * Message holding repeated field 2, a list of BehaviorGroup entries.
 */
public final class GreywareBehaviors extends com.lanretro.starmobile.engine.d.a.a.a.h {

	private static final GreywareBehaviors DEFAULT_INSTANCE = new GreywareBehaviors('\0');
	/**
	 * -1 means not yet checked, 0 invalid, 1 valid. The cached answer assumes items never change
	 * after construction.
	 */
	private byte initialized = -1;
	/**
	 * -1 marks an unknown size, since 0 is a real size for an empty list.
	 */
	private int memoizedSize = -1;
	/**
	 * Assigned by the builder's buildPartial and may be the same list object the builder still
	 * holds.
	 */
	List items;

	static {
		DEFAULT_INSTANCE.items = Collections.emptyList();
	}

	GreywareBehaviors() {
		// Delegates to the private byte constructor, which leaves items null until the builder
		// assigns it.
		this((byte)0);
	}

	private GreywareBehaviors(byte unused) {
	}

	// Only used for the shared default instance.
	private GreywareBehaviors(char unused) {
		super((byte)0);
	}

	public static GreywareBehaviors getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static GreywareBehaviorsBuilder newBuilder() {
		return new GreywareBehaviorsBuilder();
	}

	public static GreywareBehaviorsBuilder toBuilder(GreywareBehaviors prototype) {
		GreywareBehaviorsBuilder b = newBuilder();
		// Depending on mergeFrom, the new builder either takes prototype's list by reference or
		// appends its entries.
		b.mergeFrom(prototype);
		return b;
	}

	/**
	 * Calls l() first so the size is computed and cached before any field is written.
	 */
	@Override
	public void a(com.lanretro.starmobile.engine.d.a.a.a.e output) throws IOException {
		l();
		for(int i = 0; i < this.items.size(); ++i) {
			// Each entry is cast to n for writing, using the same cast that l() applies when it
			// sums sizes.
			output.a(2, (com.lanretro.starmobile.engine.d.a.a.a.n)this.items.get(i));
		}
	}

	public List getItems() {
		return this.items;
	}

	public boolean isInitialized() {
		byte state = this.initialized;
		if(state != -1) {
			if(state != 1)
				return false;
			else
				return true;
		}
		// Valid only if every entry passes isInitialized. An empty list is valid.
		for(int i = 0; i < this.items.size(); ++i) {
			if(!((BehaviorGroup)this.items.get(i)).isInitialized()) {
				this.initialized = 0;
				return false;
			}
		}
		this.initialized = 1;
		return true;
	}

	@Override
	public int l() {
		int size = this.memoizedSize;
		if(size != -1) return size;
		size = 0;
		for(int i = 0; i < this.items.size(); ++i) {
			// Adds e.b(2, entry) for each entry; an empty list gives 0, which is cached like any
			// other size.
			size += com.lanretro.starmobile.engine.d.a.a.a.e.b(2, (com.lanretro.starmobile.engine.d.a.a.a.n)this.items.get(i));
		}
		this.memoizedSize = size;
		return size;
	}

}
