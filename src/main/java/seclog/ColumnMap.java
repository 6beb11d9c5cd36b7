package seclog;

import java.util.HashMap;

/** A projection map: output column name to the SQL expression that yields it. */
public final class ColumnMap extends HashMap<String, String> {
    public ColumnMap(int expectedSize) {
        super(expectedSize);
    }
}
