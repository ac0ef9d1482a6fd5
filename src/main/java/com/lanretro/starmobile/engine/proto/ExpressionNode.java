/*
 * Tree node message with five repeated fields, sized and written through an e output.
 * ExpressionNodeBuilder.buildPartial assigns the five lists directly. Branches, leaves and groups
 * hold nested ExpressionNode values, links hold Event values and attributes hold PropertyPair
 * values. l() sums and caches the tagged size of every entry, and a(e) calls it first, then writes
 * each list in field order. isInitialized walks the whole tree once and caches the result. No list
 * may be null; the default instance and the builder's starting empty lists ensure this.
 */
package com.lanretro.starmobile.engine.proto;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * Message with five repeated fields: branches 1, leaves 2, groups 3, links 4, attributes 5.
 * Branches, leaves and groups hold further ExpressionNode messages, so the data nests as a tree.
 */
public final class ExpressionNode extends com.lanretro.starmobile.engine.d.a.a.a.h {

	private static final ExpressionNode DEFAULT_INSTANCE;
	private byte initialized = -1;
	/**
	 * The cache is never reset, so the lists must not change after the first l() call.
	 */
	private int memoizedSize = -1;
	/**
	 * These are raw lists, typed only by the casts in isInitialized. groups, leaves and branches
	 * hold ExpressionNode, links holds Event and attributes holds PropertyPair. In declaration
	 * order, their field numbers are 3, 4, 2, 5 and 1.
	 */
	List groups;
	List links;
	List leaves;
	List attributes;
	List branches;

	static {
		// The default instance gets empty lists so getters and loops never see null.
		DEFAULT_INSTANCE = new ExpressionNode('\0');
		DEFAULT_INSTANCE.branches = Collections.emptyList();
		DEFAULT_INSTANCE.leaves = Collections.emptyList();
		DEFAULT_INSTANCE.groups = Collections.emptyList();
		DEFAULT_INSTANCE.links = Collections.emptyList();
		DEFAULT_INSTANCE.attributes = Collections.emptyList();
	}

	ExpressionNode() {
		this((byte)0);
	}

	private ExpressionNode(byte unused) {
	}

	// Only used for the shared default instance.
	private ExpressionNode(char unused) {
		super((byte)0);
	}

	public static ExpressionNode getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static ExpressionNodeBuilder newBuilder() {
		return new ExpressionNodeBuilder();
	}

	/**
	 * The returned builder shares the prototype's non-empty lists by reference until its first add
	 * on each, because mergeFrom adopts them.
	 */
	public static ExpressionNodeBuilder toBuilder(ExpressionNode prototype) {
		ExpressionNodeBuilder b = newBuilder();
		b.mergeFrom(prototype);
		return b;
	}

	/**
	 * Caches the size through l(), then writes the fields in field-number order, with all entries
	 * of one field before the next.
	 */
	@Override
	public void a(com.lanretro.starmobile.engine.d.a.a.a.e output) throws IOException {
		l();
		// Each entry is written as a nested message under its field number. The cast to n is
		// needed because the lists are raw.
		for(int i = 0; i < this.branches.size(); ++i)
			output.a(1, (com.lanretro.starmobile.engine.d.a.a.a.n)this.branches.get(i));

		for(int i = 0; i < this.leaves.size(); ++i)
			output.a(2, (com.lanretro.starmobile.engine.d.a.a.a.n)this.leaves.get(i));

		for(int i = 0; i < this.groups.size(); ++i)
			output.a(3, (com.lanretro.starmobile.engine.d.a.a.a.n)this.groups.get(i));

		for(int i = 0; i < this.links.size(); ++i)
			output.a(4, (com.lanretro.starmobile.engine.d.a.a.a.n)this.links.get(i));

		for(int i = 0; i < this.attributes.size(); ++i)
			output.a(5, (com.lanretro.starmobile.engine.d.a.a.a.n)this.attributes.get(i));

	}

	public List<ExpressionNode> getBranches() {
		return this.branches;
	}

	public List<ExpressionNode> getLeaves() {
		return this.leaves;
	}

	public List<ExpressionNode> getGroups() {
		return this.groups;
	}

	public List getLinks() {
		return this.links;
	}

	public List getAttributes() {
		return this.attributes;
	}

	/**
	 * -1 means not checked yet, 0 invalid, 1 valid. Nested nodes are checked recursively,
	 * links through Event.isInitialized and attributes through PropertyPair.isInitialized. The first
	 * failure caches 0, and an instance whose lists are all empty is valid.
	 */
	public boolean isInitialized() {
		byte state = this.initialized;
		if(state != -1) {
			if(state != 1)
				return false;
			else
				return true;
		}
		// Recursion makes the first call cost grow with the tree's size; afterwards the cached
		// byte answers at once. Example: a branch holding a failing attribute fails, which caches
		// 0 here and returns before leaves are checked.
		for(int i = 0; i < this.branches.size(); ++i)
			if(!((ExpressionNode)this.branches.get(i)).isInitialized()) {
				this.initialized = 0;
				return false;
			}

		for(int i = 0; i < this.leaves.size(); ++i)
			if(!((ExpressionNode)this.leaves.get(i)).isInitialized()) {
				this.initialized = 0;
				return false;
			}

		for(int i = 0; i < this.groups.size(); ++i)
			if(!((ExpressionNode)this.groups.get(i)).isInitialized()) {
				this.initialized = 0;
				return false;
			}

		for(int i = 0; i < this.links.size(); ++i)
			if(!((Event)this.links.get(i)).isInitialized()) {
				this.initialized = 0;
				return false;
			}

		for(int i = 0; i < this.attributes.size(); ++i)
			if(!((PropertyPair)this.attributes.get(i)).isInitialized()) {
				this.initialized = 0;
				return false;
			}

		this.initialized = 1;
		return true;
	}

	/**
	 * Sums each entry's tagged size under its field number. These numbers must stay in step with
	 * the ones used in a().
	 */
	@Override
	public int l() {
		int size = this.memoizedSize;
		if(size != -1) return size;
		size = 0;
		// Example: two branches with tagged sizes 5 and 7, plus one link of size 4, give a total
		// of 16.
		for(int i = 0; i < this.branches.size(); ++i)
			size += com.lanretro.starmobile.engine.d.a.a.a.e.b(1, (com.lanretro.starmobile.engine.d.a.a.a.n)this.branches.get(i));

		for(int i = 0; i < this.leaves.size(); ++i)
			size += com.lanretro.starmobile.engine.d.a.a.a.e.b(2, (com.lanretro.starmobile.engine.d.a.a.a.n)this.leaves.get(i));

		for(int i = 0; i < this.groups.size(); ++i)
			size += com.lanretro.starmobile.engine.d.a.a.a.e.b(3, (com.lanretro.starmobile.engine.d.a.a.a.n)this.groups.get(i));

		for(int i = 0; i < this.links.size(); ++i)
			size += com.lanretro.starmobile.engine.d.a.a.a.e.b(4, (com.lanretro.starmobile.engine.d.a.a.a.n)this.links.get(i));

		for(int i = 0; i < this.attributes.size(); ++i)
			size += com.lanretro.starmobile.engine.d.a.a.a.e.b(5, (com.lanretro.starmobile.engine.d.a.a.a.n)this.attributes.get(i));

		this.memoizedSize = size;
		return size;
	}

}
