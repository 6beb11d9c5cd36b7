package app.calllog;

import java.util.ArrayList;

/**
 * Splits text into full-text tokens: runs of letters and digits. Every other character separates
 * tokens, e.g. "Hana Lee-Kim, 010" gives Hana, Lee, Kim, 010.
 */
public final class NameTokenizer {
    private NameTokenizer() {
    }

    public static ArrayList<String> tokenize(String text) {
        ArrayList<String> tokens = new ArrayList<>();
        if (text == null) {
            return tokens;
        }
        int length = text.length();
        int start = -1;
        for (int i = 0; i < length; ) {
            int codePoint = text.codePointAt(i);
            boolean partOfToken = Character.isLetterOrDigit(codePoint)
                    || Character.getType(codePoint) == Character.NON_SPACING_MARK
                    || Character.getType(codePoint) == Character.COMBINING_SPACING_MARK;
            if (partOfToken) {
                if (start < 0) {
                    start = i;
                }
            } else if (start >= 0) {
                tokens.add(text.substring(start, i));
                start = -1;
            }
            i += Character.charCount(codePoint);
        }
        if (start >= 0) {
            tokens.add(text.substring(start));
        }
        return tokens;
    }

    /**
     * Builds the MATCH expression for a query: each token is written by the clause builder, the
     * clauses separated by spaces (which FTS reads as AND).
     */
    public static String tokenize(String query, QueryClauseBuilder clauseBuilder) {
        StringBuilder sb = new StringBuilder();
        for (String token : tokenize(query)) {
            clauseBuilder.appendQuery(sb, token);
        }
        return sb.toString();
    }
}
