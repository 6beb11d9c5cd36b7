package emergency;

import java.util.HashMap;

/** A projection map of one table: column name to the SQL expression that yields it. */
public class MemoTable extends HashMap<String, String> {
    public static final int DEFAULT_CAPACITY = 16;

    public static void addColumn(MemoTable map, String column, String expression) {
        map.put(column, expression);
    }
}
