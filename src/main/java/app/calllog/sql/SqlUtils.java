package app.calllog.sql;

import android.database.sqlite.SQLiteDatabase;

public final class SqlUtils {
    /** Runs the statements in order; the first that fails throws and stops the rest. */
    public static void executeAll(SQLiteDatabase db, String... statements) {
        for (String statement : statements) {
            db.execSQL(statement);
        }
    }
}
