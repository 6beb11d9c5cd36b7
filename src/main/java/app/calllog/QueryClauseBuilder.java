package app.calllog;

/**
 * Writes the full-text MATCH clause for one term of a search query. NameTokenizer splits the
 * query into terms and hands each to appendQuery.
 */
public abstract class QueryClauseBuilder {
    /** Matches the term in content, name (normalized), pinyin and tokens. */
    public static final SearchQueryAppender DEFAULT_MODE = new SearchQueryAppender(0);
    /** Matches the term in content, name (normalized) and tokens. */
    public static final SearchQueryAppender FILTER = new SearchQueryAppender(1);
    /** Matches the normalized term as a prefix in any column. */
    public static final SearchQueryAppender SEARCH = new SearchQueryAppender(2);

    public abstract void appendQuery(StringBuilder sb, String term);
}
