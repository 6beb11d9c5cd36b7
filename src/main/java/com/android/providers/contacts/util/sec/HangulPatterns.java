package com.android.providers.contacts.util.sec;

import com.android.providers.contacts.sec.KoreanPatternSearchHelper;

/**
 * Regex patterns for the Hangul compatibility consonants U+3131..U+314E, indexed by code point
 * minus 12593: a consonant that can lead a syllable matches itself or any of the 588 syllables it
 * leads (ㄱ gives "[ㄱ가-깋]"); the others match only themselves.
 */
public final class HangulPatterns {
    public static final String[] consonantPatterns = new String[30];

    static {
        for (int i = 0; i < consonantPatterns.length; i++) {
            String jamo = String.valueOf((char) (12593 + i));
            int base = KoreanPatternSearchHelper.choseongSyllableBases[i];
            consonantPatterns[i] = base == 0 ? jamo : "[" + jamo + (char) base + "-" + (char) (base + 587) + "]";
        }
    }
}
