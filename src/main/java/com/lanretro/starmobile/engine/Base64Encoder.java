/*
 * Converts bytes to Base64 text with a 64-character table built once at class load. Each group of
 * three byte positions is split into four 6-bit indices; the bytes come from
 * ByteOffsetReader.byteAt and each index becomes a character through its charFor.
 */
package com.lanretro.starmobile.engine;

public final class Base64Encoder
{
    static final char[] ALPHABET;
    
    static {
        // Filled in order A–Z, a–z, 0–9, then '+' and '/', so index 0 is 'A' and index 63 is '/'.
        ALPHABET = new char[64];
        int n = 0;

        for (char c = 65; c <= 90; c = (char) (c + 1), ++n) {
            Base64Encoder.ALPHABET[n] = c;
        }

        for (char c2 = 97; c2 <= 122; c2 = (char) (c2 + 1), ++n) {
            Base64Encoder.ALPHABET[n] = c2;
        }

        for (char c3 = 48; c3 <= 57; c3 = (char) (c3 + 1), ++n) {
            Base64Encoder.ALPHABET[n] = c3;
        }
        // After the three loops n is 62 (26 + 26 + 10).
        Base64Encoder.ALPHABET[n] = '+';
        Base64Encoder.ALPHABET[n + 1] = '/';
    }
    
    public static String encode(final byte[] array) {
        return encode(array, array.length);
    }

    public static String encode(final byte[] array, final int n) {
        final StringBuilder sb = new StringBuilder();
        final ByteOffsetReader byteOffsetReader = new ByteOffsetReader(array, n);
        // One group per three positions, so n = 5 runs twice (i = 0 and 3) and appends 8
        // characters; positions at or past n are still passed to byteAt.
        for (int i = 0; i < n; i += 3) {
            final int first = byteOffsetReader.byteAt(i);
            final int second = byteOffsetReader.byteAt(i + 1);
            final int third = byteOffsetReader.byteAt(i + 2);
            // Index layout: top 6 bits of the first byte; low 2 of the first with top 4 of the
            // second; low 4 of the second with top 2 of the third; low 6 of the third.
            sb.append(byteOffsetReader.charFor(first >>> 2, sb.length()));
            sb.append(byteOffsetReader.charFor(second >>> 4 | (first & 0x3) << 4, sb.length()));
            sb.append(byteOffsetReader.charFor((second & 0xF) << 2 | third >>> 6, sb.length()));
            sb.append(byteOffsetReader.charFor(third & 0x3F, sb.length()));
        }
        return sb.toString();
    }
}
