/*
 * Hashes a phone number in three steps: it normalizes the number to digits, a leading '+', '#' and
 * '*', keeps a fixed count of trailing characters, and runs the result through SipHash-2-4,
 * returning 16 lowercase hex characters. SipHash_2_4 keeps its whole state in static fields.
 * hashBytes resets that state, feeds each byte to processByte and calls finish, and it is
 * synchronized so that concurrent hashes do not interleave on that state.
 */
package com.android.providers.contacts.util.sec;

import android.telephony.PhoneNumberUtils;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class HashPhoneNumberUtils {

    public static String hashPhoneNumber(String number, int i) {
        String normalizedPhoneNumber;
        if (number == null) {
            return null;
        }
        // Null input returns null, and an empty normalized result also returns null instead of
        // being hashed.
        String normalizedNumber = normalizePhoneNumber(number);
        return (normalizedNumber == null || normalizedNumber.length() >= 1) ? (normalizedNumber == null || (normalizedPhoneNumber = takeLastDigits(normalizedNumber, i)) == null) ? null : SipHash_2_4.hashString(normalizedPhoneNumber) : null;
    }

    public static String takeLastDigits(String str, int i) {
        // A trailing '#' is dropped before counting; the input must be non-empty.
        if (str.charAt(str.length() - 1) == '#') {
            str = str.substring(0, str.length() - 1);
        }
        int iLength = str.length();
        int i2 = iLength - i;
        // Short numbers are left-padded with zeros: "123#" with i = 6 gives "000123", while
        // "12345678" with i = 4 gives "5678".
        if (i2 < 0) {
            StringBuilder sb = new StringBuilder();
            for (int i3 = 0; i3 < i2 * -1; i3++) {
                sb.append("0");
            }
            return sb.append(str).toString();
        }
        return str.substring(i2, iLength);
    }

    public static String normalizePhoneNumber(String str) {
        StringBuilder sb = new StringBuilder();
        int length = str.length();
        for (int i = 0; i < length; i++) {
            char cCharAt = str.charAt(i);
            // '+' is kept only at index 0, and other separators such as spaces, dashes and
            // parentheses are dropped, so "+1 (650) 555" becomes "+1650555".
            if ((i == 0 && cCharAt == '+') || PhoneNumberUtils.isISODigit(cCharAt) || cCharAt == '#' || cCharAt == '*') {
                sb.append(cCharAt);
            } else if ((cCharAt >= 'a' && cCharAt <= 'z') || (cCharAt >= 'A' && cCharAt <= 'Z')) {
                // Any ASCII letter discards the partial result and reprocesses the whole string
                // with the platform's letter-to-digit conversion, so "1-800-ABC" becomes
                // "1800222".
                return PhoneNumberUtils.normalizeNumber(PhoneNumberUtils.convertKeypadLettersToDigits(str));
            }
        }
        return sb.toString();
    }


    public static class SipHash_2_4 {
        // 16-byte SipHash key
        public static final byte[] keyBytes = "YOUR_SIPHASH_KEY".getBytes(StandardCharsets.UTF_8);
        public static long stateV0;
        public static long stateV1;
        public static long stateV2;
        public static long stateV3;
        public static long tailBuffer;
        public static byte pendingByte;
        public static int bufferPos;
        /**
         * The four initial states mix the key's two little-endian halves with fixed constants;
         * keyBytes must hold at least 16 bytes, or class initialization fails in readLongLE.
         */
        public static final long initV0 = readLongLE(keyBytes, 0) ^ 0x736f6d6570736575L;
        public static final long initV1 = readLongLE(keyBytes, 8) ^ 0x646f72616e646f6dL;
        public static final long initV2 = readLongLE(keyBytes, 0) ^ 0x6c7967656e657261L;
        public static final long initV3 = readLongLE(keyBytes, 8) ^ 0x7465646279746573L;
        public static int blockSize = 8;

        public static long readLongLE(byte[] data, int off) {
            // Throws when fewer than 8 bytes remain; bytes are assembled little-endian, with
            // data[off] as the lowest byte.
            if (data.length - off < 8) {
                throw new IllegalArgumentException("Less then 8 bytes starting from offset:" + off);
            }
            long result = 0;
            for (int i = 0; i < 8; i++) {
                result |= (data[i + off] & 0xffL) << (i * 8);
            }
            return result;
        }

        public static long finish() {
            // pendingByte counts input bytes modulo 256 and is read before the zero padding
            // changes it, so a 3-byte input ends with its 3 bytes, 4 zeros and the length byte 3.
            byte paddedBuffer = pendingByte;
            while (bufferPos < blockSize - 1) {
                processByte((byte) 0);
            }
            // Writing the length at position 7 fills the block, so processByte compresses it and
            // leaves bufferPos and tailBuffer at 0, which reset relies on.
            processByte(paddedBuffer);
            // Finalization XORs 0xff into v2, runs four rounds, then folds all four words into the
            // result.
            stateV2 ^= 0xff;
            sipRound();
            sipRound();
            sipRound();
            sipRound();
            stateV0 ^= stateV1;
            stateV0 ^= stateV2;
            stateV0 ^= stateV3;
            return stateV0;
        }

        public static String hashString(String src) {
            // The string is hashed as its UTF-8 bytes.
            byte[] bytes = src.getBytes(StandardCharsets.UTF_8);
            return toHexString(hashBytes(bytes));
        }

        public static synchronized long hashBytes(byte[] output) {
            reset();
            for (int b : output) {
                byte b2 = (byte) b;
                processByte(b2);
            }
            return finish();
        }

        public static void reset() {
            stateV0 = initV0;
            stateV1 = initV1;
            stateV2 = initV2;
            stateV3 = initV3;
            // bufferPos and tailBuffer are not cleared here because they are already 0 at class
            // load and after each finish.
            pendingByte = 0;
        }

        public static String toHexString(long hash) {
            StringBuilder builder = new StringBuilder(18);
            for (int i = 7; i >= 0; i--) {
                // Emits the most significant byte first, giving exactly 16 hex characters.
                builder.append(String.format("%02x", (byte) ((hash >>> (i * 8)) & 0xFFL)));
            }
            return builder.toString().toLowerCase(Locale.ENGLISH);
        }

        public static long rotateLeft(long jValue, int i) {
            // Valid for shifts from 1 to 63, which covers the 13, 16, 17, 21 and 32 that sipRound
            // uses.
            return (jValue >>> (64 - i)) | (jValue << i);
        }

        public static void sipRound() {
            stateV0 += stateV1;
            stateV2 += stateV3;
            stateV1 = rotateLeft(stateV1, 13);
            stateV3 = rotateLeft(stateV3, 16);
            stateV1 ^= stateV0;
            stateV3 ^= stateV2;
            stateV0 = rotateLeft(stateV0, 32);
            stateV2 += stateV1;
            stateV0 += stateV3;
            stateV1 = rotateLeft(stateV1, 17);
            stateV3 = rotateLeft(stateV3, 21);
            stateV1 ^= stateV2;
            stateV3 ^= stateV0;
            stateV2 = rotateLeft(stateV2, 32);
        }

        public static void processByte(byte b) {
            pendingByte++;
            // Bytes fill tailBuffer little-endian from position 0; after the eighth byte the word
            // is absorbed with two rounds between the v3 and v0 XORs.
            tailBuffer |= (b & 0xffL) << (bufferPos * 8);
            if (bufferPos + 1 >= blockSize) {
                stateV3 ^= tailBuffer;
                sipRound();
                sipRound();
                stateV0 ^= tailBuffer;
                bufferPos = 0;
                tailBuffer = 0;
            } else {
                bufferPos++;
            }
        }
    }
}
