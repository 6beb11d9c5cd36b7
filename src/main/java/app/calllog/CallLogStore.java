package app.calllog;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * Writes call-log rows to one database. In batch mode the caller has opened a transaction on
 * database, and endBatch commits it.
 */
public final class CallLogStore {
    public final SQLiteDatabase database;
    public boolean batchMode;

    public CallLogStore(SQLiteDatabase database) {
        this.database = database;
    }

    public long insert(ContentValues values, String table) {
        return database.insert(table, null, values);
    }

    public int delete(String table, String where, String[] whereArgs) {
        return database.delete(table, where, whereArgs);
    }

    public void endBatch() {
        try {
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            batchMode = false;
        }
    }
}
