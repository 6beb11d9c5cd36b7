/*
 * Static helpers turn Hangul text into strings of leading-consonant jamo, mask or detect
 * compatibility jamo, build pinyin abbreviation strings from HanziToPinyin tokens, and fill a
 * ContactEntry with a source character, a type code and a target reading. The reading comes from
 * fixed character tables or from a Transliterator. Subclasses supply getBoundaries, which
 * findRangeIndex scans, and toElement, which splitToElements applies to each character. The static
 * helpers share only the constant code-point bounds and lookup tables and keep no state between
 * calls.
 */
package emergency;

import android.icu.text.Transliterator;
import android.text.TextUtils;

import app.calllog.SearchToken;
import app.calllog.HanziToPinyin;

import java.util.ArrayList;

public abstract class HangulUtils {
    /**
     * Inclusive code-point bounds of three ranges: compatibility jamo 12593–12622 (U+3131–U+314E),
     * precomposed Hangul syllables 44032–55203 (U+AC00–U+D7A3) and leading-consonant jamo
     * 4352–4370 (U+1100–U+1112).
     */
    private static final int COMPAT_JAMO_CHAR_LOW = 12593;
    private static final int COMPAT_JAMO_CHAR_UPPER = 12622;
    private static final int HANGUL_CHAR_LOW = 44032;
    private static final int HANGUL_CHAR_UPPER = 55203;
    private static final int CHOSEONG_JAMO_END = 4370;
    private static final int CHOSEONG_JAMO_START = 4352;
    public static final char[] lvReadingChars = {'\u90d8', '\u52f4', '\u4fa3', '\u4fb6', '\u507b', '\u50c2', '\u5122', '\u844e',
            '\u85d8', '\u5f8b', '\u5415', '\u5442', '\u9a74', '\u95fe', '\u5d42', '\u5c61', '\u5c62', '\u5c65',
            '\u6314', '\u635b', '\u634b', '\u6ee4', '\u6ffe', '\u7eff', '\u7f15', '\u578f', '\u65c5', '\u7208',
            '\u6c00', '\u68a0', '\u6988', '\u6ada', '\u6ad6', '\u6c2f', '\u7963', '\u616e', '\u8182', '\u81a2',
            '\u819f', '\u7a06', '\u7a6d', '\u94dd', '\u7387', '\u891b', '\u8938', '\u8651', '\u8190', '\u7d7d',
            '\u7da0', '\u7dd1', '\u7e37', '\u7e42', '\u7bbb', '\u92c1', '\u9462', '\u95ad', '\u9a62'};
    public static final char[] lveReadingChars = {'\u7565', '\u63a0', '\u950a', '\u7567', '\u64fd', '\u92e2', '\u5719', '\u7a24',
            '\u8a7b', '\u5bfd', '\u5260', '\u92dd', '\u92dd'};
    public static final char[] nvReadingChars = {'\u5973', '\u804f', '\u6c91', '\u91f9', '\u6712', '\u8842', '\u8844', '\u7c79',
            '\u6067', '\u9495', '\u91f9'};
    public static final char[] nveReadingChars = {'\u8650', '\u759f', '\u5a69', '\u7878', '\u7627'};
    public static final char[] fixedReadingChars = {'\u5475', '\u8584', '\u67e5', '\u957f', '\u4ec7', '\u5355', '\u7fdf', '\u961a',
            '\u8d3e', '\u89e3', '\u9697', '\u5b37', '\u5b24', '\u55ef', '\u6734', '\u533a', '\u91cd', '\u6298',
            '\u9889', '\u79d8', '\u8398', '\u5c09', '\u5b93', '\u8c0c', '\u79cd', '\u8e4a', '\u8983'};
    public static final String[] fixedReadings = {"HE", "BO", "ZHA", "CHANG", "QIU", "SHAN", "ZHAI", "KAN", "JIA", "XIE", "WEI",
            "MO", "MO", "EN", "PIAO", "OU", "CHONG", "SHE", "XIE", "BI", "SHEN", "YE", "FU", "SHEN", "CHONG", "XI",
            "QIN"};
    /**
     * Indexed by a compatibility jamo's code point minus COMPAT_JAMO_CHAR_LOW, so its 30 entries
     * cover offsets 0–29. A 0 entry is not converted, and reaching one ends toJamo's scan.
     */
    public static final int[] jamoCodes = {4352, 4353, 0, 4354, 0, 0, 4355, 4356, 4357, 0, 0, 0, 0, 0, 0, 0, 4358, 4359, 4360,
            0, 4361, 4362, 4363, 4364, 4365, 4366, 4367, 4368, 4369, 4370};
    public static final String[] contactDataColumns = {"raw_contact_id", "mimetype", "data1", "data2", "data3", "data4", "data5",
            "data6", "data7", "data8", "data9", "data10", "data11", "data12", "data13", "data14"};

    // Binary search over entries whose first cell holds the key; returns {0} when the key is absent.
    public static int[] searchRange(int[][][] table, int key) {
        // Expects a non-empty table sorted ascending by entry[0][0]. It returns the entry's second
        // row itself, not a copy. Example: with keys {2,5,9} and key 9, mid goes 1 and then 2,
        // where the key matches.
        int high = table.length - 1;
        int low = 0;
        while (true) {
            int mid = (low + high) / 2;
            int[][] entry = table[mid];
            int entryKey = entry[0][0];
            if (entryKey == key) {
                return entry[1];
            }
            if (low > high) {
                return new int[]{0};
            }
            if (entryKey < key) {
                low = mid + 1;
            } else {
                high = mid - 1;
            }
        }
    }

    /**
     * Returns the 1-based number of the half-open range [b[i], b[i+1]) holding value. Example:
     * boundaries {0,10,20} and value 15 give i=1 and a result of 2. A value below the first bound
     * or at or above the last gives -1.
     */
    public int findRangeIndex(int value) {
        int[] boundaries = getBoundaries();
        for (int i = 0; i < boundaries.length - 1; i++) {
            if (value >= boundaries[i] && value < boundaries[i + 1]) {
                return i + 1;
            }
        }
        return -1;
    }

    public ArrayList<SearchToken> splitToElements(String str) {
        // Null or empty input gives null, not an empty list.
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        ArrayList<SearchToken> arrayList = new ArrayList<>();
        int length = str.length();
        // The first character is kept whatever its type; later characters are kept only when
        // toElement gives type 1, 2 or 3.
        arrayList.add(toElement(str.charAt(0)));
        for (int i = 1; i < length; i++) {
            SearchToken element = toElement(str.charAt(i));
            if (element.type == 1 || element.type == 2 || element.type == 3) {
                arrayList.add(element);
            }
        }
        return arrayList;
    }

    // Syllables map to their leading consonant; compatibility jamo map through jamoCodes.
    public static String toJamo(String str) {
        StringBuilder sb = new StringBuilder();
        sb.setLength(0);
        int length = str.length();
        if (length == 0) {
            return sb.toString();
        }
        int i = 0;
        do {
            int next = i + 1;
            int codePoint = str.codePointAt(i);
            // Code points in 4352–4370, 12593–12622 or 44032–55203 pass. Everything else, space
            // included, is dropped without output.
            if (codePoint != 32 && codePoint >= CHOSEONG_JAMO_START && (codePoint <= CHOSEONG_JAMO_END || codePoint >= COMPAT_JAMO_CHAR_LOW) && (codePoint <= COMPAT_JAMO_CHAR_UPPER || codePoint >= HANGUL_CHAR_LOW) && codePoint <= HANGUL_CHAR_UPPER) {
                if (codePoint >= HANGUL_CHAR_LOW) {
                    // Each leading consonant owns a block of 588 syllables (21 vowels times 28
                    // finals). Example: 44620 gives (44620-44032)/588 = 1, then 4353.
                    codePoint = ((codePoint - HANGUL_CHAR_LOW) / 588) + CHOSEONG_JAMO_START;
                } else if (codePoint >= COMPAT_JAMO_CHAR_LOW) {
                    codePoint -= COMPAT_JAMO_CHAR_LOW;
                    if (codePoint >= jamoCodes.length) {
                        // A jamo whose table entry is 0 stops the loop, so the result holds only
                        // what came before it.
                        break;
                    }
                    codePoint = jamoCodes[codePoint];
                    if (codePoint == 0) {
                        break;
                    }
                }
                sb.appendCodePoint(codePoint);
            }
            i = next;
        } while (i < length);
        return sb.toString();
    }

    // Lists the tokens, then for every suffix of tokens the joined targets, sources and initials.
    public static String toPinyinAbbreviations(String str) {
        ArrayList<SearchToken> tokenList = HanziToPinyin.getInstance().tokenize(str);
        // An empty token list returns the input unchanged.
        if (tokenList.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (SearchToken next : tokenList) {
                // A type-2 token writes its target and then its source; any other token writes
                // only its source. Tokens are separated by single spaces.
                if (2 == next.type) {
                    if (sb.length() > 0) {
                        sb.append(' ');
                    }
                    sb.append(next.target);
                    sb.append(' ');
                    sb.append(next.source);
                } else {
                    if (sb.length() > 0) {
                        sb.append(' ');
                    }
                    sb.append(next.source);
                }
            }
            int last = tokenList.size() - 1;
            // For each suffix that starts before the last token, three words are appended: the
            // joined targets, the joined sources and the first letters of the targets. Example:
            // targets ZHANG, SAN with sources X, Y give "ZHANGSAN XY ZS".
            for (int start = 0; start < last; start++) {
                StringBuilder targets = new StringBuilder();
                StringBuilder sources = new StringBuilder();
                StringBuilder initials = new StringBuilder();
                int size = tokenList.size();
                for (int j = start; j < size; j++) {
                    targets.append(tokenList.get(j).target);
                    sources.append(tokenList.get(j).source);
                    String target = tokenList.get(j).target;
                    initials.append(target.substring(0, 1));
                }
                sb.append(' ');
                sb.append(targets.toString());
                sb.append(' ');
                sb.append(sources.toString());
                sb.append(' ');
                sb.append(initials.toString());
            }
            str = sb.toString();
        }
        return str;
    }

    /**
     * Each char in 12593–12622 becomes "?" and every other char is copied as is, so the length
     * never changes.
     */
    public static String replaceCompatJamo(String str) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            int codePoint = str.codePointAt(i);
            if (codePoint >= COMPAT_JAMO_CHAR_LOW && codePoint <= COMPAT_JAMO_CHAR_UPPER) {
                sb.append("?");
            } else {
                sb.append(str.charAt(i));
            }
        }
        return sb.toString();
    }

    public static boolean hasJamoAndSyllable(String str) {
        boolean sawJamo = false;
        boolean sawSyllable = false;
        for (int i = 0; i < str.length(); i++) {
            int codePoint = str.codePointAt(i);
            // Any code point outside the three Hangul ranges returns false, but only until both
            // kinds have been seen. Once a syllable and a jamo have both appeared, true returns at
            // once and later characters are never checked.
            if (codePoint < CHOSEONG_JAMO_START || ((codePoint > CHOSEONG_JAMO_END && codePoint < COMPAT_JAMO_CHAR_LOW) || ((codePoint > COMPAT_JAMO_CHAR_UPPER && codePoint < HANGUL_CHAR_LOW) || codePoint > HANGUL_CHAR_UPPER))) {
                return false;
            }
            if (codePoint >= HANGUL_CHAR_LOW && codePoint <= HANGUL_CHAR_UPPER) {
                if (sawJamo) {
                    return true;
                }
                sawSyllable = true;
            } else {
                if (sawSyllable) {
                    return true;
                }
                sawJamo = true;
            }
        }
        // An empty string gives false, as does any string holding only one of the two kinds.
        return sawSyllable && sawJamo;
    }

    public static void fillToken(char c, ContactEntry contactEntry, Transliterator transliterator, Transliterator transliterator2) {
        String strValueOf = Character.toString(c);
        // source always holds the character itself; type and target depend on its range.
        contactEntry.source = strValueOf;
        // Code points below 128 are type 1 and are their own target.
        if (c < 128) {
            contactEntry.type = 1;
            contactEntry.target = strValueOf;
            return;
        }
        // Code points from 592 up, except 7680–7934, are type 2 and are looked up in four tables
        // in order. The first table that holds the character sets the target.
        if (c >= 592 && (c < 7680 || c >= 7935)) {
            contactEntry.type = 2;
            int group = 0;
            for (char candidate : lvReadingChars) {
                if (c == candidate) {
                    group = 1;
                    break;
                }
            }
            if (group == 0) {
                for (char candidate : lveReadingChars) {
                    if (c == candidate) {
                        group = 2;
                        break;
                    }
                }
            }
            if (group == 0) {
                for (char candidate : nvReadingChars) {
                    if (c == candidate) {
                        group = 3;
                        break;
                    }
                }
            }
            if (group == 0) {
                for (char candidate : nveReadingChars) {
                    if (c == candidate) {
                        group = 4;
                        break;
                    }
                }
            }
            switch (group) {
                case 1:
                    contactEntry.type = 2;
                    contactEntry.target = "LV";
                    return;
                case 2:
                    contactEntry.type = 2;
                    contactEntry.target = "LVE";
                    return;
                case 3:
                    contactEntry.type = 2;
                    contactEntry.target = "NV";
                    return;
                case 4:
                    contactEntry.type = 2;
                    contactEntry.target = "NVE";
                    return;
                default:
                    // Characters with a fixed reading take it from the table before transliteration.
                    String label = null;
                    // fixedReadingChars and fixedReadings are parallel arrays of equal length;
                    // index i of one pairs with index i of the other.
                    for (int i = 0; i < fixedReadingChars.length; i++) {
                        if (c == fixedReadingChars[i]) {
                            label = fixedReadings[i];
                            break;
                        }
                    }
                    if (label == null) {
                        // transliterator2 is used only when no fixed reading exists.
                        label = transliterator2.transliterate(contactEntry.source);
                    }
                    contactEntry.target = label;
                    // A reading that is empty or equal to the source marks the character as type
                    // 3, with the character itself as target.
                    if (TextUtils.isEmpty(label) || TextUtils.equals(contactEntry.source, contactEntry.target)) {
                        contactEntry.type = 3;
                        contactEntry.target = contactEntry.source;
                    }
                    return;
            }
        }
        // Code points 128–591 and 7680–7934 reach this point as type 1. A null transliterator
        // leaves the character unchanged as target.
        contactEntry.type = 1;
        contactEntry.target = transliterator != null ? transliterator.transliterate(strValueOf) : strValueOf;
    }

    /**
     * Consecutive entries form the half-open ranges that findRangeIndex tests in order.
     */
    public abstract int[] getBoundaries();

    /**
     * The returned token's type decides whether splitToElements keeps it.
     */
    public abstract SearchToken toElement(char c);
}
