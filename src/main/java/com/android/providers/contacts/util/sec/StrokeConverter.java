package com.android.providers.contacts.util.sec;

import app.calllog.SearchToken;
import com.android.providers.contacts.sec.HanziToBPMF;
import com.android.providers.contacts.sec.HanziToStroke;
import emergency.HangulUtils;

import java.util.ArrayList;

/**
 * Stroke and bopomofo search codes: splits text into tokens whose target holds the strokes or the
 * bopomofo spelling of each Han char, and turns those chars into the dialer's letter codes.
 */
public final class StrokeConverter {
    /** mode 1 gives stroke tokens, mode 2 bopomofo tokens; empty text gives no tokens. */
    public static ArrayList<SearchToken> tokenize(int mode, String text) {
        HangulUtils converter = mode == 2 ? HanziToBPMF.getInstance() : HanziToStroke.getInstance();
        ArrayList<SearchToken> tokens = converter.splitToElements(text);
        return tokens != null ? tokens : new ArrayList<>();
    }

    public static String convertString(String text) {
        return DialerKeypadNumberUtils.convertToLetterCodes(text);
    }

    public static char convertChar(char c) {
        return DialerKeypadNumberUtils.toKeypadDigitChar(c);
    }
}
