/*
 * Provides the call-log database helper's upgrade tools. isUpgradeTo gates each upgrade block,
 * runStep runs a numbered step from a map of Runnables, and addMissingColumns adds any SEC_COLUMNS
 * entry that calls lacks. ensureSchema builds logs_group so that it mirrors every column of calls.
 * creationTime and memoRebuildNeeded are per-instance state for the open database.
 */
package emergency;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.ArrayMap;

import app.calllog.log.AppLog;

/**
 * What the call-log database helper needs besides its DDL: the version gate of each upgrade block,
 * the upgrade steps, the schema every path ends with, and the creation time and memo-rebuild flag
 * of the open database.
 */
public final class CallLogDatabaseUpgrader {
    /** Samsung calls columns added by the blocks before 301, with their types. */
    static final String[][] SEC_COLUMNS = {{"sec_rtt", "TEXT"}, {"sec_subid", "TEXT"}, {"sec_memo", "TEXT"},
            {"sec_end_type", "INTEGER"}, {"sec_ringing_time", "INTEGER"}, {"sec_cmc_device", "TEXT"},
            {"sec_places_info", "TEXT"}, {"sec_stir_shaken", "TEXT"}, {"data1", "TEXT"}, {"data2", "TEXT"},
            {"data3", "TEXT"}, {"data4", "TEXT"}};

    public long creationTime;
    public boolean memoRebuildNeeded;

    /** True when an upgrade from oldVersion to newVersion passes version. */
    public static boolean isUpgradeTo(int oldVersion, int newVersion, int version) {
        // Example: upgrading from 105 to 110 runs block 106 (105 < 106 <= 110) but not block 105,
        // which the old database already has.
        return oldVersion < version && version <= newVersion;
    }

    /**
     * The map must hold a Runnable under the Integer step; a missing key yields null, so run()
     * throws NullPointerException.
     */
    public static void runStep(int step, ArrayMap steps) {
        ((Runnable) steps.get(step)).run();
    }

    public static void ensureSchema(SQLiteDatabase database) {
        cloneGroupTableFromLogs(database);
    }

    /** Adds the Samsung calls columns that a database upgraded along another line may lack. */
    public static void addMissingColumns(SQLiteDatabase database) {
        // The cursor is read only for its column names, so it does not matter which rows match.
        try (Cursor cursor = database.query("calls", null, "_id = 0", null, null, null, null)) {
            for (String[] column : SEC_COLUMNS) {
                // A column that is already present is skipped, so calling this again changes
                // nothing.
                if (cursor.getColumnIndex(column[0]) == -1) {
                    database.execSQL("ALTER TABLE calls ADD " + column[0] + " " + column[1]);
                }
            }
        }
    }

    public static void cloneGroupTableFromLogs(SQLiteDatabase database) {
        AppLog.info("SecProviderContract", "cloneGroupTableFromLogs");
        // The table starts with only _id; the loop below copies each calls column into it.
        database.execSQL("CREATE TABLE IF NOT EXISTS logs_group ( _id INTEGER PRIMARY KEY AUTOINCREMENT );");
        AppLog.info("SecProviderContract", "CREATE TABLE");
        // table_info returns one row per calls column, giving its name, type, notnull flag and
        // default.
        Cursor cursor = database.rawQuery("pragma table_info(calls)", null);
        if (cursor != null) {
            try {
                int columnIndex = cursor.getColumnIndex("name");
                int columnIndex2 = cursor.getColumnIndex("type");
                int columnIndex3 = cursor.getColumnIndex("notnull");
                int columnIndex4 = cursor.getColumnIndex("dflt_value");
                StringBuilder sb = new StringBuilder();
                // Copy every column of the calls table into logs_group
                while (cursor.moveToNext()) {
                    sb.setLength(0);
                    sb.append("ALTER TABLE ");
                    sb.append("logs_group");
                    sb.append(" ADD ");
                    sb.append(cursor.getString(columnIndex) + " " + cursor.getString(columnIndex2));
                    // SQLite rejects adding a NOT NULL column without a non-null default, so one
                    // is always given. It is read as an int: a default of 5 gives DEFAULT 5, and
                    // no default gives DEFAULT 0.
                    if (cursor.getInt(columnIndex3) == 1) {
                        sb.append(" NOT NULL ");
                        if (!cursor.isNull(columnIndex4)) {
                            sb.append(" DEFAULT " + cursor.getInt(columnIndex4));
                        } else {
                            sb.append(" DEFAULT 0");
                        }
                    }
                    sb.append(";");
                    // The _id column, and every column on a second run, already exists; the failed
                    // ALTER is logged and the loop goes on to the next column.
                    try {
                        database.execSQL(sb.toString());
                    } catch (SQLException e) {
                        AppLog.warn("SecProviderContract", "Already GROUP_TABLE has the DB TABLE =>" + sb);
                    }
                }
            } catch (Throwable e) {
                // Closes the cursor on failure, keeps any close error as suppressed, and rethrows
                // the original error.
                try {
                    cursor.close();
                } catch (Throwable e1) {
                    e.addSuppressed(e1);
                }
                throw e;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        try {
            // Index errors are printed rather than thrown, so the trigger below is still created.
            database.execSQL("CREATE INDEX IF NOT EXISTS logs_group_contact_id ON logs_group (contactid);");
            database.execSQL("CREATE INDEX IF NOT EXISTS logs_group_message_id ON logs_group (messageid);");
            database.execSQL("CREATE INDEX IF NOT EXISTS logs_group_log_type ON logs_group (logtype);");
            database.execSQL("CREATE INDEX IF NOT EXISTS logs_group_sec_groupid ON logs_group (sec_groupid);");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Deleting a calls row also removes the logs_group rows that share its sec_groupid.
        database.execSQL("CREATE TRIGGER IF NOT EXISTS groupid_deleted BEFORE DELETE ON calls BEGIN  DELETE FROM logs_group WHERE sec_groupid=OLD.sec_groupid; END;");
    }
}
