/*
 * Forms the leaves of rule trees: evaluate hands its EngineProperty to the ScanMatcher, which
 * alone decides the answer. The node keeps no scan state, so one instance can serve many scans.
 */
package com.lanretro.starmobile.engine.expression;

import com.lanretro.starmobile.engine.matching.EngineProperty;
import com.lanretro.starmobile.engine.matching.ScanMatcher;

/**
 * A leaf of the rules: asks the matcher whether the property's slot matched.
 */
public final class PropertyExpression implements Expression {
    private final EngineProperty property;

    public PropertyExpression(EngineProperty property) {
        this.property = property;
    }

    @Override
    public final boolean evaluate(ScanMatcher matcher) {
        return matcher.evaluate(property);
    }
}
