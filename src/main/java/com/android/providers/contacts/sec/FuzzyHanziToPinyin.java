/*
 * Converts one character at a time into a Token that holds the text, a pinyin or transliterated
 * form, and a type code. fillToken chooses the path by code point. Characters below 128 are kept
 * as they are, and those below 592 or from 7680 to 7934 go through the optional tokenizer
 * transliterator. All other characters are looked up first in the LV, LVE, NV and NVE tables, then
 * in the fixed pinyin table, and last passed to simpleTokenizer. getInstance returns one shared
 * object through LazyHolder.
 */
package com.android.providers.contacts.sec;

import android.icu.text.Transliterator;
import android.text.TextUtils;

import com.android.providers.contacts.util.sec.LoadCscFeatureUtils;

public class FuzzyHanziToPinyin {
    public static FuzzyHanziToPinyin instance = null;
    // Characters romanized as "LV"
    public static final char[] lvChars = {'\u90d8', '\u52f4', '\u4fa3', '\u4fb6', '\u507b', '\u50c2', '\u5122', '\u844e',
            '\u85d8', '\u5f8b', '\u5415', '\u5442', '\u9a74', '\u95fe', '\u5d42', '\u5c61', '\u5c62', '\u5c65',
            '\u6314', '\u635b', '\u634b', '\u6ee4', '\u6ffe', '\u7eff', '\u7f15', '\u578f', '\u65c5', '\u7208',
            '\u6c00', '\u68a0', '\u6988', '\u6ada', '\u6ad6', '\u6c2f', '\u7963', '\u616e', '\u8182', '\u81a2',
            '\u819f', '\u7a06', '\u7a6d', '\u94dd', '\u7387', '\u891b', '\u8938', '\u8651', '\u8190', '\u7d7d',
            '\u7da0', '\u7dd1', '\u7e37', '\u7e42', '\u7bbb', '\u92c1', '\u9462', '\u95ad', '\u9a62'};
    // Characters romanized as "LVE"
    public static final char[] lveChars = {'\u7565', '\u63a0', '\u950a', '\u7567', '\u64fd', '\u92e2', '\u5719', '\u7a24',
            '\u8a7b', '\u5bfd', '\u5260', '\u92dd', '\u92dd'};
    // Characters romanized as "NV"
    public static final char[] nvChars = {'\u5973', '\u804f', '\u6c91', '\u91f9', '\u6712', '\u8842', '\u8844', '\u7c79',
            '\u6067', '\u9495', '\u91f9'};
    // Characters romanized as "NVE"
    public static final char[] nveChars = {'\u8650', '\u759f', '\u5a69', '\u7878', '\u7627'};
    // Characters with a fixed pinyin, matched by index with pinyins
    public static final char[] pinyinChars = {'\u5475', '\u8584', '\u67e5', '\u957f', '\u4ec7', '\u5355', '\u7fdf', '\u961a',
            '\u8d3e', '\u89e3', '\u9697', '\u5b37', '\u5b24', '\u55ef', '\u6734', '\u533a', '\u91cd', '\u6298',
            '\u9889', '\u79d8', '\u8398', '\u5c09', '\u5b93', '\u8c0c', '\u79cd', '\u8e4a', '\u8983'};
    /**
     * Must keep the same length and order as pinyinChars, because getPinyin returns the entry at
     * the index where the character matched; MO, XIE, SHEN and CHONG each appear twice.
     */
    public static final String[] pinyins = {"HE", "BO", "ZHA", "CHANG", "QIU", "SHAN", "ZHAI", "KAN", "JIA", "XIE", "WEI", "MO", "MO", "EN", "PIAO", "OU", "CHONG", "SHE", "XIE", "BI", "SHEN", "YE", "FU", "SHEN", "CHONG", "XI", "QIN"};
    public final String lv = "LV";
    public final String lve = "LVE";
    public final String nv = "NV";
    public final String nve = "NVE";

    /**
     * Filled in place by fillToken. type is 1 for the low code point ranges, 2 for characters
     * given a pinyin, and 3 when no pinyin different from the text was found, in which case pinyin
     * equals text.
     */
    public static class Token {
        public String pinyin;
        public String text;
        public int type;
    }

    public FuzzyHanziToPinyin() {
    }

    public static FuzzyHanziToPinyin getInstance() {
        return LazyHolder.getInstance();
    }

    public final String getPinyin(char stringChar) {
        int index = -1;
        // Compares one-character strings, which is the same as comparing the chars; the scan over
        // 27 entries stops at the first match, and any character not in the table gives null.
        String str = Character.toString(stringChar);
        char[] cArr = pinyinChars;
        int length = cArr.length;
        int i = 0;
        while (true) {
            if (i >= length) {
                break;
            } else if (str.equals(Character.toString(cArr[i]))) {
                index = i;
                break;
            } else {
                i++;
            }
        }
        if (index > -1) {
            return pinyins[index];
        }
        return null;
    }

    public boolean isFuzzyEnabled() {
        FuzzyHanziToPinyin fuzzyHanziToPinyin = instance;
        return fuzzyHanziToPinyin != null ? fuzzyHanziToPinyin.isFuzzyEnabled() : LoadCscFeatureUtils.r().l();
    }

    // 1: LV, 2: LVE, 3: NV, 4: NVE, 0: none
    public final int getFuzzyType(char stringChar) {
        int type = 0;
        String str = Character.toString(stringChar);
        // The tables are tried in the order LV, LVE, NV, NVE and the first match wins, so a
        // character listed in two tables takes the earlier type.
        boolean isFuzzyType = false;
        char[] cArr4 = lvChars;
        int length = cArr4.length;
        int i = 0;
        while (true) {
            if (i >= length) {
                break;
            } else if (str.equals(Character.toString(cArr4[i]))) {
                type = 1;
                isFuzzyType = true;
                break;
            } else {
                i++;
            }
        }
        if (!isFuzzyType) {
            for (char ch : lveChars) {
                if (str.equals(Character.toString(ch))) {
                    type = 2;
                    isFuzzyType = true;
                    break;
                }
            }
        }
        if (!isFuzzyType) {
            for (char ch2 : nvChars) {
                if (str.equals(Character.toString(ch2))) {
                    type = 3;
                    isFuzzyType = true;
                    break;
                }
            }
        }
        if (isFuzzyType) {
            return type;
        }
        for (char ch3 : nveChars) {
            if (str.equals(Character.toString(ch3))) {
                return 4;
            }
        }
        return type;
    }

    public void fillToken(char input, Token token, Transliterator tokenizer, Transliterator simpleTokenizer) {
        token.text = Character.toString(input);
        // ASCII passes through unchanged and serves as its own pinyin.
        if (input < 128) {
            token.type = 1;
            token.pinyin = token.text;
        } else if (input < 592 || (7680 <= input && input < 7935)) {
            token.type = 1;
            String normalized = token.text;
            // Without a tokenizer, the character itself is kept as the pinyin, still with type 1.
            if (tokenizer != null) {
                normalized = tokenizer.transliterate(token.text);
            }
            token.pinyin = normalized;
        } else {
            token.type = 2;
            // Characters in the four fuzzy tables get a fixed syllable, checked before the pinyin
            // table and the transliterator.
            int fuzzyType = getFuzzyType(input);
            if (fuzzyType != 1) {
                if (fuzzyType != 2) {
                    if (fuzzyType != 3) {
                        if (fuzzyType != 4) {
                            String pinyinStr = getPinyin(input);
                            // simpleTokenizer is reached only when neither table matches, and it
                            // must not be null on this path.
                            if (pinyinStr == null) {
                                pinyinStr = simpleTokenizer.transliterate(token.text);
                            }
                            token.pinyin = pinyinStr;
                            // An empty result, or one identical to the input, means no conversion
                            // happened; the token is then type 3 with the text as its pinyin. For
                            // example, a symbol the transliterator leaves unchanged ends here.
                            if (TextUtils.isEmpty(token.pinyin) || TextUtils.equals(token.text, token.pinyin)) {
                                token.type = 3;
                                token.pinyin = token.text;
                                return;
                            }
                            return;
                        }
                        token.type = 2;
                        token.pinyin = "NVE";
                        return;
                    }
                    token.type = 2;
                    token.pinyin = "NV";
                    return;
                }
                token.type = 2;
                token.pinyin = "LVE";
                return;
            }
            token.type = 2;
            token.pinyin = "LV";
        }
    }

    public static class LazyHolder {
        /**
         * The JVM initializes LazyHolder, and so creates INSTANCE, once, on the first getInstance
         * call.
         */
        public static final FuzzyHanziToPinyin INSTANCE = new FuzzyHanziToPinyin();

        public static FuzzyHanziToPinyin getInstance() {
            return INSTANCE;
        }
    }
}
