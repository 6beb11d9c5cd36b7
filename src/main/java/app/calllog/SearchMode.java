package app.calllog;

/**
 * Matches each term unchanged as a prefix, after the given column prefix (e.g. "" for any
 * column), as needed for phone numbers, which normalizing would spoil.
 */
public final class SearchMode extends QueryClauseBuilder {
    public final String columnPrefix;

    public SearchMode(String columnPrefix) {
        this.columnPrefix = columnPrefix;
    }

    @Override
    public void appendQuery(StringBuilder sb, String term) {
        if (sb.length() != 0) {
            sb.append(' ');
        }
        sb.append(columnPrefix);
        sb.append(term);
        sb.append('*');
    }
}
