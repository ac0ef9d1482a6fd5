/*
 * Holds the given array by reference, not a copy, so changing its bytes after the key goes into a
 * hash map changes the hash and can strand the entry.
 */
package com.lanretro.starmobile.engine.jar;

import java.util.Arrays;

// Wraps a byte array to give it content-based hashCode() and equals().
public final class ByteArrayKey {
    private byte[] bytes;

    public ByteArrayKey(byte[] key) {
        bytes = key;
    }

    public final boolean equals(Object object) {
        if (this == object)
            return true;

        if (object == null)
            return false;

        if (getClass() != object.getClass())
            return false;

        ByteArrayKey other = (ByteArrayKey)object;
        // Two keys that both wrap null arrays count as equal.
        if (!Arrays.equals(bytes, other.bytes))
            return false;

        return true;
    }

    public final int hashCode() {
        return Arrays.hashCode(bytes);
    }
}
