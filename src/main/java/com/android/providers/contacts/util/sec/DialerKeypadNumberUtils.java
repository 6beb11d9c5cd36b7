/*
 * Maps single characters to dialer keypad strings, and whole strings to keypad digits or letter
 * codes. The static block fills latinKeyMap from keyGroups and keyDigits, and keypadCodeMap from
 * koreanGroups and cyrillicCodes, before any method runs. convertCharacter chooses a path by
 * code-point range. Hangul syllables and jamo become an initial index into one of four 19-entry
 * tables picked by mode. Hebrew, Cyrillic and Arabic characters go through languageMap, Latin
 * characters through latinKeyMap, and anything else becomes "*". Results depend on shared mutable
 * static state: setLanguage swaps languageMap's contents when the language changes, and _mode
 * picks the table and turns on "@" masking.
 */
package com.android.providers.contacts.util.sec;

import android.text.TextUtils;
import android.util.SparseIntArray;

import app.calllog.log.AppLog;
import app.calllog.log.LogLevel;

import com.android.providers.contacts.util.sec.DialerKeypadNumberUtilsMap.ArabicDialerKeypadNumber;
import com.android.providers.contacts.util.sec.DialerKeypadNumberUtilsMap.DialerKeypadNumberInterface;
import com.android.providers.contacts.util.sec.DialerKeypadNumberUtilsMap.HebrewDialerKeypadNumber;
import com.android.providers.contacts.util.sec.DialerKeypadNumberUtilsMap.RussianDialerKeypadNumber;
import com.android.providers.contacts.util.sec.DialerKeypadNumberUtilsMap.UkrainianDialerKeypadNumber;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DialerKeypadNumberUtils {

    public static final boolean isDebug = AppLog.isLoggable("DialerKeypadNumberUtils", LogLevel.DEBUG);
    /**
     * Holds the per-character keypad strings of the last language given to setLanguage; it is
     * empty when that language has no converter.
     */
    public static final Map languageMap = new HashMap(50);
    /**
     * Filled once by initKeypadMap: each code point from keyGroups maps to the char code at the
     * same index of keyDigits.
     */
    public static final SparseIntArray latinKeyMap = new SparseIntArray();
    /**
     * Filled once by initCodeMap: each koreanGroups entry maps to the cyrillicCodes value at its
     * group's index.
     */
    public static final SparseIntArray keypadCodeMap = new SparseIntArray();
    public static final int[] zeroKeys = {48};
    public static final int[] oneKeys = {49};
    public static final int[] twoKeys = {50, 97, 98, 99, 224, 225, 226, 227, 228, 229, 230, 257, 259, 261, 462, 479, 481, 507, 513, 515, 551, 7841, 7843, 7845, 7847, 7849, 7851, 7853, 7855, 7857, 7859, 7861, 7863, 231, 263, 265, 267, 269};
    public static final int[] threeKeys = {51, 100, 101, 102, 271, 273, 395, 396, 232, 233, 234, 235, 275, 277, 279, 281, 283, 477, 517, 519, 553, 7865, 7867, 7869, 7871, 7873, 7875, 7877, 7879};
    public static final int[] fourKeys = {52, 103, 104, 105, 285, 287, 289, 291, 487, 501, 205, 207, 236, 237, 238, 239, 297, 299, 301, 303, 305, 464, 521, 523, 7881, 7883};
    public static final int[] fiveKeys = {53, 106, 107, 108, 309, 496, 311, 489, 314, 316, 318, 320, 322};
    public static final int[] sixKeys = {54, 109, 110, 111, 241, 324, 326, 328, 242, 243, 244, 245, 246, 248, 333, 335, 337, 466, 491, 493, 511, 525, 527, 555, 557, 559, 561, 7887, 7885, 7891, 7889, 7893, 7895, 7897, 7899, 7901, 7903, 7905, 7907};
    public static final int[] sevenKeys = {55, 112, 113, 114, 115, 341, 343, 345, 529, 531, 347, 349, 351, 353, 537};
    public static final int[] eightKeys = {56, 116, 117, 118, 355, 357, 539, 249, 250, 251, 252, 361, 363, 365, 367, 369, 371, 432, 468, 470, 472, 474, 476, 533, 535, 7909, 7911, 7913, 7915, 7917, 7919, 7921};
    public static final int[] nineKeys = {57, 119, 120, 121, 122, 374, 159, 253, 255, 375, 563, 7923, 7925, 7927, 7929, 158, 378, 380, 382};
    public static final int[] starKey = {42};
    public static final int[] hashKey = {35};
    public static final int[] spaceKey = {32};
    /**
     * Index i here pairs with index i of keyDigits, so both arrays must keep the same length and
     * order; the last group sends space (32) to 94.
     */
    public static final int[][] keyGroups = {zeroKeys, oneKeys, twoKeys, threeKeys, fourKeys, fiveKeys, sixKeys, sevenKeys, eightKeys, nineKeys, starKey, hashKey, spaceKey};
    public static final int[] keyDigits = {48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 42, 35, 94};
    public static final int[] koreanGroup1 = {49, 12549, 12550, 12551, 12552, 19968};
    public static final int[] koreanGroup2 = {50, 12553, 12554, 12555, 12556, 20008};
    public static final int[] koreanGroup3 = {51, 12557, 12558, 12559, 20031};
    public static final int[] koreanGroup4 = {52, 12560, 12561, 12562, 20022};
    public static final int[] koreanGroup5 = {53, 12563, 12564, 12565, 12566, 20059};
    public static final int[] koreanGroup6 = {54, 12567, 12568, 12569};
    public static final int[] koreanGroup7 = {55, 12570, 12571, 12572, 12573};
    public static final int[] koreanGroup8 = {56, 12574, 12575, 12576, 12577};
    public static final int[] koreanGroup9 = {57, 12578, 12579, 12580, 12581, 12582};
    public static final int[] koreanGroup0 = {48, 12583, 12584, 12585};
    /**
     * Pairs by index with cyrillicCodes; group 0 comes last, so its entries map to
     * cyrillicCodes[9].
     */
    public static final int[][] koreanGroups = {koreanGroup1, koreanGroup2, koreanGroup3, koreanGroup4, koreanGroup5, koreanGroup6, koreanGroup7, koreanGroup8, koreanGroup9, koreanGroup0};
    public static final int[] cyrillicCodes = {1025, 1026, 1027, 1028, 1029, 1030, 1031, 1032, 1033, 1069};
    /**
     * Each of the four tables has 19 entries, indexed by the 0 to 18 value that
     * getHangulInitialIndex or HANGUL_JAMO_INDEX produces.
     */
    public static final String[] defaultKeypadLetters = {"4", "4", "5", "6", "6", "5", "0", "7", "7", "8", "8", "0", "9", "9", "9", "4", "6", "7", "8"};
    public static final String[] altKeypadLetters1 = {"1", "1#", "2", "2*", "2*#", "4", "5", "5*", "5*#", "7", "7#", "8", "7*", "7*#", "7**", "1*", "2**", "5**", "8*"};
    public static final String[] altKeypadLetters2 = {"1", "1", "5", "4", "4", "5", "7", "8", "8", "7", "7", "0", "*", "*", "*", "1", "4", "8", "0"};
    public static final String[] altKeypadLetters3 = {"1", "1", "2", "3", "3", "4", "5", "6", "6", "7", "7", "8", "9", "9", "9", "1", "3", "6", "0"};
    /**
     * Indexed by char - 12593 for the 30 chars in isHangulJamo's range; every value is a table
     * index from 0 to 18.
     */
    public static int[] HANGUL_JAMO_INDEX = {0, 1, 1, 2, 2, 2, 3, 4, 5, 5, 5, 5, 5, 5, 5, 5, 6, 7, 8, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18};
    /**
     * Chooses the table for lookups that pass mode -1, and the value 1 also turns on the "@"
     * masking.
     */
    public static int _mode = 0;
    /**
     * Kept so that setLanguage rebuilds languageMap only when the language actually changes.
     */
    public static String currentLanguage = "";

    static {
        // Both maps must be filled before the first lookup, otherwise every Latin character would
        // fall back to '*'.
        initKeypadMap();
        initCodeMap();
    }

    public static String toKeypadString(Character ch) {
        return toKeypadStringForLanguage(ch, (String) null);
    }

    public static String toKeypadStringForLanguage(Character ch, String language) {
        return convertCharacter(ch, language, -1);
    }

    public static String convertCharacter(Character ch, String language, int mode) {
        // A null language means the default locale's language. setLanguage runs before the range
        // checks so that languageMap matches that language.
        String targetLanguage = language == null ? Locale.getDefault().getLanguage() : language;
        Character.UnicodeBlock unicodeBlock = Character.UnicodeBlock.of(ch.charValue());
        setLanguage(targetLanguage);
        String result;
        // The ranges do not overlap. Because they are checked by code point, a Cyrillic char with
        // language "en" finds an empty languageMap and becomes "*".
        if (isHangulSyllable(ch)) {
            // For example, 44032 gives index 0, which is "4" in mode 0 and "1" in mode 1.
            result = keypadStringForMode(mode, getHangulInitialIndex(ch.charValue()));
        } else if (isHangulJamo(ch)) {
            result = keypadStringForMode(mode, (int) HANGUL_JAMO_INDEX[ch.charValue() - 12593]);
        } else if (isHebrew(ch) || isCyrillic(ch) || isArabic(ch)) {
            String str = (String) languageMap.get(ch);
            String str2 = str;
            // A missing or empty mapping falls back to "*", the same marker used for unsupported
            // scripts.
            if (str2 == null || str2.isEmpty()) {
                str2 = "*";
            }
            result = str2;
        } else if (isLatinBlock(unicodeBlock)) {
            // Lowercased first because keyGroups hold 'a' to 'z' but not 'A' to 'Z'; for example,
            // 'B' becomes 'b' and then '2'.
            result = latinToKeypad(Character.toLowerCase(ch.charValue()));
        } else {
            result = "*";
        }
        // Masking applies to the result of every branch, including the "*" fallbacks.
        return maskSpecialKey(result);
    }

    public static String latinToKeypad(char ch) {
        // 42 ('*') is the fallback for any char without an entry, such as punctuation other than
        // '*', '#' and space.
        char convertedChar = (char) latinKeyMap.get((int) ch, 42);
        if (isDebug) {
            AppLog.debug("DialerKeypadNumberUtils", "@@ converted String : " + convertedChar);
        }
        return String.valueOf(convertedChar);
    }

    public static String lookupKeypadString(int index, int mode) {
        String[] keypadArray;
        // Mode 2 reads altKeypadLetters3 and mode 3 reads altKeypadLetters2.
        switch (mode) {
            case 0:
                keypadArray = defaultKeypadLetters;
                break;
            case 1:
                keypadArray = altKeypadLetters1;
                break;
            case 2:
                keypadArray = altKeypadLetters3;
                break;
            case 3:
                keypadArray = altKeypadLetters2;
                break;
            default:
                keypadArray = null;
                break;
        }
        // Returns null, rather than throwing, for a mode outside 0 to 3 or an index outside the
        // table.
        return keypadArray != null && index >= 0 && index < keypadArray.length ? keypadArray[index] : null;
    }

    public static String maskSpecialKey(String letters) {
        // Takes effect only while _mode is 1, and in that mode letters must be non-null because
        // equals is called on it.
        return _mode == 1 && (letters.equals("*") || letters.equals("#")) ? "@" : letters;
    }

    public static char toKeypadDigitChar(char ch) {
        // Two-step mapping: a Latin char first becomes its keypad char code, then keypadCodeMap
        // converts that code. For example, 'a' becomes 50, which koreanGroup2 maps to
        // cyrillicCodes[1], 1026.
        if (isLatinBlock(Character.UnicodeBlock.of(ch))) {
            ch = (char) latinKeyMap.get(Character.toLowerCase(ch), 42);
        }
        // Chars with no entry, including '*' and '#', come back as 42.
        return (char) keypadCodeMap.get(ch, 42);
    }

    public static int getMode() {
        return _mode;
    }

    // A mode of -1 falls back to the current mode.
    public static String keypadStringForMode(int mode, int index) {
        return lookupKeypadString(index, mode == -1 ? _mode : mode);
    }

    // Index of the initial consonant of a precomposed Hangul syllable.
    public static int getHangulInitialIndex(int ch) {
        int initialValue = ch - 44032;
        // Worked case: 44620 gives 588, 588 / 28 = 21, and 21 / 21 = 1. The two divisions equal
        // one division by 588, so 44032 to 55203 yields 0 to 18.
        return ((initialValue - (initialValue % 28)) / 28) / 21;
    }

    public static void setLanguage(String language) {
        // Null or empty input keeps the previous map, and repeating the current language skips the
        // clear and refill.
        if (language == null || language.isEmpty() || language.equals(currentLanguage)) {
            return;
        }
        currentLanguage = language;
        // Cleared before the switch so that a language without a converter leaves the map empty
        // instead of holding the previous language's entries.
        languageMap.clear();
        DialerKeypadNumberInterface converter;
        switch (language) {
            // "ar" and "fa" share the Arabic converter.
            case "ar":
            case "fa":
                converter = new ArabicDialerKeypadNumber();
                break;
            case "iw":
                converter = new HebrewDialerKeypadNumber();
                break;
            case "ru":
                converter = new RussianDialerKeypadNumber();
                break;
            case "uk":
                converter = new UkrainianDialerKeypadNumber();
                break;
            default:
                converter = null;
                break;
        }
        if (converter != null) {
            languageMap.putAll(converter.getKeypadMap());
        }
    }

    public static void initKeypadMap() {
        // If a code appears in more than one group, the later group's digit overwrites the earlier
        // one.
        for (int i = 0; i < keyGroups.length; i++) {
            for (int code : keyGroups[i]) {
                latinKeyMap.put(code, keyDigits[i]);
            }
        }
    }

    public static void initCodeMap() {
        for (int i = 0; i < koreanGroups.length; i++) {
            for (int code : koreanGroups[i]) {
                keypadCodeMap.put(code, cyrillicCodes[i]);
            }
        }
    }

    public static boolean isArabic(Character ch) {
        return ch.compareTo('\u0600') >= 0 && ch.compareTo('\u06ff') <= 0;
    }

    public static boolean isCyrillic(Character ch) {
        return ch.compareTo('\u0400') >= 0 && ch.compareTo('\u04ff') <= 0;
    }

    public static boolean isHebrew(Character ch) {
        return ch.compareTo('\u05d0') >= 0 && ch.compareTo('\u05ea') <= 0;
    }

    public static boolean isHangulSyllable(Character ch) {
        return ch.compareTo('\uac00') >= 0 && ch.compareTo('\ud7a3') <= 0;
    }

    public static boolean isHangulJamo(Character ch) {
        return ch.compareTo('\u3131') >= 0 && ch.compareTo('\u314e') <= 0;
    }

    public static boolean isLatinBlock(Character.UnicodeBlock block) {
        return block == Character.UnicodeBlock.BASIC_LATIN
                || block == Character.UnicodeBlock.LATIN_1_SUPPLEMENT
                || block == Character.UnicodeBlock.LATIN_EXTENDED_A
                || block == Character.UnicodeBlock.LATIN_EXTENDED_B
                || block == Character.UnicodeBlock.LATIN_EXTENDED_ADDITIONAL;
    }

    public static boolean isSurrogatePair(String str, int i) {
        // Requires i < str.length(); a high surrogate at the last index is not a pair.
        if (!Character.isHighSurrogate(str.charAt(i))) {
            return false;
        }
        int i2 = i + 1;
        return str.length() > i2 && Character.isLowSurrogate(str.charAt(i2));
    }


    /**
     * Converts each character of the given string to its dialer keypad digit.
     * Surrogate pairs are copied unchanged.
     */
    public static String convertToKeypad(String phoneNumber) {
        // Null or empty input returns null, not an empty string.
        if (TextUtils.isEmpty(phoneNumber)) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        int len = phoneNumber.length();
        for (int i = 0; i < len; i++) {
            char c = phoneNumber.charAt(i);
            // Both halves of a pair are appended and i skips past the low half; a lone surrogate
            // falls through to toKeypadString and becomes "*".
            if (isSurrogatePair(phoneNumber, i)) {
                sb.append(phoneNumber.substring(i, i + 2));
                i++;
            } else {
                // Each char is converted with the default locale's language and the current mode.
                sb.append(toKeypadString(Character.valueOf(c)));
            }
        }
        return sb.toString();
    }

    public static String convertToLetterCodes(String number) {
        // Null or empty input gives null; each char maps on its own, and surrogates are not
        // treated as pairs here.
        if (TextUtils.isEmpty(number)) {
            return null;
        }

        StringBuilder ret = new StringBuilder();
        int len = number.length();
        for (int i = 0; i < len; i++) {
            char c = (char) toKeypadDigitChar(number.charAt(i));
            ret.append(c);
        }
        return ret.toString();
    }

    public static void setMode(int mode) {
        // Affects every caller, since _mode is a shared static read by keypadStringForMode and
        // maskSpecialKey.
        _mode = mode;
    }

}
