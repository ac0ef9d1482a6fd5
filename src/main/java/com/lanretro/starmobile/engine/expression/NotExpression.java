/*
 * Inverts one rule node. Together with AllExpression and AnyExpression, it lets rule trees express
 * any boolean mix of property checks.
 */
package com.lanretro.starmobile.engine.expression;

import com.lanretro.starmobile.engine.matching.ScanMatcher;

/**
 * Negates its single operand.
 */
public final class NotExpression implements Expression {
    private final Expression operand;

    public NotExpression(Expression operand) {
        this.operand = operand;
    }

    @Override
    public final boolean evaluate(ScanMatcher matcher) {
        return !operand.evaluate(matcher);
    }
}
