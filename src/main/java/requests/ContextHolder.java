package requests;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

/**
 * One query as the call-log provider hands it to its hooks. sortOrder is the GROUP BY, having the
 * HAVING and orderBy the ORDER BY of the final query; a hook that runs the query itself leaves the
 * result in cursor.
 */
public final class ContextHolder {
    public final Uri uri;
    public final String[] projection;
    public String selection;
    public String[] selectionArgs;
    public final SQLiteQueryBuilder queryBuilder;
    public final SQLiteDatabase db;
    public Cursor cursor;
    public boolean countGroupMembers;
    public String sortOrder;
    public String having;
    public String orderBy;

    public ContextHolder(Uri uri, String[] projection, String selection, String[] selectionArgs, String orderBy,
                         SQLiteQueryBuilder queryBuilder, SQLiteDatabase db) {
        this.uri = uri;
        this.projection = projection;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.orderBy = orderBy;
        this.queryBuilder = queryBuilder;
        this.db = db;
    }
}
