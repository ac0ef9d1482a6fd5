package com.lanretro.starmobile.engine.proto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BehaviorDefinitionBuilder extends com.lanretro.starmobile.engine.d.a.a.a.i {
    /**
     * Bits: 1 name, 2 version, 4 values list owned and mutable, 8 rank, 16 config. buildResult
     * maps 8 to 4 and 16 to 8 in the message.
     */
    private int bitField;
    private int version;
    private int rank;
    private Object name = "";
    private List values = Collections.emptyList();
    private ExpressionNode config = ExpressionNode.getDefaultInstance();

    BehaviorDefinitionBuilder() {
    }

    private BehaviorDefinitionBuilder readFrom(com.lanretro.starmobile.engine.d.a.a.a.d input,
            com.lanretro.starmobile.engine.d.a.a.a.g registry) {
        while (true) {
            int tag = input.a();
            switch (tag) {
                case 0:
                    break;
                case 10:
                    this.bitField |= 1;
                    this.name = input.e();
                    continue;
                case 16:
                    this.bitField |= 2;
                    this.version = input.f();
                    continue;
                case 24:
                    // Tag 24 is one unpacked value, while tag 26 below carries a length-prefixed
                    // run of them; both append to the same list.
                    ensureValues();
                    this.values.add(Integer.valueOf(input.f()));
                    continue;
                case 26: {
                    // Packed values: read until the pushed limit is reached.
                    int oldLimit = input.c(input.g());
                    while (input.h() > 0) {
                        int value = input.f();
                        ensureValues();
                        this.values.add(Integer.valueOf(value));
                    }
                    // Restores the outer limit so parsing resumes after the packed run.
                    input.d(oldLimit);
                    continue;
                }
                case 32:
                    this.bitField |= 8;
                    this.rank = input.f();
                    continue;
                case 42: {
                    ExpressionNodeBuilder newBuilder = ExpressionNode.newBuilder();
                    // A second field 5 merges into the config already read.
                    if ((this.bitField & 16) == 16) {
                        newBuilder.mergeFrom(this.config);
                    }
                    input.a(newBuilder, registry);
                    // buildPartial keeps a config that is not initialized. The check happens
                    // later, in buildChecked through BehaviorDefinition.isInitialized.
                    ExpressionNode buildPartial = newBuilder.buildPartial();
                    if (buildPartial == null) {
                        throw new NullPointerException();
                    }
                    this.config = buildPartial;
                    this.bitField |= 16;
                    continue;
                }
                default:
                    if (!input.b(tag)) {
                        break;
                    }
                    continue;
            }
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
        BehaviorDefinition buildResult = buildResult();
        if (buildResult != BehaviorDefinition.getDefaultInstance()) {
            if (buildResult.hasName()) {
                // getName decodes any stored bytes, so the copy holds a String.
                copy.setName(buildResult.getName());
            }
            if (buildResult.hasVersion()) {
                copy.setVersion(buildResult.getVersion());
            }
            if (!buildResult.values.isEmpty()) {
                if (copy.values.isEmpty()) {
                    copy.values = buildResult.values;
                    copy.bitField &= -5;
                } else {
                    copy.ensureValues();
                    copy.values.addAll(buildResult.values);
                }
            }
            if (buildResult.hasRank()) {
                int resultRank = buildResult.getRank();
                copy.bitField |= 8;
                copy.rank = resultRank;
            }
            if (buildResult.hasConfig()) {
                ExpressionNode resultConfig = buildResult.getConfig();
                if ((copy.bitField & 16) != 16 || copy.config == ExpressionNode.getDefaultInstance()) {
                    copy.config = resultConfig;
                } else {
                    copy.config = ExpressionNode.toBuilder(copy.config).mergeFrom(resultConfig).buildPartial();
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
    private void ensureValues() {
        if ((this.bitField & 4) != 4) {
            this.values = new ArrayList<>(this.values);
            this.bitField |= 4;
        }
    }

    /**
     * Throws p when name or version is missing, or when a present config is not initialized.
     */
    public final BehaviorDefinition buildChecked() {
        BehaviorDefinition buildResult = buildResult();
        if (!buildResult.isInitialized()) {
            throw new com.lanretro.starmobile.engine.d.a.a.a.p();
        }
        return buildResult;
    }

    public final BehaviorDefinitionBuilder setVersion(int version) {
        this.bitField |= 2;
        this.version = version;
        return this;
    }

    public final BehaviorDefinitionBuilder addAllValues(Iterable iterable) {
        // Makes the list owned first, so a previously built BehaviorDefinition never sees the added
        // values.
        ensureValues();
        com.lanretro.starmobile.engine.d.a.a.a.i.a(iterable, this.values);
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
        return readFrom(input, registry);
    }

    public final BehaviorDefinition buildResult() {
        int i = 1;
        BehaviorDefinition result = new BehaviorDefinition();
        int i2 = this.bitField;
        if ((i2 & 1) != 1) {
            i = 0;
        }
        result.name = this.name;
        if ((i2 & 2) == 2) {
            i |= 2;
        }
        result.version = this.version;
        // Wraps values unmodifiable and clears bit 4, handing the list to the result; the next add
        // copies it.
        if ((this.bitField & 4) == 4) {
            this.values = Collections.unmodifiableList(this.values);
            this.bitField &= -5;
        }
        result.values = this.values;
        if ((i2 & 8) == 8) {
            i |= 4;
        }
        result.rank = this.rank;
        if ((i2 & 16) == 16) {
            i |= 8;
        }
        result.config = this.config;
        result.bitField = i;
        return result;
    }

    @Override
    public final com.lanretro.starmobile.engine.d.a.a.a.o b(com.lanretro.starmobile.engine.d.a.a.a.d input,
            com.lanretro.starmobile.engine.d.a.a.a.g registry) {
        return readFrom(input, registry);
    }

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
