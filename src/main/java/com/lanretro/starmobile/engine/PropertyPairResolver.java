package com.lanretro.starmobile.engine;

import com.lanretro.starmobile.engine.definition.GrewarePropertyType;
import com.lanretro.starmobile.engine.definition.PropertyOperator;
import com.lanretro.starmobile.engine.proto.PropertyPair;
import com.lanretro.starmobile.engine.proto.ExpressionNode;
import com.lanretro.starmobile.engine.matching.EngineProperty;
import com.lanretro.starmobile.engine.expression.GrewarePropertyCheck;
import com.lanretro.starmobile.engine.matching.MatchCollector;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Resolves property fields in a definition.
 */
public final class PropertyPairResolver implements ResultSource {
    //
    // track the unique values we've seen for grouping purposes.
    //
    Map<String,Integer> indexByName = new HashMap<String, Integer>();

    //
    // next free slot for a newly seen value
    //
    int nextIndex = 0;

    /**
     * Parses the information contained in a definition property pair and composes the representative property object.
     *
     * @param propertyPair {@code PropertyPair} field in the definition
     * @return the property along with the index it should be tracked in to the result
     * @throws MobileSecurityEngineException if the input is malformed
     */
    private EngineProperty parsePropertyPair(PropertyPair propertyPair) {
        GrewarePropertyType propertyCode;
        try {
            // The property type comes from getType; a value fromValue refuses is reported as a
            // malformed definition, keeping the original exception as the cause.
            propertyCode = GrewarePropertyType.fromValue(propertyPair.getType());
        } catch (IllegalArgumentException e) {
            throw new MobileSecurityEngineException("Invalid property pair value in definitions", e, 4);
        }

        // Only PERMISSION is handled; any other type throws, with code 5 instead of 4.
        switch (propertyCode) {
            case PERMISSION:
                // A permission check needs a name to compare against.
                if (!propertyPair.hasName()) {
                    throw new MobileSecurityEngineException("Greyware property pair " + propertyCode + " missing string value", 4);
                }

                int operator = propertyPair.getOperator();
                //
                // we currently only support permission match for equality or inequality
                //
                if (operator != PropertyOperator.EQUAL.getValue() && operator != PropertyOperator.NOT_EQUAL.getValue()) {
                    throw new MobileSecurityEngineException("Invalid operator in " + propertyCode + " property pair: " + operator
                            + ". Only equality and inequality are supported.", 4);
                }

                //
                // find the slot this property should be linked to, for grouping purposes.
                //
                String name = propertyPair.getName();
                // Each distinct name gets one slot, handed out from 0 in first-seen order and
                // shared by repeats across definitions. For names A, B, A the slots are 0, 1, 0.
                Integer index = indexByName.get(name);
                if(index == null) {
                    index = nextIndex++;
                    indexByName.put(name, index);
                }

                // The operator is only validated; just the type and the slot go into the check.
                return new GrewarePropertyCheck(propertyCode, index);
            default:
                throw new MobileSecurityEngineException("Unexpected GreywareProperty value: " + propertyCode, 5);
        }
    }

    @Override
    public final EngineProperty resolveProperty(Object node) {
        return parsePropertyPair((PropertyPair) node);
    }

    @Override
    public final List getPropertyNodes(ExpressionNode node) {
        return node.getAttributes();
    }

    /**
     * Updates the scanner result to reflect the list of property values that are found on the device.
     *
     * @param values the values to add to the result
     * @param collector the match collector
     * @return {@code true} if the result was updated, {@code false} otherwise
     */
    public final boolean recordMatches(List<String> values, MatchCollector collector) {
        // Names never seen in a definition have no slot and are skipped, while a repeated value
        // adds its slot again. Returns true if at least one value had a slot, so an empty list
        // gives false.
        boolean accepted = false;

        for (String name : values) {

            Integer slot = indexByName.get(name);

            if (slot != null) {
                collector.addMatch(slot.intValue());
                accepted = true;
            }
        }

        return accepted;
    }

}
