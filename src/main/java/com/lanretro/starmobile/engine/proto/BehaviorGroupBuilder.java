/*
 * Collects BehaviorDefinition items and turns them into BehaviorGroup messages, either from
 * addProperty calls or by parsing field 1 entries from an input. buildPartial hands the current
 * list to the result, and build adds the initialization check. copyCurrent backs clone, c and d.
 * Built groups share the list, so ensureItemsMutable must run before every write.
 */
package com.lanretro.starmobile.engine.proto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builder for BehaviorGroup. Bit 0x1 of bits is set only while items is a private ArrayList that this
 * builder may write to. When the bit is clear, the list may be shared and is copied before any
 * add.
 */
public final class BehaviorGroupBuilder extends com.lanretro.starmobile.engine.d.a.a.a.i {

	private int bits;
	private List items =
		Collections.emptyList();

	BehaviorGroupBuilder() {
	}
	/**
	 * Throws p when isInitialized on the result is false. buildPartial skips that check.
	 */
	public BehaviorGroup build() {
		// Each item's isInitialized runs here, so a definition that lacks a name or priority fails
		// the whole group.
		BehaviorGroup res = buildPartial();
		if(!res.isInitialized())
			throw new com.lanretro.starmobile.engine.d.a.a.a.p();
		return res;
	}

	/**
	 * Freezes the list and hands the same object to the result. A later add on this builder then
	 * copies first, so it never changes a batch already built.
	 */
	public BehaviorGroup buildPartial() {
		BehaviorGroup result = new BehaviorGroup();
		int fromBits = this.bits;
		if((this.bits & 0x1) == 0x1) {
			this.items = Collections.unmodifiableList(this.items);
			this.bits = (this.bits & ~(0x1));
		}
		result.items = this.items;
		return result;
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

	public BehaviorGroupBuilder addProperty(BehaviorDefinition value) {
		// A null value is rejected before the list is touched, so the builder stays unchanged.
		if(value == null)
			throw new NullPointerException();
		// Copying first keeps groups that were already built from seeing this item.
		ensureItemsMutable();
		this.items.add(value);
		return this;
	}

	@Override
	public com.lanretro.starmobile.engine.d.a.a.a.b a(com.lanretro.starmobile.engine.d.a.a.a.d input, com.lanretro.starmobile.engine.d.a.a.a.g extensionRegistry) {
		return mergeFromStream(input, extensionRegistry);
	}

	@Override
	public com.lanretro.starmobile.engine.d.a.a.a.o b(com.lanretro.starmobile.engine.d.a.a.a.d input, com.lanretro.starmobile.engine.d.a.a.a.g extensionRegistry) {
		return mergeFromStream(input, extensionRegistry);
	}

	/**
	 * The new builder starts empty, so it takes the built list by reference with the bit clear.
	 * The first add on either builder copies it.
	 */
	private BehaviorGroupBuilder copyCurrent() {
		BehaviorGroupBuilder res = new BehaviorGroupBuilder();
		BehaviorGroup other = buildPartial();
		// An empty list copies nothing, and the new builder keeps its own empty list.
		if(other != BehaviorGroup.getDefaultInstance() && !other.items.isEmpty()) {
			if(res.items.isEmpty()) {
				res.items = other.items;
				res.bits = (res.bits & ~(0x1));
			} else {
				res.ensureItemsMutable();
				res.items.addAll(other.items);
			}
		}
		return res;
	}

	private void ensureItemsMutable() {
		if((this.bits & 0x1) != 0x1) {
			// For example, after buildPartial froze a list of n items, the next add copies those n
			// items into a new ArrayList and sets the bit. The frozen list stays with the built
			// group.
			this.items = new ArrayList(this.items);
			this.bits = (this.bits | 0x1);
		}
	}

	private BehaviorGroupBuilder mergeFromStream(com.lanretro.starmobile.engine.d.a.a.a.d input, com.lanretro.starmobile.engine.d.a.a.a.g extensionRegistry) {
		// Tag 0 ends the input; unknown tags are skipped until skipping reports the end.
		while(true) {
			int readVarintUntil = input.a();
			switch(readVarintUntil) {
				// Tag 10 is field 1 (1 × 8) plus wire type 2. Each occurrence adds one
				// length-delimited BehaviorDefinition.
				case 10: {
					BehaviorDefinitionBuilder getMessage = BehaviorDefinition.newBuilder();
					input.a(getMessage, extensionRegistry);
					// buildResult skips the initialization check, so a parsed definition missing a
					// name or priority is still added; build() on the group then throws p.
					addProperty(getMessage.buildResult());
					continue;
				}
				default:
					// When input.b returns false for an unknown tag, parsing stops and keeps the
					// items added so far.
					if(!input.b(readVarintUntil))
						return this;
					else
						continue;
				case 0:
					return this;
			}
		}
	}

}
