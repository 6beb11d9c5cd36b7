/*
 * Carries the context, database and operation code that ProfileCacheDataUpdater unpacks in its
 * background task; all three references are final.
 */
package app.profile;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public final class ProfileCacheRequest {
    public final Context context;
    public final SQLiteDatabase database;
    public final int operation;

    public ProfileCacheRequest(Context context, SQLiteDatabase sQLiteDatabase, int i10) {
        this.context = context;
        this.database = sQLiteDatabase;
        this.operation = i10;
    }
}
