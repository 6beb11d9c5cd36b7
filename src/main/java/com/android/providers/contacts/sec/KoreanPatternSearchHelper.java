/*
 * Static helpers for Hangul initial-consonant search: they find or mask compatibility jamo, reduce
 * syllables and jamo to leading-consonant code points, and detect strings that mix jamo with
 * precomposed syllables. Both tables are indexed by a compatibility jamo's offset from 12593, and
 * 0 marks a jamo with no leading-consonant form.
 */
package com.android.providers.contacts.sec;

public class KoreanPatternSearchHelper {
    /**
     * For example, 12593 has offset 0 and maps to 4352, while offset 2 holds 0 and has no
     * leading-consonant form.
     */
    public static final int[] compatToChoseong = {4352, 4353, 0, 4354, 0, 0, 4355, 4356, 4357, 0, 0, 0, 0, 0, 0, 0, 4358, 4359, 4360, 0, 4361, 4362, 4363, 4364, 4365, 4366, 4367, 4368, 4369, 4370};
    /**
     * Entry k is 44032 plus 588 times the consonant's order; for example, index 1 holds 44620,
     * which is 44032 + 588.
     */
    public static final int[] choseongSyllableBases = {44032, 44620, 0, 45208, 0, 0, 45796, 46384, 46972, 0, 0, 0, 0, 0, 0, 0, 47560, 48148, 48736, 0, 49324, 49912, 50500, 51088, 51676, 52264, 52852, 53440, 54028, 54616};

    /**
     * Returns the char index of the first compatibility jamo (12593..12622), or -1 when there is
     * none.
     */
    public static int indexOfCompatJamo(String str) {
        for (int i = 0; i < str.length(); i++) {
            if (isCompatJamo(str.codePointAt(i))) {
                return i;
            }
        }
        return -1;
    }

    public static String extractChoseong(String str) {
        StringBuilder result = new StringBuilder();
        int strlen = str.length();
        result.setLength(0);
        int pos = 0;
        while (true) {
            int pos2 = pos + 1;
            // Position 0 is read before any length check, so str must be non-empty.
            int cp = str.codePointAt(pos);
            // Only leading jamo, compatibility jamo and precomposed syllables are taken
            if (cp != 32 && cp >= 4352 && (cp <= 4370 || cp >= 12593)
                    && (cp <= 12622 || cp >= 44032) && cp <= 55203) {
                if (cp >= 44032) {
                    // 588 syllables share each leading consonant, so 44032 gives 4352 and 44620
                    // gives (588 / 588) + 4352 = 4353.
                    cp = ((cp - 44032) / 588) + 4352;
                } else if (cp >= 12593) {
                    cp -= 12593;
                    if (cp >= compatToChoseong.length) {
                        break;
                    }
                    cp = compatToChoseong[cp];
                    // A compatibility jamo with no leading-consonant form ends the whole scan, so
                    // everything after it is dropped from the result.
                    if (cp == 0) {
                        break;
                    }
                }
                result.appendCodePoint(cp);
            }
            if (pos2 >= strlen) {
                return result.toString();
            }
            pos = pos2;
        }
        return result.toString();
    }

    /**
     * Works one char at a time and swaps each compatibility jamo for "?", so the result keeps the
     * input's length.
     */
    public static String maskCompatJamo(String str) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            if (isCompatJamo(str.codePointAt(i))) {
                result.append("?");
            } else {
                result.append(str.charAt(i));
            }
        }
        return result.toString();
    }

    /**
     * Returns false as soon as any char falls outside the jamo and syllable ranges; otherwise it
     * returns true once both a jamo and a syllable have appeared, in either order, so "가ㄱ" gives
     * true.
     */
    public static boolean hasMixedJamoAndSyllables(String str) {
        boolean hadJamo = false;
        boolean hadSyllable = false;
        for (int i = 0; i < str.length(); i++) {
            int codePointAt = str.codePointAt(i);
            if (codePointAt < 4352 || codePointAt > 4370 && codePointAt < 12593
                    || codePointAt > 12622 && codePointAt < 44032 || codePointAt > 55203) {
                return false;
            }
            if (codePointAt < 44032 || codePointAt > 55203) {
                if (hadSyllable) {
                    return true;
                }
                hadJamo = true;
            } else if (hadJamo) {
                return true;
            } else {
                hadSyllable = true;
            }
        }
        if (hadSyllable && hadJamo) {
            return true;
        }
        return false;
    }

    public static boolean isCompatJamo(int c) {
        return c > 12592 && c <= 12622;
    }
}
