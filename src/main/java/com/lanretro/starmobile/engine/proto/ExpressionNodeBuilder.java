/*
 * Builds ExpressionNode trees from nested builders and Event values, from another node via
 * mergeFrom, or by parsing a d input in mergeFromStream. bits records which of the five lists this
 * builder owns. The ensure methods copy a list into a fresh ArrayList and set its bit before any
 * add. buildPartial wraps the owned lists as unmodifiable and clears their bits, and mergeFrom may
 * adopt another node's list with its bit cleared. This copy-on-write scheme lets built nodes share
 * lists with the builder while later adds go to a fresh copy. build() adds the recursive
 * isInitialized check that buildPartial skips.
 */
package com.lanretro.starmobile.engine.proto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builder for ExpressionNode. Each bit marks a list this builder owns as a mutable ArrayList: 0x1
 * branches, 0x2 leaves, 0x4 groups, 0x8 links, 0x10 attributes. A clear bit means the list may be
 * shared and must be copied before writing.
 */
public final class ExpressionNodeBuilder extends com.lanretro.starmobile.engine.d.a.a.a.i {

	/**
	 * This is an ownership mask, not a presence mask: a clear bit only means the list must be
	 * copied before it is changed.
	 */
	private int bits;
	/**
	 * Each list starts as the shared empty list with its bit clear, so the first add copies it
	 * into an ArrayList.
	 */
	private List groups =
		Collections.emptyList();
	private List links =
		Collections.emptyList();
	private List leaves =
		Collections.emptyList();
	private List attributes =
		Collections.emptyList();
	private List branches =
		Collections.emptyList();

	ExpressionNodeBuilder() {
	}
	/**
	 * Throws p when any nested node, link or attribute fails its own check. The lists are frozen
	 * by buildPartial by then, but the builder stays usable.
	 */
	public ExpressionNode build() {
		ExpressionNode res = buildPartial();
		if(!res.isInitialized())
			throw new com.lanretro.starmobile.engine.d.a.a.a.p();
		return res;
	}

	/**
	 * The nested builder's build() runs before the add and throws p if the child is not
	 * initialized.
	 */
	public ExpressionNodeBuilder addBranch(ExpressionNodeBuilder builderForValue) {
		// Order matters: the list is made mutable before the add, otherwise the add would reach an
		// unmodifiable or shared list.
		ensureBranchesMutable();
		// If build() throws, the list has already become a private ArrayList, but nothing is added
		// to it.
		this.branches.add(builderForValue.build());
		return this;
	}

	@Override
	public com.lanretro.starmobile.engine.d.a.a.a.b a(com.lanretro.starmobile.engine.d.a.a.a.d input, com.lanretro.starmobile.engine.d.a.a.a.g extensionRegistry) {
		return mergeFromStream(input, extensionRegistry);
	}

	/**
	 * Each owned list is wrapped unmodifiable and its bit cleared, so the result shares the list
	 * and the next add copies it. The masks here must match the ensure methods.
	 */
	public ExpressionNode buildPartial() {
		ExpressionNode result = new ExpressionNode();
		int fromBits = this.bits;
		// Example: after two addBranch calls, bits is 0x1. Here branches becomes an unmodifiable
		// view and the bit is cleared, so a third addBranch copies the two entries into a new
		// ArrayList, and the built node still sees only two.
		if((this.bits & 0x1) == 0x1) {
			this.branches = Collections.unmodifiableList(this.branches);
			this.bits = (this.bits & ~(0x1));
		}
		result.branches = this.branches;
		if((this.bits & 0x2) == 0x2) {
			this.leaves = Collections.unmodifiableList(this.leaves);
			this.bits = (this.bits & ~(0x2));
		}
		result.leaves = this.leaves;
		if((this.bits & 0x4) == 0x4) {
			this.groups = Collections.unmodifiableList(this.groups);
			this.bits = (this.bits & ~(0x4));
		}
		result.groups = this.groups;
		if((this.bits & 0x8) == 0x8) {
			this.links = Collections.unmodifiableList(this.links);
			this.bits = (this.bits & ~(0x8));
		}
		result.links = this.links;
		if((this.bits & 0x10) == 0x10) {
			this.attributes = Collections.unmodifiableList(this.attributes);
			this.bits = (this.bits & ~(0x10));
		}
		result.attributes = this.attributes;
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

	/**
	 * Copying detaches any list shared with a built node or adopted from another, so later adds
	 * never reach those nodes.
	 */
	private void ensureAttributesMutable() {
		if((this.bits & 0x10) != 0x10) {
			this.attributes = new ArrayList(this.attributes);
			this.bits = (this.bits | 0x10);
		}
	}

	private void ensureBranchesMutable() {
		if((this.bits & 0x1) != 0x1) {
			this.branches = new ArrayList(this.branches);
			this.bits = (this.bits | 0x1);
		}
	}

	private void ensureGroupsMutable() {
		if((this.bits & 0x4) != 0x4) {
			this.groups = new ArrayList(this.groups);
			this.bits = (this.bits | 0x4);
		}
	}

	private void ensureLeavesMutable() {
		if((this.bits & 0x2) != 0x2) {
			this.leaves = new ArrayList(this.leaves);
			this.bits = (this.bits | 0x2);
		}
	}

	private void ensureLinksMutable() {
		if((this.bits & 0x8) != 0x8) {
			this.links = new ArrayList(this.links);
			this.bits = (this.bits | 0x8);
		}
	}

	/**
	 * Copies by merging a built snapshot, which also freezes this builder's lists.
	 */
	private ExpressionNodeBuilder copyCurrent() {
		// The copy starts empty, so it adopts every non-empty list by reference. Both builders
		// then hold the same frozen lists, and each copies a list on its next add to it.
		ExpressionNodeBuilder res = new ExpressionNodeBuilder();
		res.mergeFrom(buildPartial());
		return res;
	}

	/**
	 * Per field: nothing happens when the other list is empty. When this list is empty, it adopts
	 * the other list by reference and clears the bit so a later add copies it. Otherwise it
	 * appends after making this list mutable, keeping this builder's entries before the other's.
	 */
	public ExpressionNodeBuilder mergeFrom(ExpressionNode other) {
		// Only a reference test. A different node whose lists are all empty passes through the
		// checks below and changes nothing.
		if(other == ExpressionNode.getDefaultInstance()) return this;
		if(!other.branches.isEmpty()) {
			if(this.branches.isEmpty()) {
				// An adopted list may be unmodifiable, and clearing the bit makes the next add
				// copy it first.
				this.branches = other.branches;
				this.bits = (this.bits & ~(0x1));
			} else {
				ensureBranchesMutable();
				// Example: if this holds [a] and other holds [b, c], the result is [a, b, c].
				this.branches.addAll(other.branches);
			}
		}
		if(!other.leaves.isEmpty()) {
			if(this.leaves.isEmpty()) {
				this.leaves = other.leaves;
				this.bits = (this.bits & ~(0x2));
			} else {
				ensureLeavesMutable();
				this.leaves.addAll(other.leaves);
			}
		}
		if(!other.groups.isEmpty()) {
			if(this.groups.isEmpty()) {
				this.groups = other.groups;
				this.bits = (this.bits & ~(0x4));
			} else {
				ensureGroupsMutable();
				this.groups.addAll(other.groups);
			}
		}
		if(!other.links.isEmpty()) {
			if(this.links.isEmpty()) {
				this.links = other.links;
				this.bits = (this.bits & ~(0x8));
			} else {
				ensureLinksMutable();
				this.links.addAll(other.links);
			}
		}
		if(!other.attributes.isEmpty()) {
			if(this.attributes.isEmpty()) {
				this.attributes = other.attributes;
				this.bits = (this.bits & ~(0x10));
			} else {
				ensureAttributesMutable();
				this.attributes.addAll(other.attributes);
			}
		}
		return this;
	}

	/**
	 * Each nested message is parsed by a fresh builder through input.a(builder, extensionRegistry)
	 * and then appended. A repeated tag appends rather than replaces, so entries keep their input
	 * order within each field.
	 */
	private ExpressionNodeBuilder mergeFromStream(com.lanretro.starmobile.engine.d.a.a.a.d input, com.lanretro.starmobile.engine.d.a.a.a.g extensionRegistry) {
		// Tag 0 ends the input; unknown tags are skipped until skipping reports the end.
		while(true) {
			int readVarintUntil = input.a();
			switch(readVarintUntil) {
				// Tag 42 is field 5 with wire type 2. PropertyPairBuilder.build does not check
				// required fields, so a property pair missing type or name is added here; only
				// ExpressionNode.isInitialized catches it.
				case 42: {
					PropertyPairBuilder getMessage = PropertyPair.newBuilder();
					input.a(getMessage, extensionRegistry);
					PropertyPair value = getMessage.build();
					if(value == null)
						throw new NullPointerException();
					ensureAttributesMutable();
					this.attributes.add(value);
					continue;
				}
				default:
					if(!input.b(readVarintUntil))
						return this;
					else
						continue;
				// Tag 26 is field 3 (groups). Nested nodes are added without a check.
				case 26: {
					ExpressionNodeBuilder getMessage = ExpressionNode.newBuilder();
					input.a(getMessage, extensionRegistry);
					ExpressionNode value = getMessage.buildPartial();
					if(value == null)
						throw new NullPointerException();
					ensureGroupsMutable();
					this.groups.add(value);
					continue;
				}
				// Tag 18 is field 2 (leaves).
				case 18: {
					ExpressionNodeBuilder getMessage = ExpressionNode.newBuilder();
					input.a(getMessage, extensionRegistry);
					ExpressionNode value = getMessage.buildPartial();
					if(value == null)
						throw new NullPointerException();
					ensureLeavesMutable();
					this.leaves.add(value);
					continue;
				}
				// Tag 34 is field 4 (links). addLink rejects null.
				case 34: {
					EventBuilder getMessage = Event.newBuilder();
					input.a(getMessage, extensionRegistry);
					// buildPartial yields an Event without checking it, and addLink's null check
					// takes the place of the inline checks in the other cases.
					addLink(getMessage.buildPartial());
					continue;
				}
				// Tag 10 is field 1 (branches).
				case 10: {
					ExpressionNodeBuilder getMessage = ExpressionNode.newBuilder();
					input.a(getMessage, extensionRegistry);
					ExpressionNode value = getMessage.buildPartial();
					if(value == null)
						throw new NullPointerException();
					ensureBranchesMutable();
					this.branches.add(value);
					continue;
				}
				case 0:
					return this;
			}
		}
	}

	/**
	 * Public entry point for links, also used by mergeFromStream for field 4.
	 */
	public ExpressionNodeBuilder addLink(Event value) {
		if(value == null)
			throw new NullPointerException();
		ensureLinksMutable();
		this.links.add(value);
		return this;
	}

}
