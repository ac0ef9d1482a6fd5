/*
 * Holds what one definition file yields: the block-list type, the rule items, the string tables
 * and the behaviors, all handed out by getters. The no-argument constructor gives an empty set
 * typed RESPONSE_BLOCK_LIST with an empty behaviors message. DefinitionReader holds that empty set
 * until parsing replaces it.
 */
package com.lanretro.starmobile.engine.definition;

import com.lanretro.starmobile.engine.proto.GreywareBehaviors;

import java.util.ArrayList;
import java.util.List;

public final class DefinitionData {
    private BlockListType type;
    private List rules;
    private List stringTables;
    private GreywareBehaviors behaviors;

    public DefinitionData() {
        this.type = BlockListType.RESPONSE_BLOCK_LIST;
        this.rules = new ArrayList();
        this.stringTables = new ArrayList();
        this.behaviors = GreywareBehaviors.newBuilder().build();
    }

    /**
     * Stores the given lists as they are, so whoever passed them still shares them.
     */
    public DefinitionData(BlockListType type, List rules, List stringTables,
            GreywareBehaviors behaviors) {
        this.type = type;
        this.rules = rules;
        this.stringTables = stringTables;
        this.behaviors = behaviors;
    }

    public final BlockListType getType() {
        return this.type;
    }

    public final List getRules() {
        return this.rules;
    }

    public final List getStringTables() {
        return this.stringTables;
    }

    public final GreywareBehaviors getBehaviors() {
        return this.behaviors;
    }
}
