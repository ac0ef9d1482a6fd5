/*
 * Assembles BehaviorDefinition messages, either through the setters or by reading tagged fields
 * from an input in readFrom; a and b both delegate to readFrom. The builder keeps its own presence
 * bits and translates them when buildResult copies its fields into a new message. buildChecked
 * adds the required-field check on top of buildResult. The categories list is shared with each
 * built message until the next change, and ensureCategories copies it before any write, so built
 * messages never change afterwards.
 */
package com.lanretro.starmobile.engine.proto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BehaviorDefinitionBuilder extends com.lanretro.starmobile.engine.d.a.a.a.i {
    /**
     * Bits: 1 name, 2 priority, 4 categories list owned and mutable, 8 parentId, 16 details.
     * buildResult maps 8 to 4 and 16 to 8 in the message.
     */
    private int bitField;
    private int priority;
    private int parentId;
    /**
     * These defaults match the default instance's values, so an unset field carries the same value
     * a default message would.
     */
    private Object name = "";
    private List categories = Collections.emptyList();
    private ExpressionNode details = ExpressionNode.getDefaultInstance();

    BehaviorDefinitionBuilder() {
    }

    private BehaviorDefinitionBuilder readFrom(com.lanretro.starmobile.engine.d.a.a.a.d input,
            com.lanretro.starmobile.engine.d.a.a.a.g registry) {
        while (true) {
            // Each tag is the field number times 8 plus the wire type. 10 is field 1
            // length-delimited, 16 is field 2 varint, 32 is field 4 varint and 42 is field 5
            // length-delimited.
            int tag = input.a();
            switch (tag) {
                case 0:
                    // Tag 0 ends the loop through this break and returns the builder with whatever
                    // was read.
                    break;
                case 10:
                    this.bitField |= 1;
                    // The name is stored as input.e() returns it, without decoding; getName on a
                    // built message handles that form.
                    this.name = input.e();
                    continue;
                case 16:
                    this.bitField |= 2;
                    // A repeated field 2 overwrites the earlier value, so the last one read wins;
                    // field 4 below behaves the same way.
                    this.priority = input.f();
                    continue;
                case 24:
                    // Tag 24 is one unpacked value, while tag 26 below carries a length-prefixed
                    // run of them; both append to the same list.
                    ensureCategories();
                    this.categories.add(Integer.valueOf(input.f()));
                    continue;
                case 26: {
                    // Packed values: read until the pushed limit is reached.
                    int oldLimit = input.c(input.g());
                    while (input.h() > 0) {
                        int value = input.f();
                        ensureCategories();
                        this.categories.add(Integer.valueOf(value));
                    }
                    // Restores the outer limit so parsing resumes after the packed run.
                    input.d(oldLimit);
                    continue;
                }
                case 32:
                    this.bitField |= 8;
                    this.parentId = input.f();
                    continue;
                case 42: {
                    ExpressionNodeBuilder newBuilder = ExpressionNode.newBuilder();
                    // A second field 5 merges into the details already read.
                    if ((this.bitField & 16) == 16) {
                        newBuilder.mergeFrom(this.details);
                    }
                    input.a(newBuilder, registry);
                    // buildPartial keeps details that are not initialized. The check happens
                    // later, in buildChecked through BehaviorDefinition.isInitialized.
                    ExpressionNode buildPartial = newBuilder.buildPartial();
                    if (buildPartial == null) {
                        throw new NullPointerException();
                    }
                    this.details = buildPartial;
                    this.bitField |= 16;
                    continue;
                }
                default:
                    // An unknown tag is handed to input.b. When input.b returns false, the loop
                    // stops and the fields read so far stay set.
                    if (!input.b(tag)) {
                        break;
                    }
                    continue;
            }
            // Reached only through a break; every handled field continues the loop instead.
            return this;
        }
    }

    static BehaviorDefinitionBuilder create() {
        return new BehaviorDefinitionBuilder();
    }

    /**
     * Copies by building a result and feeding its fields into a new builder. Values are shared
     * until the next add on either builder.
     */
    private BehaviorDefinitionBuilder buildCopy() {
        BehaviorDefinitionBuilder copy = new BehaviorDefinitionBuilder();
        // buildResult freezes this builder's categories list, so after copying, both builders and
        // the result share it until one of them adds.
        BehaviorDefinition buildResult = buildResult();
        if (buildResult != BehaviorDefinition.getDefaultInstance()) {
            if (buildResult.hasName()) {
                // getName decodes any stored bytes, so the copy holds a String.
                copy.setName(buildResult.getName());
            }
            if (buildResult.hasPriority()) {
                copy.setPriority(buildResult.getPriority());
            }
            if (!buildResult.categories.isEmpty()) {
                if (copy.categories.isEmpty()) {
                    // The new copy is always empty at this point, so it takes the built list by
                    // reference with bit 4 clear, and its first add copies the list.
                    copy.categories = buildResult.categories;
                    copy.bitField &= -5;
                } else {
                    copy.ensureCategories();
                    copy.categories.addAll(buildResult.categories);
                }
            }
            if (buildResult.hasParentId()) {
                int resultParentId = buildResult.getParentId();
                // Bit 8 here is the builder's parentId bit; buildResult maps it back to 4.
                copy.bitField |= 8;
                copy.parentId = resultParentId;
            }
            if (buildResult.hasDetails()) {
                ExpressionNode resultDetails = buildResult.getDetails();
                // The copy starts without details, so the first branch is taken and the result's
                // details object is shared, not merged.
                if ((copy.bitField & 16) != 16 || copy.details == ExpressionNode.getDefaultInstance()) {
                    copy.details = resultDetails;
                } else {
                    copy.details = ExpressionNode.toBuilder(copy.details).mergeFrom(resultDetails).buildPartial();
                }
                copy.bitField |= 16;
            }
        }
        return copy;
    }

    /**
     * Bit 4 clear means the list may be empty, immutable or shared with a built BehaviorDefinition, so it
     * is copied before changing.
     */
    private void ensureCategories() {
        // For example, a list frozen by buildResult is copied into a new ArrayList on the next
        // add. The frozen list stays with the built message.
        if ((this.bitField & 4) != 4) {
            this.categories = new ArrayList<>(this.categories);
            this.bitField |= 4;
        }
    }

    /**
     * Throws p when name or priority is missing, or when present details are not initialized.
     */
    public final BehaviorDefinition buildChecked() {
        BehaviorDefinition buildResult = buildResult();
        if (!buildResult.isInitialized()) {
            throw new com.lanretro.starmobile.engine.d.a.a.a.p();
        }
        return buildResult;
    }

    public final BehaviorDefinitionBuilder setPriority(int priority) {
        this.bitField |= 2;
        this.priority = priority;
        return this;
    }

    public final BehaviorDefinitionBuilder addAllCategories(Iterable iterable) {
        // Makes the list owned first, so a previously built BehaviorDefinition never sees the added
        // values.
        ensureCategories();
        com.lanretro.starmobile.engine.d.a.a.a.i.a(iterable, this.categories);
        return this;
    }

    public final BehaviorDefinitionBuilder setName(String name) {
        // Rejects null before any state changes, so the builder is left as it was.
        if (name == null) {
            throw new NullPointerException();
        }
        this.bitField |= 1;
        this.name = name;
        return this;
    }

    @Override
    public final com.lanretro.starmobile.engine.d.a.a.a.b a(com.lanretro.starmobile.engine.d.a.a.a.d input,
            com.lanretro.starmobile.engine.d.a.a.a.g registry) {
        // a and b both parse into this builder itself, not into a new one, so fields already set
        // stay unless the input overrides them.
        return readFrom(input, registry);
    }

    public final BehaviorDefinition buildResult() {
        // i gathers the message's presence bits: builder bits 1 and 2 keep their values, 8 becomes
        // 4 and 16 becomes 8, and bit 4, the owned-list bit, has no message bit. For example,
        // builder bits 1|2|16 = 19 give message bits 1|2|8 = 11.
        int i = 1;
        BehaviorDefinition result = new BehaviorDefinition();
        int i2 = this.bitField;
        if ((i2 & 1) != 1) {
            i = 0;
        }
        // Values are copied even when their bit is clear, so an unset field carries the builder's
        // default value.
        result.name = this.name;
        if ((i2 & 2) == 2) {
            i |= 2;
        }
        result.priority = this.priority;
        // Wraps values unmodifiable and clears bit 4, handing the list to the result; the next add
        // copies it.
        if ((this.bitField & 4) == 4) {
            this.categories = Collections.unmodifiableList(this.categories);
            this.bitField &= -5;
        }
        result.categories = this.categories;
        if ((i2 & 8) == 8) {
            i |= 4;
        }
        result.parentId = this.parentId;
        if ((i2 & 16) == 16) {
            i |= 8;
        }
        result.details = this.details;
        result.bitField = i;
        return result;
    }

    @Override
    public final com.lanretro.starmobile.engine.d.a.a.a.o b(com.lanretro.starmobile.engine.d.a.a.a.d input,
            com.lanretro.starmobile.engine.d.a.a.a.g registry) {
        return readFrom(input, registry);
    }

    /**
     * c, clone and d all return an independent builder through buildCopy.
     */
    @Override
    public final com.lanretro.starmobile.engine.d.a.a.a.i c() {
        return buildCopy();
    }

    @Override
    public final Object clone() {
        return buildCopy();
    }

    @Override
    public final com.lanretro.starmobile.engine.d.a.a.a.b d() {
        return buildCopy();
    }
}
