/*
 * A name is walked one character at a time and turned into SearchToken entries. Consecutive
 * characters of the same type are joined in a buffer and flushed by addToken. Each character that
 * pinyin transliteration changes (type 2) becomes its own token, and so do parentheses. Spaces
 * only end the current run. Both transliterators are set once by getInstance, and tokenize reads
 * them without locking.
 */
package app.calllog;

import android.icu.text.Transliterator;
import android.text.TextUtils;

import com.android.providers.contacts.util.sec.LoadCscFeatureUtils;

import app.calllog.log.AppLog;
import emergency.ContactEntry;
import emergency.HangulUtils;

import java.util.ArrayList;

/**
 * Splits a name into search tokens: Latin runs, and each Han character with its pinyin read by the
 * "Han-Latin/Names" transliterator; Latin letters with accents go through "Latin-Ascii".
 */
public final class HanziToPinyin {
    /**
     * This field stays null when the transliterator data cannot be loaded, and tokenize then
     * returns an empty list.
     */
    public Transliterator mPinyinTransliterator;
    public Transliterator mAsciiTransliterator;
    public static HanziToPinyin instance;

    /**
     * The instance is created lazily under the class lock. If loading fails, it is still stored
     * and returned, with null transliterators.
     */
    public static HanziToPinyin getInstance() {
        synchronized (HanziToPinyin.class) {
            if (instance == null) {
                instance = new HanziToPinyin();
                try {
                    // The chain converts Han to pinyin, strips accents and upper-cases the result,
                    // so Han targets come out as upper-case ASCII.
                    instance.mPinyinTransliterator = Transliterator.getInstance("Han-Latin/Names; Latin-Ascii; Any-Upper");
                    instance.mAsciiTransliterator = Transliterator.getInstance("Latin-Ascii");
                } catch (IllegalArgumentException e) {
                    // data files are missing
                    AppLog.secureWarn("HanziToPinyin", "Han-Latin/Names transliterator data is "
                            + "missing, HanziToPinyin is disabled");
                }
            }
            return instance;
        }
    }

    /**
     * The token's source and target are both the buffered text. The buffer is then cleared for the
     * next run.
     */
    public static void addToken(StringBuilder sb, ArrayList<SearchToken> list, int prev) {
        SearchToken t = new SearchToken();
        t.type = prev;
        t.source = sb.toString();
        t.target = sb.toString();
        list.add(t);
        sb.setLength(0);
    }

    public ArrayList<SearchToken> tokenize(final String key) {
        ArrayList<SearchToken> tokens = new ArrayList<>();
        final Transliterator keyTransliterator = mPinyinTransliterator;
        final Transliterator replacementTransliterator = mAsciiTransliterator;
        // A null pinyin transliterator or an empty key yields an empty list.
        if (keyTransliterator != null && !TextUtils.isEmpty(key)) {
            final int length = key.length();
            // Starting at type 1 lets a leading Latin character extend the still-empty buffer
            // without a flush.
            int tokenType = 1;
            final StringBuilder tokenBuffer = new StringBuilder();
            SearchToken tempToken = new SearchToken();
            for (int i = 0; i < length; i++) {
                final char character = key.charAt(i);
                // A space flushes the run but leaves tokenType as it was.
                if (Character.isSpaceChar(character)) {
                    if (tokenBuffer.length() > 0) {
                        addToken(tokenBuffer, tokens, tokenType);
                    }
                } else {
                    // When fuzzy search is enabled, HangulUtils fills the type, source and target
                    // instead of the branches below.
                    if (LoadCscFeatureUtils.getInstance().getEnableSupportFuzzySearch()) {
                        ContactEntry entry = new ContactEntry();
                        HangulUtils.fillToken(character, entry, replacementTransliterator, keyTransliterator);
                        tempToken.type = entry.type;
                        tempToken.source = entry.source;
                        tempToken.target = entry.target;
                    } else { // area for original logic
                        tempToken.source = Character.toString(character);
                        // Check if the character is ASCII
                        if (character < 128) {
                            tempToken.type = 1;
                            tempToken.target = tempToken.source;
                        } else if (character < 0x250 || (0x1e00 <= character && character < 0x1eff)) {
                            tempToken.type = 1;
                            if (replacementTransliterator != null) {
                                tempToken.target = replacementTransliterator.transliterate(tempToken.source);
                            } else
                                tempToken.target = tempToken.source;
                        } else {
                            // Any other character is tried as Han. If pinyin leaves it empty or
                            // unchanged, it becomes type 3 and keeps its source text.
                            tempToken.type = 2;
                            tempToken.target = keyTransliterator.transliterate(tempToken.source);
                            if (TextUtils.isEmpty(tempToken.target)
                                    || TextUtils.equals(tempToken.source, tempToken.target)) {
                                tempToken.type = 3;
                                tempToken.target = tempToken.source;
                            }
                        }
                    }
                    // "(" and ")" become tokens of their own
                    if (tempToken.type == 2 ||
                            (tempToken.target != null &&
                                    (tempToken.target.equals("(") || tempToken.target.equals(")")))) {
                        // End current token if it's Chinese
                        if (tokenBuffer.length() > 0) {
                            addToken(tokenBuffer, tokens, tokenType);
                        }
                        // The list now holds this very object, so it must not be reused; changing
                        // it would alter the token just added.
                        tokens.add(tempToken);
                        // Create a new instance for next token
                        tempToken = new SearchToken();
                    } else if (tokenType == tempToken.type) {
                        tokenBuffer.append(tempToken.target);
                    } else {
                        // End previous token and start new one
                        if (tokenBuffer.length() > 0) {
                            // A change of type flushes the old run. For example, in "ab" followed
                            // by a type-3 character, "ab" is flushed and the new run begins with
                            // that character.
                            addToken(tokenBuffer, tokens, tokenType);
                        }
                        tokenBuffer.append(tempToken.target);
                    }
                    // After a type-2 token the buffer is empty, so a following Latin character
                    // hits the branch above and simply starts a new run.
                    tokenType = tempToken.type;
                }
            }
            // The last run has no space or type change after it, so it is flushed here.
            if (tokenBuffer.length() > 0) {
                addToken(tokenBuffer, tokens, tokenType);
            }
        }
        return tokens;
    }
}
