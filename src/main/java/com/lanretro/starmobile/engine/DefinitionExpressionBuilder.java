package com.lanretro.starmobile.engine;

import com.lanretro.starmobile.engine.proto.ExpressionNode;
import com.lanretro.starmobile.engine.expression.AllExpression;
import com.lanretro.starmobile.engine.expression.AnyExpression;
import com.lanretro.starmobile.engine.matching.EngineProperty;
import com.lanretro.starmobile.engine.expression.Expression;
import com.lanretro.starmobile.engine.expression.NotExpression;
import com.lanretro.starmobile.engine.expression.PropertyExpression;

import java.util.ArrayList;
import java.util.List;

/**
 * This class parses the match rules in a detection definition, and builds an expression representing those rules.
 */
public final class DefinitionExpressionBuilder {

    /**
     * Composes an expression object that can be used to evaluate the match rules.
     *
     * @param node the threat detection definition
     * @param source components that process terminal sub-expressions
     * @return an expression hierarchy representing the rules
     * @throws MobileSecurityEngineException if the input is malformed
     */
    public static Expression buildExpression(ExpressionNode node, ResultSource source) {
        //
        // a single operand stands on its own; several operands at the root are combined with ANY.
        //
        List<Expression> operands = collectOperands(node, source);

        // An empty root has nothing to evaluate, so the whole definition is rejected rather than
        // turned into an expression that can never match.
        if (operands.isEmpty()) {
            //
            // invalid def
            //
            throw new MobileSecurityEngineException("Threat definition contains no entries", 4);
        }

        // A lone operand is returned unwrapped, so a root holding one property evaluates it
        // directly without an ANY around it.
        if (operands.size() == 1) {
            return operands.get(0);
        }

        return new AnyExpression(operands);
    }

    /**
     * Every node in the branches list becomes an ALL and needs at least two operands; zero or one
     * is rejected as malformed.
     */
    private static Expression buildAllExpression(ExpressionNode node, ResultSource source) {
        List<Expression> operands = collectOperands(node, source);

        if (operands.size() < 2) {
            //
            // invalid def
            //
            throw new MobileSecurityEngineException("ALL expression in definitions had invalid operand count: " + operands.size(),
                    4);
        }

        return new AllExpression(operands);
    }

    /**
     * Nodes from the leaves list become ANY nodes, with the same minimum of two operands.
     */
    private static Expression buildAnyExpression(ExpressionNode node, ResultSource source) {
        List<Expression> operands = collectOperands(node, source);

        if (operands.size() < 2) {
            //
            // invalid def
            //
            throw new MobileSecurityEngineException("ANY expression in definitions had invalid operand count: " + operands.size(),
                    4);
        }

        return new AnyExpression(operands);
    }

    /**
     * Nodes from the groups list become NOT nodes and must hold exactly one operand; zero or
     * several are rejected.
     */
    private static Expression buildNotExpression(ExpressionNode node, ResultSource source) {
        List<Expression> operands = collectOperands(node, source);

        if (operands.size() != 1) {
            throw new MobileSecurityEngineException("NOT expression in definitions had invalid operand count: " + operands.size(),
                    4);
        }

        return new NotExpression(operands.get(0));
    }

    /**
     * Operands come out in a fixed order: branches, leaves, groups, then this node's own
     * properties. Recursion runs through the build methods, so nested nodes are checked before
     * their parent, and one failure anywhere aborts the whole definition.
     */
    private static List<Expression> collectOperands(ExpressionNode node, ResultSource source) {
        List<Expression> operands = new ArrayList<Expression>();

            //
            // build expressions for all child nodes
            //
            for (ExpressionNode child : node.getBranches()) {
                operands.add(buildAllExpression(child, source));
            }

            for (ExpressionNode child : node.getLeaves()) {
                operands.add(buildAnyExpression(child, source));
            }

            for (ExpressionNode child : node.getGroups()) {
                operands.add(buildNotExpression(child, source));
            }

            //
            // build expressions for locally defined properties
            //
            for (Object property : source.getPropertyNodes(node)) {
                // The source decides both which nodes count as properties and how each one becomes
                // an EngineProperty.
                EngineProperty engineProperty = source.resolveProperty(property);
                operands.add(new PropertyExpression(engineProperty));
            }


        return operands;
    }
}
