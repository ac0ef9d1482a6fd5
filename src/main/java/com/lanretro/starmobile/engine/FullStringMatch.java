/*
 * Immutable pair of flags returned by DefinitionIndex.matchFullString, so callers can tell exact
 * string hits from prefix hits after one pass. The matched slots themselves go to the
 * MatchCollector.
 */
package com.lanretro.starmobile.engine;

/**
 * Outcome of the pass over the dex string table: whether a full string and whether a prefix
 * string matched.
 */
public final class FullStringMatch {
    private final boolean fullMatch;
    private final boolean prefixMatch;

    public FullStringMatch(boolean fullMatch, boolean prefixMatch) {
        this.fullMatch = fullMatch;
        this.prefixMatch = prefixMatch;
    }

    public final boolean isFullMatch() {
        return fullMatch;
    }

    public final boolean isPrefixMatch() {
        return prefixMatch;
    }
}
