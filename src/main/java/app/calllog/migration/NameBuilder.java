package app.calllog.migration;

/**
 * A growable text for one column of the search index (content, name, tokens or sec_name).
 */
public final class NameBuilder {
    public final StringBuilder buffer = new StringBuilder();

    public void append(String text) {
        buffer.append(text);
    }

    public void appendChar(char c) {
        buffer.append(c);
    }

    public void reset() {
        buffer.setLength(0);
    }

    @Override
    public String toString() {
        return buffer.toString();
    }
}
