package com.lanretro.starmobile.engine;

import com.lanretro.starmobile.engine.proto.DefinitionRecord;
import com.lanretro.starmobile.engine.expression.Expression;

/**
 * Helper to group all the parsed necessary data for a threat definition stored
 * as a blocklist record in threat definition file.
 */
final class ThreatDefinition {
    private final Expression requirement;
    private final DefinitionRecord threat;
    private final boolean blockList;
    /**
     * Set only for response block lists, which the engine also marks as block lists. Without a
     * valid signature, only these rules are evaluated.
     */
    private final boolean responseBlock;
    /**
     * This is the index of the definition set, not the position in the rule array. All rules from
     * one set share it, so a matched exclusion disables the whole set.
     */
    private final int order;

    /**
     * Constructor of the necessary information for how a threat definition will
     * be evaluated.
     * 
     * @param threat
     *            the definition from the blocklist definition file.
     * @param requirement
     *            the expression to evaluate and detect this definition.
     * @param blockList
     *            whether the definition file is a response block list or a
     *            custom block list.
     * @param responseBlock
     *            whether the definition file is a response block list.
     * @param order
     *            the index of the definition set this definition was loaded
     *            from.
     */
    public ThreatDefinition(DefinitionRecord threat, Expression requirement, boolean blockList,
            boolean responseBlock, int order) {
        this.threat = threat;
        this.requirement = requirement;
        this.blockList = blockList;
        this.responseBlock = responseBlock;
        this.order = order;
    }

    public DefinitionRecord getThreat() {
        return threat;
    }

    public Expression getRequirement() {
        return requirement;
    }

    public boolean isBlockList() {
        return this.blockList;
    }

    public boolean isResponseBlock() {
        return responseBlock;
    }

    public int getOrder() {
        return order;
    }
}
