/*
 * Supports per-character readers of Han text. A subclass maps each char to a Token and supplies
 * ascending code-point boundaries. tokenize walks the string and keeps tokens by their type, while
 * searchTable and findRangeIndex look values up in sorted tables.
 */
package com.android.providers.contacts.sec;

import android.text.TextUtils;

import java.util.ArrayList;

public abstract class BaseHanzi {

    /** Token produced for a single character of the input text */
    public static class Token {
        public int type;
        public String reading;
        public String altReading;
    }

    /** Binary search over a table whose rows hold a key in [0][0] and the matching values in [1] */
    public static int[] searchTable(int[][][] aarrTable, int nSearchKey) {
        int start = 0;
        int end = aarrTable.length - 1;

        while (true) {
            int position = (start + end) / 2;
            int nFindKey = aarrTable[position][0][0];

            if (nFindKey == nSearchKey) {
                return aarrTable[position][1];
            }

            // A miss returns the one-element array {0}. The halving only finds a hit when the rows
            // are sorted ascending by their [i][0][0] keys.
            if (start > end) {
                return new int[] {
                        0
                };
            } else {
                if (nFindKey < nSearchKey) {
                    start = position + 1;
                } else {
                    end = position - 1;
                }
            }
        }
    }

    public abstract int[] getBoundaries();

    /**
     * Returns a 1-based range number, and each range excludes its upper bound. With boundaries
     * {10, 20, 30}, 15 gives 1 and 25 gives 2, while 30 or 5 give -1.
     */
    public int findRangeIndex(int referenceUnicode) {
        int[] boundaries = getBoundaries();
        for (int i = 0; i < boundaries.length - 1; i++) {
            if (referenceUnicode >= boundaries[i] && referenceUnicode < boundaries[i + 1]) {
                return i + 1;
            }
        }
        return -1;
    }

    public abstract Token getTokenForChar(char c);

    public ArrayList tokenize(String text) {
        // Empty or null text yields null rather than an empty list.
        if (TextUtils.isEmpty(text)) return null;
        ArrayList tokens = new ArrayList();
        int textLen = text.length();
        // The first character is kept whatever its type. From the second character on, only tokens
        // of type 1, 2 or 3 are kept and the rest are dropped.
        tokens.add(getTokenForChar(text.charAt(0)));
        for (int i = 1; i < textLen; i++) {
            Token token = getTokenForChar(text.charAt(i));
            switch (token.type) {
                case 3:
                case 1:
                    tokens.add(token);
                    break;
                case 2:
                    tokens.add(token);
                    break;
                default:
                    break;
            }
        }
        return tokens;
    }
}
