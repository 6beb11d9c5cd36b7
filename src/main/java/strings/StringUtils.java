package strings;

import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public final class StringUtils {
    /** Appends where to the builder's WHERE and returns the URI's path segment at index. */
    public static String appendWhereAndGetPathSegment(SQLiteQueryBuilder builder, String where, Uri uri, int index) {
        builder.appendWhere(where);
        return uri.getPathSegments().get(index);
    }
}
