/*
 * Turns a contact name into search keys. It tokenizes the name with the splitter, then either
 * hands strings and tokens to a ContactTextBuilder (addNameIndexes) or writes typed rows through
 * the subclass's insertLookupRow (insertNameVariants and the pinyin, stroke, locale and
 * Korean-initial inserters). insertNameVariants normalizes tokens into parts and keeps raw copies
 * in originalParts. It then emits each ordering of up to four tokens, plus each alternative
 * spelling from expandAlternatives. The pinyin paths turn readings into telephone keypad digits so
 * dialed digits can match names. The parts, originalParts, alternatives and buffer fields are
 * shared scratch state, so calls on one instance must not overlap.
 */
package com.android.providers.contacts;

import android.text.TextUtils;

import app.calllog.ContactTextBuilder;
import app.calllog.HanziToPinyin;
import app.calllog.NameSearchFactory;
import app.calllog.SearchToken;
import app.calllog.SecNameSplitter;
import com.android.providers.contacts.util.sec.LoadCscFeatureUtils;
import com.android.providers.contacts.util.sec.StrokeConverter;
import app.calllog.log.AppLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;

/**
 * Subclasses supply expandAlternatives and insertLookupRow. Each insert method here writes through
 * insertLookupRow with a numeric lookup type: 0, 1 and 2 for name orders and prefixes, 3 for
 * Korean initials, 6 for polyphones, 7, 8 and 10 for keypad codes, and 9 for locale tokens.
 */
public abstract class NameLookupBuilder {

    // Compatibility jamo from U+3131 that can start a syllable map to themselves; the others map to 0.
    public static final int[] compatJamoMap = {
        0x3131, 0x3132, 0x0000, 0x3134, 0x0000, 0x0000, 0x3137, 0x3138, 0x3139, 0x0000,
        0x0000, 0x0000, 0x0000, 0x0000, 0x0000, 0x0000, 0x3141, 0x3142, 0x3143, 0x0000,
        0x3145, 0x3146, 0x3147, 0x3148, 0x3149, 0x314A, 0x314B, 0x314C, 0x314D, 0x314E
    };


    /**
     * Tokenizer for names. Its tokenize result is taken as the number of filled slots in parts,
     * and 0 makes the indexing and variant methods return without adding anything.
     */
    public final SecNameSplitter splitter;
    /**
     * Scratch builder shared by the initials, prefix, joined-parts and Korean-initial methods.
     * Each resets it with setLength(0) before use, so its contents are valid only until the next
     * such call.
     */
    public StringBuilder buffer = new StringBuilder();
    /**
     * Tokens of the current name. insertNameVariants normalizes them in place. permuteParts and
     * expandAlternativeParts reorder or replace entries temporarily but restore them before
     * returning.
     */
    public String[] parts = new String[10];
    /**
     * Un-normalized copies of the tokens, swapped in step with parts during permutation. This lets
     * insertOriginalPrefix concatenate the raw tokens in the same order as the joined key.
     */
    public String[] originalParts = new String[10];
    /**
     * List of alternative representations of each name component. If there are multiple elements,
     * they need to be expanded. For example X, Malcolm (Mal) Reynolds should produce the following
     * lookup keys: X Malcolm Reynolds (default formatting, no alternatives)
     * X Mal Reynolds
     * Malcolm X Reynolds
     * Mal X Reynolds
     *
     * X.M.Reynolds
     * X.Mal.Reynolds
     * X.Malcolm.Reynolds
     * M.X.Reynolds
     * Mal.X.Reynolds
     * Malcolm.X.Reynolds
     *
     * Empty elements means that the component didn't match any pattern (e.g. "X." won't have
     * any alternatives).
     */
    public String[][] alternatives = new String[4][];

    public NameLookupBuilder(SecNameSplitter splitter) {
        this.splitter = splitter;
    }

    /*
     * Converts a single Latin alphabet, digit of number, or a String of them
     * into the corresponding telephone keypad letters.
     */
    public static char toKeypadChar(char ch) {
        // Lowercasing first lets 'A' and 'a' share a key. Digits 2 to 9 map to themselves, and
        // anything else, such as '0', '1', '*' or a non-Latin letter, comes back unchanged. For
        // example, toKeypadString("Zoe1") gives "9631".
        switch (Character.toLowerCase(ch)) {
        case '2': case 'a': case 'b': case 'c':
            return '2';
        case '3': case 'd': case 'e': case 'f':
            return '3';
        case '4': case 'g': case 'h': case 'i':
            return '4';
        case '5': case 'j': case 'k': case 'l':
            return '5';
        case '6': case 'm': case 'n': case 'o':
            return '6';
        case '7': case 'p': case 'q': case 'r': case 's':
            return '7';
        case '8': case 't': case 'u': case 'v':
            return '8';
        case '9': case 'w': case 'x': case 'y': case 'z':
            return '9';
        default:
            return ch;
        }
    }

    /**
     * Collects Pinyin token from name.
     *
     * @param name
     *            to be parsed
     * @return collected Pinyin token list, latin words will be collected
     *         without change.
     */
    public static ArrayList<String> toPinyinTokens(String name) {
        ArrayList<SearchToken> tokenList = HanziToPinyin.getInstance().tokenize(
                name);

        // An empty or null tokenization gives null rather than an empty list, so callers must
        // check for null.
        if (tokenList == null || tokenList.size() <= 0) {
            return null;
        }
        ArrayList<String> pinyinTokenList = new ArrayList<String>();
        String[] pinyinArray;
        int tokenListSize = tokenList.size();
        SearchToken token;

        for (int i = 0; i < tokenListSize; i++) {
            token = tokenList.get(i);
            // Type 1 tokens contribute one entry per char of their target. Every other token is
            // split on single spaces with empty pieces dropped, so a target "zhang san" gives
            // "zhang" and "san".
            if (token.type == 1) {
                char[] multiCharacter = token.target.toCharArray();
                for (int index = 0; index < multiCharacter.length; index++) {
                    if (!TextUtils.isEmpty(String
                            .valueOf(multiCharacter[index]))) {
                        pinyinTokenList.add(String
                                .valueOf(multiCharacter[index]));
                    }
                }
            } else {
                pinyinArray = token.target.split(" ");
                for (int index = 0; index < pinyinArray.length; index++) {
                    if (!TextUtils.isEmpty(pinyinArray[index])) {
                        pinyinTokenList.add(pinyinArray[index]);
                    }
                }
            }
        }
        return pinyinTokenList;
    }


    /**
     * Scans the string one char at a time. It returns src unchanged when src is empty, or as soon
     * as any char is not a compatibility jamo with a nonzero compatJamoMap entry. Only when every
     * char passes is the mapped copy returned.
     */
    public static String normalizeJamo(String src) {
        StringBuilder buffer = new StringBuilder();
        int ch;
        int i = 0, j;

        if (TextUtils.isEmpty(src)) {
            return src;
        }
        while (i < src.length()) {
            j= i + 1;
            ch = src.codePointAt(i);
            // The range test comes first so that ch minus U+3131 indexes within the table's 30
            // entries.
            if (ch < '\u3131' || ch > '\u314e' || NameLookupBuilder.compatJamoMap[ch - '\u3131'] == 0) {
                return src;
            }
            buffer.appendCodePoint(NameLookupBuilder.compatJamoMap[ch - '\u3131']);
            i = j;
            if (i >= src.length()) {
                return buffer.toString();
            }
        }
        return src;
    }

    /*
     * Converts a string containing either digits or the corresponding telephone letters
     * into the corresponding dial-able
     * dial pad number.
     *
     * e.g.
     * "905" to "905"
     * "ABC" to "222"
     * "def" to "333".
     */
    public static String toKeypadString(String str) {
        // Null and empty input both give null, not an empty string. The pinyin callers pass only
        // non-empty tokens.
        if (str == null) return null;
        int len = str.length();
        if (len <= 0) return null;

        StringBuilder builder = new StringBuilder();
        for(int i = 0; i < len; i++) {
            builder.append(toKeypadChar(str.charAt(i)));
        }
        return builder.toString();
    }

    /**
     * Builds the initial consonants of a Hangul name in buffer, adds them to the
     * ContactTextBuilder as a name and returns them. The name must be non-empty, because its first
     * code point is read before any length check. Chars outside the conjoining initials
     * U+1100..U+1112, the compatibility jamo U+3131..U+314E and the syllables U+AC00..U+D7A3 are
     * skipped.
     */
    public final String addInitials(ContactTextBuilder builder, String englishName) {
        int ch, i = 0, j, srcLen;
        srcLen = englishName.length();

        buffer.setLength(0);
        while (true) {
            j = i + 1;
            ch = englishName.codePointAt(i);
            if (ch != ' ' && ch != ',' && ch != '.' && ch >= '\u1100'
                    && (ch <= '\u1112' || ch >= '\u3131') && (ch <= '\u314e' || ch >= '\uac00') && ch <= '\ud7a3') {
                if (ch >= '\uac00') {
                    // Each initial consonant covers 21 vowels times 28 finals, or 588 syllables.
                    // So U+AC00 gives U+1100, and U+AC00 + 588 gives U+1101.
                    ch = '\u1100' + (ch - '\uac00') / (21 * 28);
                } else if (ch >= '\u3131') {
                    ch -= '\u3131';
                    if (ch >= NameLookupBuilder.compatJamoMap.length) break;
                    ch = NameLookupBuilder.compatJamoMap[ch];
                    // A compatibility jamo whose table entry is 0 ends the whole scan, and the
                    // initials collected so far are what gets added and returned.
                    if (ch == 0) break;
                }

                // Conjoining initials reach here unchanged. Syllables arrive as their conjoining
                // initial, and compatibility jamo arrive as their table entry.
                buffer.appendCodePoint(ch);
            }

            if (j >= srcLen) {
                break;
            }
            i = j;
        }
        builder.addName(buffer.toString());
        return buffer.toString();
    }

    /**
     * Takes exactly the steps of addInitials, with the same non-empty precondition.
     * addTrashInitialSuffixes uses it.
     */
    public final String addTrashInitials(ContactTextBuilder builder, String englishName) {
        int ch, i = 0, j, srcLen;
        srcLen = englishName.length();

        buffer.setLength(0);
        while (true) {
            j = i + 1;
            ch = englishName.codePointAt(i);
            if (ch != ' ' && ch != ',' && ch != '.' && ch >= '\u1100'
                    && (ch <= '\u1112' || ch >= '\u3131') && (ch <= '\u314e' || ch >= '\uac00') && ch <= '\ud7a3') {
                if (ch >= '\uac00') {
                    ch = '\u1100' + (ch - '\uac00') / (21 * 28);
                } else if (ch >= '\u3131') {
                    ch -= '\u3131';
                    if (ch >= NameLookupBuilder.compatJamoMap.length) break;
                    ch = NameLookupBuilder.compatJamoMap[ch];
                    if (ch == 0) break;
                }

                buffer.appendCodePoint(ch);
            }

            if (j >= srcLen) {
                break;
            }
            i = j;
        }
        builder.addName(buffer.toString());
        return buffer.toString();
    }



    /**
     * Adds suffix strings so a search can match from inside a name. For locale type 5, marked
     * Hangul, it first adds the initials via addInitials. Then, for each start index from 1, it
     * adds the name suffix and, while the initials are long enough, the initials suffix; a
     * three-syllable name adds both kinds of suffix at 1 and 2. Type 4 adds only the name
     * suffixes, and other types add nothing.
     */
    public final void addInitialSuffixes(ContactTextBuilder builder, String name, int locale_type) {
        if (locale_type == 5) { // Hangul.
            String initials = addInitials(builder, name);
            for (int i = 1; i < name.length(); i++) {
                builder.addName(name.substring(i));
                // The initials can be shorter than the name, because addInitials skips chars
                // outside the Hangul ranges and stops at a jamo that cannot start a syllable.
                if (initials.length() > i) {
                    builder.addName(initials.substring(i));
                }
            }
        } else if (locale_type == 4) {
            for (int i = 1; i < name.length(); i++) {
                builder.addName(name.substring(i));
            }
        }
    }

    /**
     * Same branching as addInitialSuffixes, but it takes its initials from addTrashInitials.
     */
    public final void addTrashInitialSuffixes(ContactTextBuilder builder, String name, int locale_type) {
        if (locale_type == 5) { // Hangul.
            String initials = addTrashInitials(builder, name);
            for (int i = 1; i < name.length(); i++) {
                builder.addName(name.substring(i));
                if (initials.length() > i) {
                    builder.addName(initials.substring(i));
                }
            }
        } else if (locale_type == 4) {
            for (int i = 1; i < name.length(); i++) {
                builder.addName(name.substring(i));
            }
        }
    }

    public void addLocaleTokens(ContactTextBuilder builder, String name,
                                int localeType) {
        // Adds every token the locale-specific search yields for this name. A null iterator adds
        // nothing.
        final Iterator<String> tokenIterator = NameSearchFactory.getInstance().search(
                localeType, name);
        if (tokenIterator != null) {
            while (tokenIterator.hasNext()) {
                builder.addName(
                        tokenIterator.next());
            }
        }
    }

    /**
     * Same steps as addLocaleTokens; addTrashNameIndexes uses it.
     */
    public void addTrashLocaleTokens(ContactTextBuilder builder, String name,
                                int localeType) {
        final Iterator<String> tokenIterator = NameSearchFactory.getInstance().search(
                localeType, name);
        if (tokenIterator != null) {
            while (tokenIterator.hasNext()) {
                builder.addName(
                        tokenIterator.next());
            }
        }
    }
    /**
     * Fills a ContactTextBuilder for one name. It adds each token as a name, then the whole name
     * with spaces removed as one token, then locale tokens and suffixes. If the splitter yields
     * "Mal" and "Reynolds" for "Mal Reynolds", the token added is "MalReynolds". A name that
     * tokenizes to nothing adds nothing at all.
     */
    public void addNameIndexes(ContactTextBuilder builder, String name, int locale_type) {
        // tokenize overwrites the shared parts array, and only the first count entries belong to
        // this name.
        int count = splitter.tokenize(parts, name);
        if (count == 0) {
            return;
        }

        for (int i = 0; i < count; i++) {
            builder.addName(parts[i]);
        }
        builder.addToken(name.replace(" ", ""));

        addLocaleTokens(builder, name, locale_type);
        addInitialSuffixes(builder, name, locale_type);
    }

    /**
     * Mirror of addNameIndexes that routes through the trash locale-token and suffix helpers.
     */
    public void addTrashNameIndexes(ContactTextBuilder builder, String name, int locale_type) {
        int count = splitter.tokenize(parts, name);
        if (count == 0) {
            return;
        }

        for (int i = 0; i < count; i++) {
            builder.addName(parts[i]);
        }
        builder.addToken(name.replace(" ", ""));

        addTrashLocaleTokens(builder, name, locale_type);
        addTrashInitialSuffixes(builder, name, locale_type);
    }

    /**
     * Expands the supplied name part and returns alternative versions of it.
     */
    public abstract String[] expandAlternatives(String namePart);

    /**
     * Writes a type 2 row from the first partCount raw tokens, joined with no separator. For
     * example, "John" and "Smith" give the sort key of "JohnSmith", so the key follows the raw
     * tokens in their current order.
     */
    public final void insertOriginalPrefix(long dataId, long rawContactId, int partCount) {
        buffer.setLength(0);
        for (int i = 0; i < partCount; i++) {
            buffer.append(originalParts[i]);
        }

        insertLookupRow(dataId, rawContactId, 2,
                NameNormalizer.toSortKey(buffer.toString()));
    }

    public abstract void insertLookupRow(long dataId, long rawContactId, int lookupType,
            String normalizedName);

    /**
     * Inserts lookup data rows for all variants of the supplied name.
     */
    public void insertNameVariants(long dataId, long rawContactId, String name, int locale_type) {
        // Splits the name into parts; zero tokens means no rows at all.
        int count = splitter.tokenize(parts, name);
        if (count == 0) {
            return;
        }

        // Save the un-normalized tokens for the prefix matching
        System.arraycopy(parts, 0, originalParts, 0, parts.length);

        // Normalize the name tokens
        for (int i = 0; i < count; i++) {
            // Tokens are normalized in place, while originalParts still holds the raw forms copied
            // just above.
            parts[i] = normalizeKey(parts[i]);
        }

        // More than four tokens would mean over 24 orderings and would overrun the four-slot
        // alternatives array, so only four are permuted.
        boolean abbreviateTail = count > 4;
        if (abbreviateTail) {
            // Before any sorting, the full name in its given order gets the canonical type 0 row
            // and its type 2 prefix row.
            insertJoinedParts(dataId, rawContactId, count, 0, true);

            // Sorts the longest tokens first. Arrays.sort on objects is stable, so equal-length
            // tokens keep their order. parts and originalParts are each sorted by their own
            // lengths.
            Arrays.sort(parts, 0, count, new Comparator<String>() {
                @Override
                public int compare(String s1, String s2) {
                    return s2.length() - s1.length();
                }
            });
            Arrays.sort(originalParts, 0, count, new Comparator<String>() {
                @Override
                public int compare(String s1, String s2) {
                    return s2.length() - s1.length();
                }
            });

            // Insert an original-prefix row with each tail part in front
            String tmp = originalParts[0];
            // With six tokens, the tails are at indexes 4 and 5. Each in turn replaces slot 0, and
            // a type 2 row is written from slots 0 to 3.
            for (int i = 4; i < count; i++) {
                originalParts[0] = originalParts[i];
                insertOriginalPrefix(dataId, rawContactId, 4);
            }
            // Restores slot 0 so the four longest raw tokens are intact for permutation.
            originalParts[0] = tmp;

            count = 4;
        }

        for (int i = 0; i < count; i++) {
            // Alternatives are computed from the normalized tokens; a null entry means the token
            // has none.
            alternatives[i] = expandAlternatives(parts[i]);
        }

        // Type 0 goes only to the unmoved order, and only when no tail was dropped. After
        // abbreviation every ordering is type 1, because the type 0 row was already written for
        // the full name.
        permuteParts(dataId, rawContactId, 0, count, !abbreviateTail, true);
        // Alternative spellings get type 1 rows without prefix rows.
        expandAlternativeParts(dataId, rawContactId, 0, count);

        // Locale-specific tokens become type 9 rows only when this feature flag is on.
        if(LoadCscFeatureUtils.getInstance().isLocaleLookupEnabled()) {
            insertLocaleTokens(dataId, rawContactId, name, locale_type);
        }
        // Locale type 5 also gets the type 3 Korean-initial row.
        if (locale_type == 5) {
            insertKoreanInitials(dataId, rawContactId, name);
        }
    }

    /**
     * A Korean name also gets a type 3 row of its initial consonants as compatibility jamo (the
     * form typed on a keyboard), e.g. 김민수 gives ㄱㅁㅅ; name_lookup/<consonants> searches it.
     * Characters other than Hangul syllables and initial jamo add nothing.
     */
    public final void insertKoreanInitials(long dataId, long rawContactId, String name) {
        buffer.setLength(0);
        for (int i = 0; i < name.length(); i++) {
            char ch = name.charAt(i);
            if (ch >= '\uac00' && ch <= '\ud7a3') {
                // The n-th nonzero entry of compatJamoMap is the jamo of initial n.
                int initial = (ch - '\uac00') / (21 * 28);
                for (int jamo : compatJamoMap) {
                    // A syllable's initial index runs from 0 to 18, and the table has 19 nonzero
                    // entries, so the scan always finds one. The post-decrement tests the count
                    // before lowering it, so U+AC00, with index 0, takes the first nonzero entry.
                    if (jamo != 0 && initial-- == 0) {
                        buffer.append((char) jamo);
                        break;
                    }
                }
            } else if (ch >= '\u3131' && ch <= '\u314e' && compatJamoMap[ch - '\u3131'] != 0) {
                // A compatibility jamo that can start a syllable is kept as typed.
                buffer.append(ch);
            }
        }
        // A name with no Hangul adds no row, and the key drops punctuation through
        // toSortKeyNoPunctuation.
        if (buffer.length() > 0) {
            insertLookupRow(dataId, rawContactId, 3, NameNormalizer.toSortKeyNoPunctuation(buffer.toString()));
        }
    }

    /**
     * Writes keypad-digit rows for a Chinese name. With more than one pinyin reading, it hands off
     * to insertMultiPinyinLookup. Otherwise it writes type 8 rows for the digits of each syllable
     * suffix after the first, a type 7 row of the syllable initials and a type 10 row of the full
     * digits. Stroke and bopomofo rows follow in either case when that feature is on.
     */
    public void insertPinyinLookup(long dataId, long rawContactId, String str) {
        ArrayList<String> polyphoneList = NameSearchFactory.getInstance()
                .getMultiPinyinList(str);
        final ArrayList<String> pinyinTokenList = toPinyinTokens(str);
        final int numPinyins;
        if (polyphoneList != null && polyphoneList.size() > 1) {
            // Polyphone
            AppLog.info("NameLookupBuiler", "insert multi pinyin to dial name lookup");
            insertMultiPinyinLookup(dataId, rawContactId, str);
        } else {
            // Only one pinyin or single character
            if (pinyinTokenList != null
                    && (numPinyins = pinyinTokenList.size()) > 0) {
                final StringBuilder pinyinBuilder = new StringBuilder();
                final StringBuilder pinyinInitialBuilder = new StringBuilder();
                String p;
                // Walks the syllables from last to first and prepends, so each step holds a
                // suffix. For "zhang" and "san", i = 1 gives "726" as type 8 with initial "7".
                // Then i = 0 makes "94264726" and "97" before the break.
                for (int i = numPinyins - 1; i >= 0; --i) {
                    p = pinyinTokenList.get(i);
                    final char initial = pinyinTokenList.get(i).charAt(0);
                    final String keypadString = toKeypadString(p);
                    final String keypadInitialString = Character
                            .toString(toKeypadChar(initial));

                    pinyinBuilder.insert(0, keypadString);
                    pinyinInitialBuilder.insert(0, keypadInitialString);
                    if (i == 0) {
                        // Here we need not add the full pinyin into the dialNameLookup
                        break;
                    }
                    insertLookupRow(dataId, rawContactId,
                            8, normalizeKey(pinyinBuilder
                                    .toString()));
                }

                // Add the initial dial name field
                insertLookupRow(dataId, rawContactId,
                        7, normalizeKey(pinyinInitialBuilder
                                .toString()));

                // Add the full pinyin dial name field
                insertLookupRow(dataId, rawContactId,
                        10,
                        normalizeKey(pinyinBuilder.toString()));
            }
        }
        // Runs whichever pinyin branch was taken above.
        if (LoadCscFeatureUtils.getInstance().getEnableSupportStrokeBPMF()) {
            insertCodeLookup(dataId, rawContactId, StrokeConverter.tokenize(1, str));
            insertCodeLookup(dataId, rawContactId, StrokeConverter.tokenize(2, str));
        }
    }

    /**
     * The stroke (StrokeConverter mode 1) or bopomofo (mode 2) rows of a name, in the dialer's
     * letter codes, shaped like the pinyin keypad rows: the codes from each later Han char on as
     * type 8, the first code of each char as type 7 and all codes as type 10. E.g. 张三 in
     * bopomofo (ㄓㄤ ㄙㄢ) gives type 8 the codes of ㄙㄢ, type 7 of ㄓㄙ and type 10 of all four.
     * A name without such chars adds nothing.
     */
    public void insertCodeLookup(long dataId, long rawContactId, ArrayList<SearchToken> tokens) {
        // Only type 2 tokens with text contribute, each converted to one code string.
        ArrayList<String> codes = new ArrayList<>();
        for (SearchToken token : tokens) {
            if (token.type == 2 && !TextUtils.isEmpty(token.target)) {
                codes.add(StrokeConverter.convertString(token.target));
            }
        }
        if (codes.isEmpty()) {
            return;
        }
        StringBuilder full = new StringBuilder();
        StringBuilder initials = new StringBuilder();
        for (int i = codes.size() - 1; i >= 0; i--) {
            full.insert(0, codes.get(i));
            // Each code string must be non-empty, since its first char is read.
            initials.insert(0, codes.get(i).charAt(0));
            // The full sequence is kept out of type 8 here and is written as type 10 below.
            if (i > 0) {
                insertLookupRow(dataId, rawContactId, 8, normalizeKey(full.toString()));
            }
        }
        insertLookupRow(dataId, rawContactId, 7, normalizeKey(initials.toString()));
        insertLookupRow(dataId, rawContactId, 10, normalizeKey(full.toString()));
    }

    /**
     * The multi-reading list must be non-null here; insertPinyinLookup ensures that by checking it
     * has more than one entry before calling. Raw-text suffixes from index 1 go in as type 8, then
     * each reading gets its keypad rows.
     */
    public void insertMultiPinyinLookup(long dataId, long rawContactId, String str) {
        if (str == null) {
            return;
        }
        final ArrayList<String> multiPinyinList = NameSearchFactory.getInstance()
                .getMultiPinyinList(str);
        final int strLen = str.length();
        String subStr;
        // These suffixes are the name's own characters, normalized, not keypad digits.
        for (int beginIndex = 1; beginIndex < strLen; ++beginIndex) {
            subStr = str.substring(beginIndex);
            insertLookupRow(dataId, rawContactId,
                    8, normalizeKey(subStr));
        }
        int numPinyins;
        String[] pinyinTokens;
        if ((numPinyins = multiPinyinList.size()) > 0) {
            for (int i = 0; i < numPinyins; ++i) {
                // Each reading is a '|'-separated syllable list. Empty pieces from doubled or edge
                // separators are skipped just below.
                pinyinTokens = multiPinyinList.get(i).split("\\|");
                final int numTokens = pinyinTokens.length;
                final StringBuilder pinyinBuilder = new StringBuilder();
                final StringBuilder pinyinInitialBuilder = new StringBuilder();
                String pinyin;
                char initial;
                for (int j = numTokens - 1; j >= 0; --j) {
                    if ("".equals(pinyinTokens[j])) {
                        continue;
                    }
                    pinyin = pinyinTokens[j];
                    String keypadString = toKeypadString(pinyin);
                    initial = pinyinTokens[j].charAt(0);
                    final String keypadInitialString = Character.toString(NameLookupBuilder
                            .toKeypadChar(initial));
                    pinyinBuilder.insert(0, keypadString);
                    pinyinInitialBuilder.insert(0, keypadInitialString);
                    // Unlike the single-reading path, the full-name digits are also written as
                    // type 8; only a one-digit result is left out. "zhang|san" yields type 8 rows
                    // for "726" and "94264726".
                    if (pinyinBuilder.toString().length() > 1) {
                        insertLookupRow(dataId, rawContactId,
                                8,
                                normalizeKey(pinyinBuilder.toString()));
                    }
                }

                // Add the initial dial name field
                insertLookupRow(dataId, rawContactId,
                        7, normalizeKey(pinyinInitialBuilder
                                .toString()));

                // Add the full pinyin dial name field
                insertLookupRow(dataId, rawContactId,
                        10,
                        normalizeKey(pinyinBuilder.toString()));
            }
        }
    }

    /**
     * Writes type 6 rows for a name with more than one pinyin reading. These are the raw suffixes
     * from index 1, plus, for each reading, every suffix's pinyin text and initials, not keypad
     * digits. "zhang|san" gives "s", "san", "zs" and "zhangsan". Names with one reading or none
     * add nothing.
     */
    public void insertPolyphoneLookup(long dataId, long rawContactId, String str) {
        if (str == null) {
            return;
        }
        final ArrayList<String> multiPinyinList = NameSearchFactory.getInstance().getMultiPinyinList(str);
        if (multiPinyinList == null || multiPinyinList.size() <= 1) {
            return;
        }
        final int strLen = str.length();
        String subStr;
        for (int beginIndex = 1; beginIndex < strLen; ++beginIndex) {
            subStr = str.substring(beginIndex);
            insertLookupRow(dataId, rawContactId,
                    6, normalizeKey(subStr));
        }
        int numPinyins;
        String[] pinyinTokens;
        if ((numPinyins = multiPinyinList.size()) > 0) {
            for (int i = 0; i < numPinyins; ++i) {
                pinyinTokens = multiPinyinList.get(i).split("\\|");
                final int numTokens = pinyinTokens.length;
                final StringBuilder pinyinBuilder = new StringBuilder();
                final StringBuilder pinyinInitialBuilder = new StringBuilder();
                char pinyinInitial;
                String pinyin;
                for (int j = numTokens - 1; j >= 0; --j) {
                    if ("".equals(pinyinTokens[j])) {
                        continue;
                    }
                    pinyin = pinyinTokens[j];
                    pinyinInitial = pinyinTokens[j].charAt(0);
                    pinyinBuilder.insert(0, pinyin);
                    pinyinInitialBuilder.insert(0, pinyinInitial);
                    insertLookupRow(dataId, rawContactId,
                            6,
                            normalizeKey(pinyinInitialBuilder.toString()));
                    insertLookupRow(dataId, rawContactId,
                            6,
                            normalizeKey(pinyinBuilder.toString()));
                }
            }
        }
    }

    /**
     * Each token the locale search yields becomes a normalized type 9 row; a null iterator writes
     * nothing.
     */
    public final void insertLocaleTokens(long dataId, long rawContactId, String name, int locale_type) {
        final Iterator<String> tokenIterator = NameSearchFactory.getInstance().search(
                locale_type, name);
        if (tokenIterator != null) {
            while (tokenIterator.hasNext()) {
                    insertLookupRow(dataId, rawContactId, 9,
                            normalizeKey(tokenIterator.next()));
            }
        }
    }

    /**
     * Joins the first count parts with '.', so keys p0, p1 and p2 give "p0.p1.p2". It writes that
     * under the given type and, when includePrefix is set, also the matching type 2 row from
     * originalParts. The parts are already sort keys here, so the dot separates keys.
     */
    public final void insertJoinedParts(long dataId, long rawContactId, int count,
            int lookupType, boolean includePrefix) {
        buffer.setLength(0);
        for (int i = 0; i < count; i++) {
            if (i != 0) {
                buffer.append('.');
            }
            buffer.append(parts[i]);
        }
        insertLookupRow(dataId, rawContactId, lookupType, buffer.toString());

        if (includePrefix) {
            insertOriginalPrefix(dataId, rawContactId, count);
        }
    }

    /**
     * Permutes all elements of the supplied array from start to end carrying out
     * an insertNameRow operation for each permutation.
     */
    public final void permuteParts(long dataId, long rawContactId,
            int start, int end, boolean canonical, boolean includePrefix) {
        // This is the base case, where one full ordering is ready. It is type 0 only if no level
        // moved a part, so with canonical true at the top, exactly one of the 3! = 6 orderings of
        // three parts is type 0.
        if (start == end) {
            insertJoinedParts(dataId, rawContactId, end,
                    canonical ? 0 : 1, includePrefix);
        } else {
            String namePart1 = parts[start];
            String nameOriginalPart1 = originalParts[start];
            // Swaps each candidate into slot start in both arrays, recurses on the rest, then
            // swaps back, so the arrays leave each call as they entered.
            for (int i = start; i < end; i++) {
                parts[start] = parts[i];
                parts[i] = namePart1;

                originalParts[start] = originalParts[i];
                originalParts[i] = nameOriginalPart1;

                permuteParts(dataId, rawContactId, start + 1, end,
                        canonical && i == start, includePrefix);
                parts[i] = parts[start];
                parts[start] = namePart1;

                originalParts[i] = originalParts[start];
                originalParts[start] = nameOriginalPart1;
            }
        }
    }

    /**
     * For each part with alternatives, puts every alternative in its slot in turn and writes all
     * orderings as type 1 rows. It then recurses on later parts so that alternatives of several
     * parts combine. With X, Malcolm and Reynolds, where Malcolm has the alternative Mal, this
     * adds the six orderings of X, Mal and Reynolds.
     */
    public final void expandAlternativeParts(long dataId, long rawContactId, int start, int end) {
        for (int i = start; i < end; i++) {
            String[] namePartAlternatives = alternatives[i];
            if (namePartAlternatives != null) {
                String namePart = parts[i];
                for (int j = 0; j < namePartAlternatives.length; j++) {
                    parts[i] = namePartAlternatives[j];
                    permuteParts(dataId, rawContactId, 0, end, false, false);
                    expandAlternativeParts(dataId, rawContactId, i + 1, end);
                }
                // Restores the original part before moving on, so later slots also combine with
                // the unreplaced form.
                parts[i] = namePart;
            }
        }
    }

    /**
     * Subclasses may override this to change how tokens and keypad strings are keyed. By default
     * it delegates to NameNormalizer.toSortKey.
     */
    public String normalizeKey(String namePart) {
        return NameNormalizer.toSortKey(namePart);
    }
}
