package com.lanretro.starmobile.engine.definition;

import com.lanretro.starmobile.engine.proto.GreywareBehaviors;

import java.util.ArrayList;
import java.util.List;

public final class DefinitionData {
    private BlockListType type;
    private List blocks;
    private List entries;
    private GreywareBehaviors header;

    public DefinitionData() {
        this.type = BlockListType.RESPONSE_BLOCK_LIST;
        this.blocks = new ArrayList();
        this.entries = new ArrayList();
        this.header = GreywareBehaviors.newBuilder().build();
    }

    public DefinitionData(BlockListType type, List blocks, List entries,
            GreywareBehaviors header) {
        this.type = type;
        this.blocks = blocks;
        this.entries = entries;
        this.header = header;
    }

    public final BlockListType getType() {
        return this.type;
    }

    public final List getBlocks() {
        return this.blocks;
    }

    public final List getEntries() {
        return this.entries;
    }

    public final GreywareBehaviors getHeader() {
        return this.header;
    }
}
