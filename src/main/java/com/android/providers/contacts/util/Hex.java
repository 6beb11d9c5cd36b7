/*
 * Encodes bytes as hex text, high nibble first, in lower or upper case; an empty array gives "".
 */
package com.android.providers.contacts.util;

/**
 * Turns bytes into hexadecimal text, two digits for each byte.
 */
public final class Hex {
    private static final char[] LOWER_DIGITS = "0123456789abcdef".toCharArray();
    private static final char[] UPPER_DIGITS = "0123456789ABCDEF".toCharArray();

    private Hex() {
    }

    public static String encodeHex(byte[] bytes, boolean lowerCase) {
        char[] digits = lowerCase ? LOWER_DIGITS : UPPER_DIGITS;
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Masks off the sign: byte -1 becomes 255, and digits[15] twice gives "ff". Unmasked,
            // -1 >>> 4 would index out of range.
            int value = bytes[i] & 0xff;
            out[i * 2] = digits[value >>> 4];
            out[i * 2 + 1] = digits[value & 0x0f];
        }
        return new String(out);
    }
}
