/*
 * Turns characters into search tokens for stroke-based matching of Han text. A char below 256
 * passes through as type 1, a Han char is looked up in the stroke table for its block, and
 * anything else or anything without stroke data becomes type 3 with itself as target. getStrokes
 * picks a block index with findRangeIndex and searches that block's table with
 * HangulUtils.searchRange. toElement emits the stroke sequence as chars, while toStrokeToken,
 * which tokenize2 uses, emits one char for the stroke count. getInstance creates one shared
 * instance lazily.
 */
package com.android.providers.contacts.sec;

import app.calllog.SearchToken;
import emergency.HangulUtils;

import android.text.TextUtils;

import com.android.providers.contacts.sec.HanziToStrokeMap.MapStroke1;
import com.android.providers.contacts.sec.HanziToStrokeMap.MapStroke10;
import com.android.providers.contacts.sec.HanziToStrokeMap.MapStroke11;
import com.android.providers.contacts.sec.HanziToStrokeMap.MapStroke12;
import com.android.providers.contacts.sec.HanziToStrokeMap.MapStroke13;
import com.android.providers.contacts.sec.HanziToStrokeMap.MapStroke14;
import com.android.providers.contacts.sec.HanziToStrokeMap.MapStroke15;
import com.android.providers.contacts.sec.HanziToStrokeMap.MapStroke16;
import com.android.providers.contacts.sec.HanziToStrokeMap.MapStroke17;
import com.android.providers.contacts.sec.HanziToStrokeMap.MapStroke18;
import com.android.providers.contacts.sec.HanziToStrokeMap.MapStroke19;
import com.android.providers.contacts.sec.HanziToStrokeMap.MapStroke2;
import com.android.providers.contacts.sec.HanziToStrokeMap.MapStroke20;
import com.android.providers.contacts.sec.HanziToStrokeMap.MapStroke21;
import com.android.providers.contacts.sec.HanziToStrokeMap.MapStroke22;
import com.android.providers.contacts.sec.HanziToStrokeMap.MapStroke23;
import com.android.providers.contacts.sec.HanziToStrokeMap.MapStroke24;
import com.android.providers.contacts.sec.HanziToStrokeMap.MapStroke25;
import com.android.providers.contacts.sec.HanziToStrokeMap.MapStroke26;
import com.android.providers.contacts.sec.HanziToStrokeMap.MapStroke27;
import com.android.providers.contacts.sec.HanziToStrokeMap.MapStroke28;
import com.android.providers.contacts.sec.HanziToStrokeMap.MapStroke29;
import com.android.providers.contacts.sec.HanziToStrokeMap.MapStroke3;
import com.android.providers.contacts.sec.HanziToStrokeMap.MapStroke30;
import com.android.providers.contacts.sec.HanziToStrokeMap.MapStroke31;
import com.android.providers.contacts.sec.HanziToStrokeMap.MapStroke32;
import com.android.providers.contacts.sec.HanziToStrokeMap.MapStroke33;
import com.android.providers.contacts.sec.HanziToStrokeMap.MapStroke34;
import com.android.providers.contacts.sec.HanziToStrokeMap.MapStroke35;
import com.android.providers.contacts.sec.HanziToStrokeMap.MapStroke36;
import com.android.providers.contacts.sec.HanziToStrokeMap.MapStroke37;
import com.android.providers.contacts.sec.HanziToStrokeMap.MapStroke38;
import com.android.providers.contacts.sec.HanziToStrokeMap.MapStroke39;
import com.android.providers.contacts.sec.HanziToStrokeMap.MapStroke4;
import com.android.providers.contacts.sec.HanziToStrokeMap.MapStroke40;
import com.android.providers.contacts.sec.HanziToStrokeMap.MapStroke41;
import com.android.providers.contacts.sec.HanziToStrokeMap.MapStroke42;
import com.android.providers.contacts.sec.HanziToStrokeMap.MapStroke5;
import com.android.providers.contacts.sec.HanziToStrokeMap.MapStroke6;
import com.android.providers.contacts.sec.HanziToStrokeMap.MapStroke7;
import com.android.providers.contacts.sec.HanziToStrokeMap.MapStroke8;
import com.android.providers.contacts.sec.HanziToStrokeMap.MapStroke9;
import app.calllog.log.AppLog;

import java.util.ArrayList;

public class HanziToStroke extends HangulUtils {
    /**
     * Filled on the first getInstance call and reused after that.
     */
    public static HanziToStroke hanziToStroke;
    /**
     * Starts of 42 blocks, each 500 code points wide from 19968, except the last, 40468..40869,
     * which is 402 wide; 40870 only closes that block. For example 20000 lies in 19968..20467, the
     * first block.
     */
    public static final int[] rangeStartStroke = {19968, 20468, 20968, 21468, 21968, 22468, 22968, 23468, 23968, 24468, 24968, 25468, 25968, 26468, 26968, 27468, 27968, 28468, 28968, 29468, 29968, 30468, 30968, 31468, 31968, 32468, 32968, 33468, 33968, 34468, 34968, 35468, 35968, 36468, 36968, 37468, 37968, 38468, 38968, 39468, 39968, 40468, 40870};
    /**
     * Table order must follow the boundaries above, because getStrokes reads entry index - 1 for a
     * range index from 1 to 42. A character that its range's table lacks has no stroke data, so it
     * becomes a type 3 token.
     */
    public static final int[][][][] strokeLetterMap = {MapStroke1.hanziStrokes, MapStroke2.strokeTable, MapStroke3.hanziStrokeTable, MapStroke4.hanziStrokeTable, MapStroke5.strokeTable, MapStroke6.strokeTable, MapStroke7.strokeTable, MapStroke8.strokeTable, MapStroke9.strokeTable, MapStroke10.strokeTable, MapStroke11.strokeTable, MapStroke12.strokeData, MapStroke13.hanziStrokes, MapStroke14.strokeTable, MapStroke15.strokeTable, MapStroke16.strokeTable, MapStroke17.strokeTable, MapStroke18.strokeSequences, MapStroke19.strokeTable, MapStroke20.strokeTable, MapStroke21.hanziStrokes, MapStroke22.strokeTable, MapStroke23.strokeData, MapStroke24.strokeData, MapStroke25.strokeTable, MapStroke26.hanziStrokeTable, MapStroke27.strokeMap, MapStroke28.strokeTable, MapStroke29.hanziStrokeTable, MapStroke30.strokeSequenceTable, MapStroke31.strokeSequences, MapStroke32.strokeSequenceTable, MapStroke33.hanziStrokeTable, MapStroke34.strokeTable, MapStroke35.hanziStrokeTable, MapStroke36.strokeTable, MapStroke37.strokeTable, MapStroke38.strokeTable, MapStroke39.strokeTable, MapStroke40.strokeTable, MapStroke41.strokes, MapStroke42.strokeTable};
    /**
     * Paired by index with strokePrefixNumbers, so strokeCountOf gives 8 for the first char and 16
     * for the second, and that count replaces the table length in toStrokeToken.
     */
    public static final char[] strokePrefixLetters = {'育', '\u8921'};
    public static final int[] strokePrefixNumbers = {8, 16};

    /**
     * The static synchronized modifier and the inner block both lock HanziToStroke.class, so the
     * nested lock is reentrant and the null check and creation happen together.
     */
    public static synchronized HanziToStroke getInstance() {
        HanziToStroke hanziToStroke2;
        synchronized (HanziToStroke.class) {
            if (hanziToStroke == null) {
                hanziToStroke = new HanziToStroke();
            }
            hanziToStroke2 = hanziToStroke;
        }
        return hanziToStroke2;
    }

    /**
     * Returns the shared boundary array itself, not a copy.
     */
    @Override
    public int[] getBoundaries() {
        return rangeStartStroke;
    }

    /**
     * Type 1 is a char below 256. Type 3 is a char outside 19968..40869 or one without stroke
     * data. Type 2 is a Han char whose target holds one char per stroke value.
     */
    @Override
    public SearchToken toElement(char c) {
        int[] strokes;
        SearchToken token = new SearchToken();
        String currToken = Character.toString(c);
        token.source = currToken;
        token.type = 2;
        if (c < 256) {
            token.type = 1;
            token.target = currToken;
        } else if (c < 19968 || c >= 40870) {
            token.type = 3;
            token.target = currToken;
        } else {
            boolean zero = false;
            strokes = getStrokes(c);
            // getStrokes returns {0} when the block has no table, and a looked-up sequence that
            // starts with 0 is handled the same way, as missing stroke data.
            if (strokes[0] == 0) {
                zero = true;
            }
            if (!zero) {
                StringBuilder result = new StringBuilder();
                for (int i : strokes) {
                    // Each stroke value is cast to a char, so target's length equals the
                    // number of stroke values.
                    result.append((char) i);
                }
                token.target = result.toString();
            } else {
                token.type = 3;
                token.target = currToken;
            }
        }
        return token;
    }

    /**
     * Compares the whole string, so only a one-char string equal to a listed char matches; any
     * other string returns -1, which toStrokeToken reads as "use the table length".
     */
    public final int strokeCountOf(String str) {
        int length = strokePrefixLetters.length;
        for (int i = 0; i < length; i++) {
            if (str.equals(Character.toString(strokePrefixLetters[i]))) {
                return strokePrefixNumbers[i];
            }
        }
        return -1;
    }

    public final int[] getStrokes(char c) {
        int index = findRangeIndex(c);
        // An index outside 1..42 or a null table gives {0}, the same marker that both token
        // builders treat as no stroke data.
        if (index < 1 || index > 42 || strokeLetterMap[index - 1] == null) {
            return new int[]{0};
        }
        return HangulUtils.searchRange(strokeLetterMap[index - 1], c);
    }

    /**
     * Returns null for a null or empty string. toStrokeToken only produces types 1, 2 and 3, so
     * every char yields a token and the list has one entry per char, in input order.
     */
    public ArrayList tokenize2(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        ArrayList<SearchToken> tokens = new ArrayList<>();
        int len = str.length();
        char chr = str.charAt(0);
        tokens.add(toStrokeToken(chr));
        for (int i = 1; i < len; i++) {
            char chr2 = str.charAt(i);
            SearchToken token = toStrokeToken(chr2);
            int type = token.type;
            if (type == 1 || type == 2 || type == 3) {
                tokens.add(token);
            }
        }
        return tokens;
    }

    /**
     * Works like toElement, but target is a single char encoding the stroke count
     * instead of the stroke sequence. Here 40870 itself passes the range check.
     */
    public final SearchToken toStrokeToken(char c) {
        int[] strokes;
        int cn;
        SearchToken token = new SearchToken();
        String currToken = Character.toString(c);
        token.source = currToken;
        token.type = 2;
        if (c < 256) {
            token.type = 1;
            token.target = currToken;
        } else if (c < 19968 || c > 40870) {
            token.type = 3;
            token.target = currToken;
        } else {
            boolean zero = false;
            strokes = getStrokes(c);
            if (strokes[0] == 0) {
                zero = true;
            }
            if (!zero) {
                AppLog.info("**HanziToStroke**", "getTokenForStroke the number of stroke = " + strokes.length);
                int val = strokeCountOf(Character.toString(c));
                if (val < 0) {
                    // With no override the count is the number of stroke values; for example, 3
                    // values give a count of 3.
                    val = strokes.length;
                }
                // The stroke count is encoded as a single letter
                if (val > 26) {
                    // A count from 1 to 26 maps to 'A'..'Z' (5 becomes 69, 'E'). Above 26 the
                    // offset is 96, so 27 becomes 123 and 30 becomes 126.
                    cn = val + 96;
                } else {
                    cn = val + 64;
                }
                token.target = Character.toString((char) cn);
                AppLog.info("**HanziToStroke**", "getTokenForStroke the number of stroke TOKEN TARGET IS = " + token.target);
            } else {
                token.type = 3;
                token.target = currToken;
            }
        }
        return token;
    }
}
