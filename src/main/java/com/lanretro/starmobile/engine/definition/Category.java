/*
 * Maps a definition's integer category code to an enum constant and back. Only code 1 exists, so
 * fromValue throws IllegalArgumentException for every other value.
 */
package com.lanretro.starmobile.engine.definition;

public enum Category {
    MISC(1);

    private int value;

    private Category(int value) {
        this.value = value;
    }

    public static Category fromValue(int value) {
        for(Category category : Category.values()) {
            if(category.value == value) {
                return category;
            }
        }

        throw new IllegalArgumentException("Invalid Category value: " + value);
    }

    public final int getValue() {
        return this.value;
    }
}
