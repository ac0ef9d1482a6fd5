/*
 * Defines the single evaluate call that every rule node answers against a ScanMatcher.
 */
package com.lanretro.starmobile.engine.expression;

import com.lanretro.starmobile.engine.matching.ScanMatcher;

/**
 * A node of a definition's match rules.
 */
public interface Expression {

    public boolean evaluate(ScanMatcher matcher);
}
