/*
 * Combines rule operands with logical OR for one ScanMatcher. Operands run in list order, so
 * likely matches placed first spare the later ones.
 */
package com.lanretro.starmobile.engine.expression;

import com.lanretro.starmobile.engine.matching.ScanMatcher;

import java.util.List;

/**
 * True when at least one operand is true; stops at the first true one.
 */
public final class AnyExpression implements Expression {
    private final List<Expression> operands;

    public AnyExpression(List<Expression> operands) {
        this.operands = operands;
    }

    @Override
    public final boolean evaluate(ScanMatcher matcher) {
        for (Expression operand : operands) {
            if (operand.evaluate(matcher)) {
                return true;
            }
        }
        // An empty operand list yields false.
        return false;
    }
}
