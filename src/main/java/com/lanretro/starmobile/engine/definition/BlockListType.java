/*
 * Maps the integer kind stored in a definition bundle to one of three list kinds.
 */
package com.lanretro.starmobile.engine.definition;

/**
 * Kind of a definition file, from the Bundle's type field (default 1). Only the allow list is
 * not a block list: its sets only suppress the "Android.Disallowed" result.
 */
public enum BlockListType {
    RESPONSE_BLOCK_LIST(1),
    CUSTOM_BLOCK_LIST(2),
    CUSTOM_ALLOW_LIST(3);

    private final int value;

    BlockListType(int value) {
        this.value = value;
    }

    public static BlockListType fromValue(int value) {
        for (BlockListType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        // An unknown code throws rather than falling back to a default kind.
        throw new IllegalArgumentException("Unknown block list type: " + value);
    }
}
