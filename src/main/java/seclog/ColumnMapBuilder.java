package seclog;

/** Builds a ColumnMap whose entries read "expression AS column", so the cursor keeps the column name. */
public final class ColumnMapBuilder {
    public final ColumnMap map;

    public ColumnMapBuilder(int expectedSize) {
        map = new ColumnMap(expectedSize);
    }

    public ColumnMapBuilder put(String column, String expression) {
        map.put(column, expression + " AS " + column);
        return this;
    }
}
