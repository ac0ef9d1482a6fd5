/*
 * Converts the integer property codes of greyware definitions to constants; only permission, code
 * 1, is defined.
 */
package com.lanretro.starmobile.engine.definition;

public enum GrewarePropertyType {
    PERMISSION(1);

    private int value;

    private GrewarePropertyType(int value) {
        this.value = value;
    }

    public static GrewarePropertyType fromValue(int value) {
        for(GrewarePropertyType property : GrewarePropertyType.getValues()) {
            if(property.value == value) {
                return property;
            }
        }

        // Unknown codes throw IllegalArgumentException rather than returning null.
        throw new IllegalArgumentException("Invalid GrewarePropertyType value: " + value);
    }

    public static GrewarePropertyType[] getValues() {
        // The caller gets its own array, which it can change without affecting the constants.
        return GrewarePropertyType.values().clone();
    }

    public final int getValue() {
        return this.value;
    }
}
