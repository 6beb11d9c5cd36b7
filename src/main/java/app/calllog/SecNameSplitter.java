package app.calllog;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * Splits a display name into its structured parts and builds a display name from them. Name
 * styles are those of ContactsContract.FullNameStyle / PhoneticNameStyle: 0 undefined,
 * 1 western, 2 CJK (Han only), 3 Chinese, 4 Japanese, 5 Korean.
 */
public final class SecNameSplitter {
    public static final int STYLE_UNDEFINED = 0;
    public static final int STYLE_WESTERN = 1;
    public static final int STYLE_CJK = 2;
    public static final int STYLE_CHINESE = 3;
    public static final int STYLE_JAPANESE = 4;
    public static final int STYLE_KOREAN = 5;

    private static final HashSet<String> PREFIXES = new HashSet<>(Arrays.asList(
            "mr", "mrs", "ms", "miss", "mx", "dr", "prof", "sir", "rev"));
    private static final HashSet<String> SUFFIXES = new HashSet<>(Arrays.asList(
            "jr", "sr", "ii", "iii", "iv", "phd", "md"));

    public final Locale locale;

    public SecNameSplitter() {
        this(Locale.getDefault());
    }

    public SecNameSplitter(Locale locale) {
        this.locale = locale != null ? locale : Locale.getDefault();
    }

    /** Fills tokens with the words of name, at most tokens.length of them; returns their count. */
    public int tokenize(String[] tokens, String name) {
        if (name == null) {
            return 0;
        }
        ArrayList<String> words = NameTokenizer.tokenize(name);
        int count = Math.min(words.size(), tokens.length);
        for (int i = 0; i < count; i++) {
            tokens[i] = words.get(i);
        }
        return count;
    }

    /** A CJK style that does not tell the language is taken as the language of the locale. */
    public int mapSearchMode(int style) {
        if (style != STYLE_CJK) {
            return style;
        }
        String language = locale.getLanguage();
        if ("ja".equals(language)) {
            return STYLE_JAPANESE;
        }
        if ("ko".equals(language)) {
            return STYLE_KOREAN;
        }
        return STYLE_CHINESE;
    }

    /**
     * Hangul gives Korean, kana gives Japanese, other Han gives CJK, Latin letters give western.
     */
    public static int guessFullNameStyle(String name) {
        if (TextUtils.isEmpty(name)) {
            return STYLE_UNDEFINED;
        }
        boolean han = false;
        boolean letters = false;
        for (int i = 0; i < name.length(); ) {
            int codePoint = name.codePointAt(i);
            i += Character.charCount(codePoint);
            if (!Character.isLetter(codePoint)) {
                continue;
            }
            Character.UnicodeScript script = Character.UnicodeScript.of(codePoint);
            if (script == Character.UnicodeScript.HANGUL) {
                return STYLE_KOREAN;
            }
            if (script == Character.UnicodeScript.HIRAGANA || script == Character.UnicodeScript.KATAKANA) {
                return STYLE_JAPANESE;
            }
            if (script == Character.UnicodeScript.HAN) {
                han = true;
            } else {
                letters = true;
            }
        }
        if (han) {
            return STYLE_CJK;
        }
        return letters ? STYLE_WESTERN : STYLE_UNDEFINED;
    }

    /** The style of a phonetic name: Korean for Hangul, Japanese for kana, else undefined. */
    public static int detectPhoneticType(String phoneticName) {
        int style = guessFullNameStyle(phoneticName);
        return style == STYLE_KOREAN || style == STYLE_JAPANESE ? style : STYLE_UNDEFINED;
    }

    private static boolean isCjk(int style) {
        return style >= STYLE_CJK && style <= STYLE_KOREAN;
    }

    private static String stripDot(String word) {
        return word.endsWith(".") ? word.substring(0, word.length() - 1) : word;
    }

    /**
     * Western names are read as [prefix] given [middle...] family [suffix], or "family, given
     * [middle...]"; CJK names put the family name first, the first character when unspaced.
     */
    public void splitName(NameParts parts, String fullName) {
        if (fullName == null) {
            return;
        }
        String name = fullName.trim();
        if (name.isEmpty()) {
            return;
        }
        int style = guessFullNameStyle(name);
        parts.searchMode = style;

        if (isCjk(style)) {
            int space = name.indexOf(' ');
            if (space > 0) {
                parts.familyName = name.substring(0, space);
                parts.givenName = name.substring(space + 1).trim();
            } else if (name.codePointCount(0, name.length()) > 1) {
                int split = name.offsetByCodePoints(0, 1);
                parts.familyName = name.substring(0, split);
                parts.givenName = name.substring(split);
            } else {
                parts.givenName = name;
            }
            return;
        }

        String rest = name;
        int comma = name.indexOf(',');
        if (comma > 0) {
            String afterComma = name.substring(comma + 1).trim();
            String firstWordAfter = afterComma.split("\\s+")[0];
            // "Lee, Jr." is a suffix, not a family name before the given name.
            if (!afterComma.isEmpty() && !SUFFIXES.contains(stripDot(firstWordAfter).toLowerCase(Locale.ROOT))) {
                parts.familyName = name.substring(0, comma).trim();
                rest = afterComma;
            } else {
                rest = name.substring(0, comma) + " " + afterComma;
            }
        }

        List<String> words = new ArrayList<>(Arrays.asList(rest.trim().split("\\s+")));
        if (words.size() > 1 && PREFIXES.contains(stripDot(words.get(0)).toLowerCase(Locale.ROOT))) {
            parts.prefix = words.remove(0);
        }
        if (words.size() > 1 && SUFFIXES.contains(stripDot(words.get(words.size() - 1)).toLowerCase(Locale.ROOT))) {
            parts.suffix = words.remove(words.size() - 1);
        }
        if (words.isEmpty()) {
            return;
        }
        if (parts.familyName != null || words.size() == 1) {
            parts.givenName = words.get(0);
            if (words.size() > 1) {
                parts.middleName = TextUtils.join(" ", words.subList(1, words.size()));
            }
            return;
        }
        parts.givenName = words.get(0);
        parts.familyName = words.get(words.size() - 1);
        if (words.size() > 2) {
            parts.middleName = TextUtils.join(" ", words.subList(1, words.size() - 1));
        }
    }

    /** Fills a name style still 0 from the name parts, and a phonetic style still 0 likewise. */
    public static void normalizeParts(NameParts parts) {
        if (parts.searchMode == STYLE_UNDEFINED) {
            parts.searchMode = guessFullNameStyle(joinNonEmpty("", parts.givenName, parts.middleName, parts.familyName));
        }
        if (parts.phoneticType == STYLE_UNDEFINED) {
            parts.phoneticType = detectPhoneticType(
                    joinNonEmpty("", parts.phoneticFamily, parts.phoneticMiddle, parts.phoneticGiven));
        }
    }

    /**
     * Builds the display name: CJK styles join family, middle and given without spaces; others
     * read "prefix given middle family, suffix". With no name part, the phonetic parts are used.
     */
    public String buildPhoneticName(NameParts parts, boolean includePrefix, boolean includeSuffix) {
        String name;
        if (isCjk(parts.searchMode)) {
            name = joinNonEmpty("", parts.familyName, parts.middleName, parts.givenName);
        } else {
            name = joinNonEmpty(" ", includePrefix ? parts.prefix : null, parts.givenName,
                    parts.middleName, parts.familyName);
            if (includeSuffix && !TextUtils.isEmpty(parts.suffix)) {
                name = name.isEmpty() ? parts.suffix : name + ", " + parts.suffix;
            }
        }
        if (name.isEmpty()) {
            String separator = isCjk(parts.phoneticType) ? "" : " ";
            name = joinNonEmpty(separator, parts.phoneticFamily, parts.phoneticMiddle, parts.phoneticGiven);
        }
        return name.isEmpty() ? null : name;
    }

    private static String joinNonEmpty(String separator, String... values) {
        StringBuilder sb = new StringBuilder();
        for (String value : values) {
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            if (sb.length() != 0) {
                sb.append(separator);
            }
            sb.append(value.trim());
        }
        return sb.toString();
    }
}
