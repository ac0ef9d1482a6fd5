package com.lanretro.starmobile.engine.jar;

import java.io.Serializable;
import java.util.Comparator;

// Compares two digests (byte arrays) byte by byte as signed values;
// on a common prefix the shorter array comes first.
public final class DigestComparator implements Serializable, Comparator {
    /**
     * Bytes compare as signed values, so 0x80 (-128) sorts before 0x7f (127); {1, 2} sorts before
     * {1, 2, 0}.
     */
    public final int compare(Object object1, Object object2) {
        byte[] digest1 = (byte[])object1;
        byte[] digest2 = (byte[])object2;

        for (int i = 0; i < digest1.length && i < digest2.length; i++) {
            if (digest1[i] < digest2[i]) {
                return -1;
            } else if (digest1[i] > digest2[i]) {
                return 1;
            }
        }

        // Only reached when one array is a prefix of the other.
        if (digest1.length < digest2.length) {
            return -1;
        } else if (digest1.length > digest2.length) {
            return 1;
        }

        return 0;
    }
}
