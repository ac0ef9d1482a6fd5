/*
 * Builds GreywareBehaviors from added BehaviorGroupBuilder results, from another message through
 * mergeFrom, or from tagged input through mergeFromStream. items is in one of three states: the
 * shared empty list, a list borrowed from a message with bit 0x1 clear, or this builder's own
 * ArrayList with bit 0x1 set. ensureItemsMutable copies the list before any add. buildPartial
 * freezes the list and hands it to the result, and build also throws p when that result fails
 * isInitialized.
 */
package com.lanretro.starmobile.engine.proto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builder for GreywareBehaviors, using the same copy-on-write scheme as BehaviorGroupBuilder: bit 0x1 set means
 * items is this builder's own ArrayList.
 */
public final class GreywareBehaviorsBuilder extends com.lanretro.starmobile.engine.d.a.a.a.i {

	private int bits;
	private List items =
		Collections.emptyList();

	GreywareBehaviorsBuilder() {
	}
	/**
	 * buildPartial runs before the check, so even when p is thrown, the list has been frozen and
	 * the next add will copy it.
	 */
	public GreywareBehaviors build() {
		GreywareBehaviors res = buildPartial();
		if(!res.isInitialized())
			throw new com.lanretro.starmobile.engine.d.a.a.a.p();
		return res;
	}

	/**
	 * builderForValue.build() throws p for an invalid batch. By then the list may already have
	 * been copied, but nothing is added.
	 */
	public GreywareBehaviorsBuilder addItem(BehaviorGroupBuilder builderForValue) {
		ensureItemsMutable();
		this.items.add(builderForValue.build());
		return this;
	}

	@Override
	public com.lanretro.starmobile.engine.d.a.a.a.b a(com.lanretro.starmobile.engine.d.a.a.a.d input, com.lanretro.starmobile.engine.d.a.a.a.g extensionRegistry) {
		return mergeFromStream(input, extensionRegistry);
	}

	public GreywareBehaviors buildPartial() {
		// No validity check is made here, so entries parsed without a check reach the result
		// unchanged.
		GreywareBehaviors result = new GreywareBehaviors();
		int fromBits = this.bits;
		if((this.bits & 0x1) == 0x1) {
			// The list is wrapped, not copied, and the builder keeps the wrapped list too. The
			// result and the builder share it until bit 0x1 forces a copy.
			this.items = Collections.unmodifiableList(this.items);
			this.bits = (this.bits & ~(0x1));
		}
		result.items = this.items;
		return result;
	}

	@Override
	public com.lanretro.starmobile.engine.d.a.a.a.o b(com.lanretro.starmobile.engine.d.a.a.a.d input, com.lanretro.starmobile.engine.d.a.a.a.g extensionRegistry) {
		return mergeFromStream(input, extensionRegistry);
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

	private GreywareBehaviorsBuilder copyCurrent() {
		// The copy starts empty, so mergeFrom takes the frozen list by reference instead of
		// copying its entries.
		GreywareBehaviorsBuilder res = new GreywareBehaviorsBuilder();
		res.mergeFrom(buildPartial());
		return res;
	}

	private void ensureItemsMutable() {
		if((this.bits & 0x1) != 0x1) {
			// Copies whichever list is current, whether the shared empty one or a borrowed one, so
			// no message sees later adds.
			this.items = new ArrayList(this.items);
			this.bits = (this.bits | 0x1);
		}
	}

	/**
	 * The default instance adds nothing. When this list is empty, it adopts the other message's
	 * list by reference and clears the bit, so the next add copies instead of writing into the
	 * other message.
	 */
	public GreywareBehaviorsBuilder mergeFrom(GreywareBehaviors other) {
		if(other == GreywareBehaviors.getDefaultInstance()) return this;
		// When both lists are non-empty they are joined with this builder's entries first: merging
		// [A] with [B, C] gives [A, B, C].
		if(!other.items.isEmpty()) {
			if(this.items.isEmpty()) {
				this.items = other.items;
				this.bits = (this.bits & ~(0x1));
			} else {
				ensureItemsMutable();
				this.items.addAll(other.items);
			}
		}
		return this;
	}

	private GreywareBehaviorsBuilder mergeFromStream(com.lanretro.starmobile.engine.d.a.a.a.d input, com.lanretro.starmobile.engine.d.a.a.a.g extensionRegistry) {
		// Tag 0 ends the input; unknown tags are skipped until skipping reports the end.
		while(true) {
			int readVarintUntil = input.a();
			switch(readVarintUntil) {
				// Tag 18 is field 2 (2 × 8) with wire type 2. Entries are kept via buildPartial
				// without a check; build() checks them later through isInitialized.
				case 18: {
					BehaviorGroupBuilder getMessage = BehaviorGroup.newBuilder();
					// input.a fills the nested builder from this field's embedded bytes, passing
					// the same extensionRegistry.
					input.a(getMessage, extensionRegistry);
					BehaviorGroup value = getMessage.buildPartial();
					if(value == null)
						throw new NullPointerException();
					ensureItemsMutable();
					this.items.add(value);
					continue;
				}
				default:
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
