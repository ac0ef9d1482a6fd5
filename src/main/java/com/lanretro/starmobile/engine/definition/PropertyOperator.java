/*
 * Numbers the comparisons a property test can use, from equal through less-or-equal, with wire
 * values 1 to 6. fromValue searches linearly and throws IllegalArgumentException for any other
 * number, such as 0 or 7.
 */
package com.lanretro.starmobile.engine.definition;

public enum PropertyOperator {
    EQUAL(1),
    NOT_EQUAL(2),
    GREATER_THAN(3),
    GREATER_OR_EQUAL(4),
    LESS_THAN(5),
    LESS_OR_EQUAL(6);

    private int value;

    private PropertyOperator(int value) {
        this.value = value;
    }

    public static PropertyOperator fromValue(int value) {
        for(PropertyOperator operator : PropertyOperator.getValues()) {
            if(operator.value == value) {
                return operator;
            }
        }

        throw new IllegalArgumentException("Invalid PropertyOperator value: " + value);
    }

    public static PropertyOperator[] getValues() {
        return PropertyOperator.values().clone();
    }

    public final int getValue() {
        return this.value;
    }
}
