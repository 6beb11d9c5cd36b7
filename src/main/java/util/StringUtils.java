package util;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

/**
 * The program's small string-building helpers: joining parts onto a builder or into a new string,
 * and building SQL clause text. Callers imported it under several package names and member names.
 */
public final class StringUtils {
    private StringUtils() {
    }

    /** Appends the parts to the builder in order and returns the builder. */
    public static StringBuilder appendAll(StringBuilder builder, String... parts) {
        for (String part : parts) builder.append(part);
        return builder;
    }

    /** A new builder holding the parts in order. */
    public static StringBuilder newBuilder(String... parts) {
        return appendAll(new StringBuilder(), parts);
    }

    /** Appends the parts to the builder and returns the whole text. */
    public static String concat(StringBuilder builder, String... parts) {
        return appendAll(builder, parts).toString();
    }

    /** The parts joined in order; a null part is written as "null". */
    public static String concat(String... parts) {
        return concat(new StringBuilder(), parts);
    }

    /** The prefix followed by the value, e.g. ("_id=", 5) gives "_id=5". */
    public static String withPrefix(long value, String prefix) {
        return prefix + value;
    }

    /** Runs each statement in order. */
    public static void execAll(SQLiteDatabase db, String... statements) {
        for (String sql : statements) db.execSQL(sql);
    }

    /**
     * Appends the where clause to the builder and returns the path segment at the index (the id of
     * "call/#" is segment 1).
     */
    public static String appendWhereAndGetPathSegment(SQLiteQueryBuilder qb, String where, Uri uri, int index) {
        qb.appendWhere(where);
        return uri.getPathSegments().get(index);
    }

    /** The stored name of an analytics log type: "dvc" for device logs (1), "uix" for the others. */
    public static String logTypeName(int logType) {
        return logType == 1 ? "dvc" : "uix";
    }

    /** A map of the given key, value, key, value... pairs. */
    public static java.util.HashMap<String, String> mapOf(String... keysAndValues) {
        java.util.HashMap<String, String> map = new java.util.HashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
