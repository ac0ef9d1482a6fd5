/*
 * Combines rule operands with logical AND for one ScanMatcher. Operands run in list order, so
 * cheap checks placed first spare the later ones.
 */
package com.lanretro.starmobile.engine.expression;

import com.lanretro.starmobile.engine.matching.ScanMatcher;

import java.util.List;

/**
 * True when every operand is true; stops at the first false one.
 */
public final class AllExpression implements Expression {
    private final List<Expression> operands;

    public AllExpression(List<Expression> operands) {
        this.operands = operands;
    }

    @Override
    public final boolean evaluate(ScanMatcher matcher) {
        for (Expression operand : operands) {
            if (!operand.evaluate(matcher)) {
                return false;
            }
        }
        // An empty operand list yields true.
        return true;
    }
}
