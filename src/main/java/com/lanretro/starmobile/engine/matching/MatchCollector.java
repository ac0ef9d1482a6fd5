/*
 * Keeps the matched slot numbers for one scan in a BitSet. Call reset between scans so that
 * matches from one scan do not carry into the next.
 */
package com.lanretro.starmobile.engine.matching;

import java.util.BitSet;
import java.util.Map;

/**
 * Records which slots matched during one scan. Sized from the resolver's slot map; slots handed
 * out later still fit, as the set grows.
 */
public final class MatchCollector {
    private final BitSet matched;

    public MatchCollector(Map slots) {
        this.matched = new BitSet(slots.size());
    }

    public final void addMatch(int slot) {
        // A negative slot makes BitSet throw IndexOutOfBoundsException.
        matched.set(slot);
    }

    public final boolean isMatched(int slot) {
        return matched.get(slot);
    }

    public final void reset() {
        matched.clear();
    }
}
