/*
 * Numbers the package properties a definition can test, each with a fixed wire value from 1 to 10.
 * fromValue maps a number back by linear search and throws IllegalArgumentException for anything
 * outside that set, such as 0 or 11.
 */
package com.lanretro.starmobile.engine.definition;

public enum PackageProperty {
    PACKAGE_NAME(1),
    VERSION_CODE(2),
    VERSION_NAME(3),
    SF_SHA2(4),
    MANIFEST_SHA1(5),
    FULL_STRING(6),
    PREFIX_STRING(7),
    APPLICATION_NAME(8),
    CERT_PUB_KEY_SHA2(9),
    HAS_FILE(10);

    private int value;

    private PackageProperty(int value) {
        this.value = value;
    }

    public static PackageProperty fromValue(int value) {
        for(PackageProperty property : PackageProperty.getValues()) {
            if(property.value == value) {
                return property;
            }
        }

        throw new IllegalArgumentException("Invalid PackageProperty value: " + value);
    }

    public static PackageProperty[] getValues() {
        // Callers get their own array, so changing it can't affect later calls.
        return PackageProperty.values().clone();
    }

    public final int getValue() {
        return this.value;
    }
}
