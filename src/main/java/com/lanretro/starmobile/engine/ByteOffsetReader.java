/*
 * Wraps a byte array with its own logical length so a Base64 encoder can read input bytes without
 * bounds checks and choose, for each output position, between an alphabet character and '='
 * padding.
 */
package com.lanretro.starmobile.engine;

/**
 * Reads the input of a Base64 encoding and picks the output characters, padding included.
 */
final class ByteOffsetReader {
    private final byte[] data;
    private final int length;

    ByteOffsetReader(byte[] data, int length) {
        this.data = data;
        this.length = length;
    }

    /**
     * The byte at index as an unsigned value; 0 past the length.
     */
    final int byteAt(int index) {
        // Masking with 0xFF turns a negative Java byte into 0 to 255, and reads past the length
        // give zero bits to fill a partial group.
        return index < length ? data[index] & 0xFF : 0;
    }

    /**
     * Only the first ceil(4 * length / 3) characters carry data; the rest of the last group is
     * '=': length 1 gives "xx==", length 2 "xxx=".
     */
    final char charFor(int value, int outputPosition) {
        return outputPosition < (length * 4 + 2) / 3 ? Base64Encoder.ALPHABET[value] : '=';
    }
}
