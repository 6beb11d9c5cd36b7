package emergency;

import java.util.function.BiConsumer;

import app.calllog.NameTokenizer;
import app.calllog.QueryClauseBuilder;

/**
 * Builds the full-text MATCH expression of a trash search: each token of the query is written by
 * the clause builder and followed by what the appender adds for it (the pinyin name term of a
 * Hanzi token); the token clauses are separated by spaces, which FTS reads as AND.
 */
public final class MatchQueryBuilder {
    private MatchQueryBuilder() {
    }

    public static String build(String query, QueryClauseBuilder clauseBuilder, BiConsumer appender) {
        StringBuilder sb = new StringBuilder();
        for (String token : NameTokenizer.tokenize(query)) {
            clauseBuilder.appendQuery(sb, token);
            appender.accept(sb, token);
        }
        return sb.toString();
    }
}
