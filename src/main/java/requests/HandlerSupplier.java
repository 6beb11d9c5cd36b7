package requests;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * One insert or delete request as the call-log provider hands it to its hooks: the URI, the
 * payload (the values of an insert, the selection of a delete), the extra (the selection
 * arguments of a delete, the result URI of an insert), the database and the sync-adapter flag.
 */
public final class HandlerSupplier {
    public final Uri uri;
    public Object payload;
    public Object extra;
    public final SQLiteDatabase db;
    public final boolean flag;

    public HandlerSupplier(Uri uri, Object payload, Object extra, SQLiteDatabase db, boolean flag) {
        this.uri = uri;
        this.payload = payload;
        this.extra = extra;
        this.db = db;
        this.flag = flag;
    }
}
