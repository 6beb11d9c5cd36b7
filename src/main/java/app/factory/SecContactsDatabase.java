/*
 * Collects SQL helpers for the contacts database. They pick view names by the caller's trust,
 * build photo URI subqueries, and set up usage views, the trash search index and planner
 * statistics. They also maintain the emergency and dialer_keypad_lookup tables. Static methods act
 * only on the database passed in. Instance methods use the stored Context for package, settings
 * and carrier checks, and the ContactsDatabaseHelper as a fallback writable database. Two compiled
 * statements are cached on the instance and reused across calls. rebuildDialerKeypadLookup and
 * updateDialerKeypadLookup both write through upsertDialerKeypadLookup, and reloadEmergencyNumbers
 * refills its table through insertEmergencyNumber.
 */
package app.factory;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.os.Binder;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.TextUtils;

import com.android.providers.contacts.ContactsDatabaseHelper;
import com.android.providers.contacts.util.sec.DialerKeypadNumberUtils;
import com.android.providers.contacts.util.sec.LoadCscFeatureUtils;
import com.android.providers.contacts.util.sec.SecAccountPolicy;

import app.calllog.UsageColumns;
import app.calllog.log.AppLog;
import contacts.settings.AndroidSettingDataSource;
import R.SimContactUris;
import trust.RestrictPolicyGuard;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;


/**
 * Contact database helpers. The log-line router that shared this class is LogFormatter.
 */
public final class SecContactsDatabase {
    /**
     * Holds a compiled SQLiteStatement typed as Object; only upsertDialerKeypadLookup sets it, and
     * each use casts it back.
     */
    public Object keypadLookupStatement;
    /**
     * Compiled emergency insert, created by the first insertEmergencyNumber call that finds no
     * matching row.
     */
    public Object emergencyInsertStatement;
    /**
     * Cast to Context for the package manager lookup in isCallerTrusted and the voice-capability
     * check.
     */
    public final Object context;
    /**
     * Cast to ContactsDatabaseHelper only when upsertDialerKeypadLookup is handed a closed
     * database.
     */
    public final Object dbHelper;

    /**
     * keypadLookupStatement and emergencyInsertStatement start out null. They are later used to
     * cache the compiled keypad-lookup and emergency insert statements.
     */
    public SecContactsDatabase(Context context, ContactsDatabaseHelper dbHelper) {
        this.context = context;
        this.dbHelper = dbHelper;
    }

    /**
     * Builds a photo_uri column subquery. The result is NULL when photo_id points at a photo data
     * row of a raw contact in the account type named in the query. Otherwise a set photo_file_id
     * gives a DisplayPhoto URI, and a non-zero photo_id gives the contact's photo URI. str is
     * spliced in as SQL, so passing "contacts._id" yields Contacts.CONTENT_URI + "/" ||
     * contacts._id || "/photo".
     */
    public static final String photoUriSubquery(String str) {
        return "(SELECT (CASE WHEN photo_id in (SELECT _id FROM data WHERE mimetype_id IN (SELECT _id FROM mimetypes WHERE mimetype='vnd.android.cursor.item/photo') AND raw_contact_id IN (SELECT raw_contacts._id FROM raw_contacts WHERE account_id IN (SELECT _id FROM accounts WHERE accounts.account_type='com.samsung.android.coreapps'))) THEN NULL ELSE (CASE WHEN photo_file_id IS NULL THEN (CASE WHEN photo_id IS NULL OR photo_id=0 THEN NULL ELSE '" + ContactsContract.Contacts.CONTENT_URI + "/'||" + str + "|| '/photo' END) ELSE '" + ContactsContract.DisplayPhoto.CONTENT_URI + "/'||photo_file_id END) END)) AS photo_uri";
    }

    /**
     * Same account exclusion as photoUriSubquery, but photo_file_id is never used: a null or zero
     * photo_id also gives NULL, and any other photo_id gives the contact photo URI built from str.
     */
    public static final String photoThumbUriSubquery(String str) {
        return "(SELECT (CASE WHEN photo_id in (SELECT _id FROM data WHERE mimetype_id IN (SELECT _id FROM mimetypes WHERE mimetype='vnd.android.cursor.item/photo') AND raw_contact_id IN (SELECT raw_contacts._id FROM raw_contacts WHERE account_id IN (SELECT _id FROM accounts WHERE accounts.account_type='com.samsung.android.coreapps'))) OR photo_id IS NULL OR photo_id=0 THEN NULL ELSE '" + ContactsContract.Contacts.CONTENT_URI + "/'||" + str + "|| '/photo' END)) AS photo_thumb_uri";
    }

    /**
     * Only a trusted caller passing false gets view_contacts; true, or an untrusted caller, gets
     * the restricted view.
     */
    public final String getContactView(boolean z) {
        return (!isCallerTrusted() || z) ? "view_contacts_restricted" : "view_contacts";
    }

    /**
     * 1 gives view_data to a trusted caller and the restricted view otherwise, 2 always gives the
     * restricted view, and any other value gives the with-trash view; the trust check runs only
     * for 1.
     */
    public final String getDataView(int i) {
        if (i != 1) {
            return i != 2 ? "view_data_with_trash" : "view_data_restricted";
        }
        return isCallerTrusted() ? "view_data" : "view_data_restricted";
    }

    /**
     * Same mapping as getDataView, applied to raw contacts.
     */
    public final String getRawContactsView(int i) {
        if (i != 1) {
            return i != 2 ? "view_raw_contacts_with_trash" : "view_raw_contacts_restricted";
        }
        return isCallerTrusted() ? "view_raw_contacts" : "view_raw_contacts_restricted";
    }

    /** The groups view (SecContactsDatabaseHelper.getGroupsViewName). */
    public final String getGroupView() {
        return "view_groups";
    }

    /** The contacts view of the caller, as getContactView. */
    public final String getContactsView(boolean z) {
        return getContactView(z);
    }

    /**
     * Uid 0 is trusted outright. Otherwise the caller is trusted when any package sharing its uid
     * passes RestrictPolicyGuard.isPackageTrusted, and a uid with no packages is not.
     * Binder.getCallingUid reports the IPC caller only while a binder call is being handled;
     * outside one it returns this process's own uid.
     */
    public final boolean isCallerTrusted() {
        PackageManager packageManager = ((Context) this.context).getPackageManager();
        int callingUid = Binder.getCallingUid();
        if (callingUid == 0) {
            return true;
        }
        String[] packagesForUid = packageManager.getPackagesForUid(callingUid);
        if (packagesForUid == null) {
            return false;
        }
        for (String str : packagesForUid) {
            // Runs before every package check, inside the loop, so it is called once per package
            // examined.
            RestrictPolicyGuard.holder.ensureInitialized();
            if (RestrictPolicyGuard.isPackageTrusted(str)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Creates view_sec_data_usage first, which derives times_used and last_time_used by putting
     * the x_ columns in place of each XX placeholder in the UsageColumns expressions. The second
     * view selects from the first and joins data, raw_contacts and mimetypes to add contact_id and
     * mimetype, so the order matters. Neither statement uses IF NOT EXISTS, so either fails if its
     * view already exists.
     */
    public static final void createUsageViews(SQLiteDatabase sQLiteDatabase) {
        String SELECT_ALL_USAGES = "SELECT stat_id, data_id, usage_type, x_times_used, x_last_time_used,usage_point," + UsageColumns.TIMES_USED_EXPRESSION.replaceAll("XX", "x_times_used") + " AS times_used," + UsageColumns.LAST_TIME_USED_EXPRESSION.replaceAll("XX", "x_last_time_used") + " AS last_time_used FROM sec_data_usage_stat";
        sQLiteDatabase.execSQL("CREATE VIEW view_sec_data_usage AS " + SELECT_ALL_USAGES);
        sQLiteDatabase.execSQL("CREATE VIEW view_sec_data_usage_stat AS SELECT sec_data_usage_stat.stat_id AS stat_id, data_id, raw_contacts.contact_id AS contact_id, mimetypes.mimetype AS mimetype, usage_type, x_times_used, x_last_time_used, usage_point, times_used, last_time_used FROM view_sec_data_usage AS sec_data_usage_stat JOIN data ON (data._id=sec_data_usage_stat.data_id) JOIN raw_contacts ON (raw_contacts._id=data.raw_contact_id ) JOIN mimetypes ON (mimetypes._id=data.mimetype_id)");
    }

    /**
     * The drop, the FTS4 create and the optional runnable share one transaction. If the runnable
     * throws, setTransactionSuccessful is skipped and endTransaction rolls back the drop and
     * create as well.
     */
    public static final void recreateTrashSearchIndex(SQLiteDatabase sQLiteDatabase, boolean z, Runnable runnable) {
        sQLiteDatabase.beginTransaction();
        try {
            sQLiteDatabase.execSQL("DROP TABLE IF EXISTS trash_search_index");
            sQLiteDatabase.execSQL("CREATE VIRTUAL TABLE trash_search_index USING FTS4 (raw_contact_id INTEGER REFERENCES raw_contacts(_id) NOT NULL,content TEXT, name TEXT, tokens TEXT, sec_name TEXT)");
            if (z) {
                runnable.run();
            }
            sQLiteDatabase.setTransactionSuccessful();
        } finally {
            sQLiteDatabase.endTransaction();
        }
    }

    /**
     * Builds the INSERT as text. Each non-null argument is quoted by sqlEscapeString, and a null
     * one is concatenated as the word null, which SQLite reads as NULL. The arguments fill
     * creation_time, sourceid, system_id, title and group_order in that order. account_id,
     * group_visible and group_is_read_only are fixed at '1', and favorites at '0'.
     */
    public static final void insertGroup(SQLiteDatabase sQLiteDatabase, String str, String str2, String str3, String str4, String str5) {
        sQLiteDatabase.execSQL("INSERT INTO groups (account_id, creation_time, sourceid, system_id, title, group_visible, group_is_read_only, group_order, favorites) VALUES (" + DatabaseUtils.sqlEscapeString("1") + " , " + (str == null ? null : DatabaseUtils.sqlEscapeString(str)) + " , " + (str2 == null ? null : DatabaseUtils.sqlEscapeString(str2)) + " , " + (str3 == null ? null : DatabaseUtils.sqlEscapeString(str3)) + " , " + (str4 == null ? null : DatabaseUtils.sqlEscapeString(str4)) + " , " + DatabaseUtils.sqlEscapeString("1") + " , " + DatabaseUtils.sqlEscapeString("1") + " , " + (str5 != null ? DatabaseUtils.sqlEscapeString(str5) : null) + " , " + DatabaseUtils.sqlEscapeString("0") + ");");
    }

    // True when an upgrade from oldVersion to newVersion passes the given version.
    public static boolean crossesVersion(int oldVersion, int newVersion, int version) {
        // For example, an upgrade from 1404 to 1410 crosses 1405 and 1410 but not 1404.
        return oldVersion < version && newVersion >= version;
    }

    /**
     * Returns the new row id, or -1 when an identical row is already present. The compiled insert
     * is cached in emergencyInsertStatement and stays tied to the database of the first call.
     */
    public final long insertEmergencyNumber(SQLiteDatabase sQLiteDatabase, String str, String str2, String str3, String str4) {
        long j;
        // The duplicate check compares all four columns for equality; any matching row skips the
        // insert and yields -1.
        Cursor rawQuery = sQLiteDatabase.rawQuery("SELECT number FROM emergency WHERE name=? AND number=? AND default_emergency=? AND phone_data_id=? ", new String[]{str, str2, str3, str4});
        try {
            if (rawQuery.getCount() == 0) {
                if (this.emergencyInsertStatement == null) {
                    this.emergencyInsertStatement = sQLiteDatabase.compileStatement("INSERT OR IGNORE INTO emergency(name,number,default_emergency,phone_data_id) VALUES (?,?,?,?)");
                }
                // All four parameters are rebound on every call, so nothing from the previous
                // insert carries over.
                if (str != null) {
                    ((SQLiteStatement) this.emergencyInsertStatement).bindString(1, str);
                } else {
                    ((SQLiteStatement) this.emergencyInsertStatement).bindNull(1);
                }
                if (str2 != null) {
                    ((SQLiteStatement) this.emergencyInsertStatement).bindString(2, str2);
                } else {
                    ((SQLiteStatement) this.emergencyInsertStatement).bindNull(2);
                }
                if (str3 != null) {
                    ((SQLiteStatement) this.emergencyInsertStatement).bindString(3, str3);
                } else {
                    ((SQLiteStatement) this.emergencyInsertStatement).bindNull(3);
                }
                if (str4 != null) {
                    ((SQLiteStatement) this.emergencyInsertStatement).bindString(4, str4);
                } else {
                    ((SQLiteStatement) this.emergencyInsertStatement).bindNull(4);
                }
                // executeInsert also returns -1 when OR IGNORE drops the row, the same value as
                // the duplicate branch.
                j = ((SQLiteStatement) this.emergencyInsertStatement).executeInsert();
            } else {
                j = -1;
            }
            rawQuery.close();
            return j;
        } catch (Throwable th) {
            // On failure the cursor is closed, any close error is attached as suppressed, and the
            // original throwable is rethrown.
            if (rawQuery != null) {
                try {
                    rawQuery.close();
                } catch (Throwable th2) {
                    th.addSuppressed(th2);
                }
            }
            throw th;
        }
    }

    /**
     * Replaces one sqlite_stat1 row. A null index matches with IS NULL, because = never matches
     * NULL, so a table-level row is deleted correctly. The insert then binds the null index as
     * NULL.
     */
    public static final void upsertSqliteStat(SQLiteDatabase sQLiteDatabase, String str, String str2, String str3) {
        if (str2 == null) {
            sQLiteDatabase.execSQL("DELETE FROM sqlite_stat1 WHERE tbl=? AND idx IS NULL", new String[]{str});
        } else {
            sQLiteDatabase.execSQL("DELETE FROM sqlite_stat1 WHERE tbl=? AND idx=?", new String[]{str, str2});
        }
        sQLiteDatabase.execSQL("INSERT INTO sqlite_stat1 (tbl,idx,stat) VALUES (?,?,?)", new String[]{str, str2, str3});
    }

    /**
     * Seeds planner row estimates for nine tables and indexes. In sqlite_stat1 the first number is
     * the row count and each later one is the average number of rows per distinct value of a
     * leading index-column prefix. For example, "20 2 1" on sec_data_usage_stat_index reads as 20
     * rows, about 2 per first-column value and 1 per two-column prefix.
     */
    public static final void seedSqliteStats(SQLiteDatabase sqliteDatabase) {
        String table = "sec_data_usage_stat";
        upsertSqliteStat(sqliteDatabase, table, "sec_data_usage_stat_index", "20 2 1");
        table = "emergency";
        upsertSqliteStat(sqliteDatabase, table, null, "30");
        table = "dialer_keypad_lookup";
        upsertSqliteStat(sqliteDatabase, table, null, "10000");
        table = "trash_search_index_docsize";
        upsertSqliteStat(sqliteDatabase, table, null, "9000");
        table = "trash_search_index_content";
        upsertSqliteStat(sqliteDatabase, table, null, "9000");
        table = "trash_search_index_stat";
        upsertSqliteStat(sqliteDatabase, table, null, "1");
        table = "trash_search_index_segments";
        upsertSqliteStat(sqliteDatabase, table, null, "450");
        table = "trash_search_index_segdir";
        upsertSqliteStat(sqliteDatabase, table, "sqlite_autoindex_trash_search_index_segdir_1", "9 5 1");
        table = "speed_dial";
        upsertSqliteStat(sqliteDatabase, table, null, "50");
    }

    /**
     * Requires voice capability. The op-style variation is then compared ignoring case, while the
     * additional config group must match exactly; either match returns true.
     */
    public final boolean isAttOrSprintCarrier() {
        if (SecAccountPolicy.hasVoiceCapability((Context) this.context)) {
            if (!"ATT".equalsIgnoreCase(LoadCscFeatureUtils.getInstance().getOpStyleVariation())) {
                if (!"SprintICE".equals(LoadCscFeatureUtils.getInstance().getConfigAdditionalGroup())) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * raw_contact_id is the primary key, so INSERT OR REPLACE keeps one row per raw contact. The
     * cached statement in keypadLookupStatement is recompiled when the passed database is closed,
     * and the helper's writable database is used instead.
     */
    public final void upsertDialerKeypadLookup(SQLiteDatabase sQLiteDatabase, long j, String str, String str2) {
        // Apart from the closed case, the cached statement stays bound to the database it was
        // compiled on. A later call passing a different open database still writes through the
        // cached statement.
        if (this.keypadLookupStatement == null || !sQLiteDatabase.isOpen()) {
            if (!sQLiteDatabase.isOpen()) {
                AppLog.logInfoRecorded("SecContactsDatabaseHelper", "setDialerKeypadActionCode DB corrupted.");
                sQLiteDatabase = ((ContactsDatabaseHelper) this.dbHelper).getWritableDatabase();
            }
            this.keypadLookupStatement = sQLiteDatabase.compileStatement("INSERT OR REPLACE INTO dialer_keypad_lookup (raw_contact_id,action_code,action_code_alt,action_code_type)  VALUES (?,?,?,?)");
        }
        // The statement is prepared before this check, so an empty name caches a statement but
        // writes nothing and leaves any existing row in place.
        if (TextUtils.isEmpty(str)) {
            return;
        }
        // action_code is the keypad form of the name. action_code_alt reuses that form when the
        // alternate name equals the name.
        String keypadLabels = DialerKeypadNumberUtils.convertToKeypad(str);
        ((SQLiteStatement) this.keypadLookupStatement).bindLong(1, j);
        if (keypadLabels == null) {
            ((SQLiteStatement) this.keypadLookupStatement).bindNull(2);
        } else {
            ((SQLiteStatement) this.keypadLookupStatement).bindString(2, keypadLabels);
        }
        // A different alternate name gets its own conversion; TextUtils.equals also treats two
        // nulls as equal.
        if (!TextUtils.equals(str, str2)) {
            SQLiteStatement sQLiteStatement = (SQLiteStatement) this.keypadLookupStatement;
            String str3 = DialerKeypadNumberUtils.convertToKeypad(str2);
            if (str3 == null) {
                sQLiteStatement.bindNull(3);
            } else {
                sQLiteStatement.bindString(3, str3);
            }
        } else if (keypadLabels == null) {
            ((SQLiteStatement) this.keypadLookupStatement).bindNull(3);
        } else {
            ((SQLiteStatement) this.keypadLookupStatement).bindString(3, keypadLabels);
        }
        ((SQLiteStatement) this.keypadLookupStatement).bindLong(4, 100);
        ((SQLiteStatement) this.keypadLookupStatement).execute();
    }

    /**
     * Computes sec_read_only_contacts from the query. A contact matches when the number of its raw
     * contacts in accounts with sec_supports_uploading 0 or TYPE_FDN equals its link_count, so
     * every linked raw contact must qualify. With id -1, each match is set to 1 and non-matches
     * are left as they are. With a real id, that one contact gets 1 or 0. Any Exception is logged
     * with its message and not rethrown.
     */
    public static final void updateReadOnlyContacts(SQLiteDatabase sqliteDatabase, long id) {
        try {
            Cursor query = sqliteDatabase.rawQuery("SELECT raw_contacts.contact_id AS cid FROM contacts JOIN raw_contacts ON contacts._id = raw_contacts.contact_id JOIN accounts ON raw_contacts.account_id = accounts._id WHERE (sec_supports_uploading =0 OR sec_supports_uploading =" + SimContactUris.TYPE_FDN + ")" + (id != -1L ? " AND contacts._id = " + id : "") + " GROUP BY cid HAVING count(*) = link_count", null);
            try {
                ContentValues cv = new ContentValues();
                if (id == -1L) {
                    cv.put("sec_read_only_contacts", 1);
                    while (query.moveToNext()) {
                        String bindArgs = query.getString(query.getColumnIndexOrThrow("cid"));
                        sqliteDatabase.update("contacts", cv, "_id =?", new String[]{bindArgs});
                    }
                } else {
                    // Only the single-id path writes 0, so a contact that no longer matches is
                    // cleared here but not in the -1 pass.
                    if (query.getCount() > 0) {
                        cv.put("sec_read_only_contacts", 1);
                    } else {
                        cv.put("sec_read_only_contacts", 0);
                    }
                    sqliteDatabase.update("contacts", cv, "_id =?", new String[]{String.valueOf(id)});
                }
            } catch (Throwable th) {
                if (query != null) {
                    try {
                        query.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                }
                throw th;
            }
            if (query != null) {
                query.close();
            }
        } catch (Exception e) {
            AppLog.secureError("SecContactsDatabaseHelper", "updateReadOnlyContacts failed : " + e.getMessage());
        }
    }

    // Re-inserts the saved emergency entries after clearing the table and resetting its sequence.
    public final void reloadEmergencyNumbers(SQLiteDatabase database) {
        // Does nothing unless isAttOrSprintCarrier returns true.
        if (!isAttOrSprintCarrier()) {
            return;
        }
        ArrayList arrayList = new ArrayList();
        try {
            // If reading fails, the error is logged and the list stays empty, but the delete and
            // sequence reset below still run.
            Cursor cursor = database.rawQuery("SELECT name, number, default_emergency, phone_data_id FROM emergency", null);
            try {
                if (cursor.getCount() > 0) {
                    ArrayList arrayList2 = new ArrayList();
                    // The do-while reads the first row before testing moveToNext, which relies on
                    // the count check above.
                    cursor.moveToFirst();
                    do {
                        String string = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                        if (string == null) {
                            string = "";
                        }
                        String string2 = cursor.getString(cursor.getColumnIndexOrThrow("number"));
                        if (string2 == null) {
                            string2 = "";
                        }
                        String string3 = cursor.getString(cursor.getColumnIndexOrThrow("default_emergency"));
                        if (string3 == null) {
                            string3 = "";
                        }
                        String string4 = cursor.getString(cursor.getColumnIndexOrThrow("phone_data_id"));
                        if (string4 == null) {
                            string4 = "";
                        }
                        // Null columns were turned into empty strings above, so re-inserted rows
                        // hold '' where the old rows held NULL.
                        arrayList2.add(new String[]{string, string2, string3, string4});
                    } while (cursor.moveToNext());
                    arrayList = arrayList2;
                }
                cursor.close();
            } catch (Throwable th) {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                }
                throw th;
            }
        } catch (Exception e) {
            AppLog.error("SecContactsDatabaseHelper", e.getMessage());
        }
        // Clears every emergency row; the log records how many were removed.
        AppLog.info("SecContactsDatabaseHelper", "deleteEmergencyGroup : " + database.compileStatement("DELETE FROM emergency").executeUpdateDelete());
        ContentValues contentValues = new ContentValues();
        // Sets the table's AUTOINCREMENT counter to a fixed value, so the re-inserted rows get ids
        // just above it. The update changes nothing if sqlite_sequence has no emergency row.
        contentValues.put("seq", Long.valueOf(9223372034707292160L));
        AppLog.info("SecContactsDatabaseHelper", "updateEmergencyAutoIncrementSequences : " + database.update("sqlite_sequence", contentValues, "name=?", new String[]{"emergency"}));
        Iterator iterator = ((Iterable) arrayList).iterator();
        while (iterator.hasNext()) {
            String[] strArr = (String[]) iterator.next();
            AppLog.secureInfo("SecContactsDatabaseHelper", "insertEmergencyGroup name(" + strArr[0] + "), number(" + strArr[1] + "), defaultEmergency(" + strArr[2] + "), phoneDataId(" + strArr[3] + ")");
            // Each saved row goes through insertEmergencyNumber, whose duplicate check lets rows
            // that were identical come back only once.
            insertEmergencyNumber(database, strArr[0], strArr[1], strArr[2], strArr[3]);
        }
    }

    /**
     * Deletes group-membership data rows whose group belongs to the aggregate account but whose
     * raw contact's account type is not a writable account. Each account type is quoted inline
     * with single quotes doubled, so o'k becomes 'o''k', and entries are joined by commas. SQLite
     * accepts an empty NOT IN () list and treats every row as outside it. Only SQLiteException is
     * caught and logged; other exceptions propagate.
     */
    public static final void removeStaleGroupMemberships(SQLiteDatabase database) {
        String DROP_SEC_GROUP;
        try {
            StringBuilder stringBuilder = new StringBuilder();
            ConcurrentHashMap writableAccounts = SecAccountPolicy.writableAccounts;
            ArrayList arrayList;
            // under the lock of the map's reload, so a reload on another thread is not read half done
            synchronized (SecAccountPolicy.class) {
                if (writableAccounts.isEmpty()) {
                    SecAccountPolicy.loadPredefinedWritableAccount();
                }
                // Copies the values while holding the lock, so the loop below builds the list from
                // a fixed snapshot.
                arrayList = new ArrayList(writableAccounts.values());
            }
            int size = arrayList.size();
            for (int i = 0; i < size; i++) {
                stringBuilder.append("'");
                stringBuilder.append(((String) arrayList.get(i)).replace("'", "''"));
                stringBuilder.append("'");
                if (i != size - 1) {
                    stringBuilder.append(",");
                }
            }
            DROP_SEC_GROUP = "DELETE FROM data WHERE data._id IN ( SELECT data._id FROM data JOIN groups ON ( data.data1=groups._id AND groups.account_id IN ( SELECT accounts._id FROM accounts WHERE account_name='vnd.sec.contact.agg.account_name' AND account_type='vnd.sec.contact.agg.account_type' )) JOIN raw_contacts ON ( data.raw_contact_id=raw_contacts._id) JOIN accounts ON ( raw_contacts.account_id=accounts._id) WHERE mimetype_id IN ( SELECT mimetypes._id FROM mimetypes WHERE mimetype='vnd.android.cursor.item/group_membership') AND account_type NOT IN ( " + stringBuilder + "))";
            database.execSQL(DROP_SEC_GROUP);
        } catch (SQLiteException e) {
            AppLog.secureError("SecContactsDatabaseHelper", "upgradeToVersion1405 failed");
        }
    }

    /**
     * Drops and recreates dialer_keypad_lookup. It then scans every non-deleted raw contact with a
     * display name and logs the start time, end time and duration of the pass. A failure during
     * the scan is logged and swallowed, leaving the new table with only the rows written before
     * it.
     */
    public final void rebuildDialerKeypadLookup(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS dialer_keypad_lookup");
        db.execSQL("CREATE TABLE dialer_keypad_lookup (raw_contact_id INTEGER PRIMARY KEY REFERENCES raw_contacts(_id) NOT NULL, action_code TEXT NOT NULL, action_code_alt TEXT NOT NULL, action_code_type INTEGER NOT NULL );");
        // The keypad type setting is loaded into the keypad mode before any labels are computed,
        // defaulting to 0 when unset.
        DialerKeypadNumberUtils._mode = Settings.Global.getInt(AndroidSettingDataSource.INSTANCE.getResolver(), "dialpad_setting_korea_keypad_type", 0);
        try {
            Cursor query = db.rawQuery("SELECT _id,display_name,display_name_alt, display_name_source FROM raw_contacts WHERE deleted=0  AND display_name NOT NULL", null);
            try {
                long triggerTime = System.currentTimeMillis();
                AppLog.logInfoRecorded("SecContactsDatabaseHelper", "upgradeToDialerKeypadLookuptable start : " + triggerTime);
                while (query.moveToNext()) {
                    long id = query.getLong(0);
                    String display_name = query.getString(1);
                    String display_alt = query.getString(2);
                    int source = query.getInt(3);
                    // Only rows whose display_name_source is 40 get an entry; the others are
                    // skipped and end up with no lookup row.
                    if (source == 40) {
                        upsertDialerKeypadLookup(db, id, display_name, display_alt);
                    }
                }
                long triggerTime2 = System.currentTimeMillis();
                AppLog.logInfoRecorded("SecContactsDatabaseHelper", "upgradeToDialerKeypadLookuptable end(" + triggerTime2 + "), dur(" + (triggerTime2 - triggerTime) + ")");
                query.close();
            } catch (Throwable th) {
                if (query != null) {
                    try {
                        query.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                }
                throw th;
            }
        } catch (Exception e) {
            AppLog.secureError("SecContactsDatabaseHelper", "upgradeToDialerKeypadLookupTable failed : " + e.getMessage());
        }
    }

    /**
     * Brings one raw contact's dialer_keypad_lookup row up to date after its display name was
     * set: a name taken from its structured name gets a row (an unset display_name_alt reads as
     * the name), any other name none.
     */
    public final void updateDialerKeypadLookup(SQLiteDatabase db, long rawContactId) {
        String[] args = {String.valueOf(rawContactId)};
        // ?1 serves as both the row id and the data's raw_contact_id, and ?2 is the name mimetype.
        // A row therefore matches only when its display_name equals the data1 of one of its own
        // name rows.
        try (Cursor c = db.rawQuery("SELECT display_name, display_name_alt FROM raw_contacts WHERE _id=?1 AND deleted=0"
                + " AND display_name IN (SELECT data1 FROM data JOIN mimetypes ON (mimetypes._id=data.mimetype_id)"
                + " WHERE raw_contact_id=?1 AND mimetype=?2)", new String[]{args[0], "vnd.android.cursor.item/name"})) {
            if (c.moveToFirst()) {
                String name = c.getString(0);
                upsertDialerKeypadLookup(db, rawContactId, name, c.isNull(1) ? name : c.getString(1));
                return;
            }
        }
        // Reached when the raw contact is deleted, missing or named from another source;
        // try-with-resources has already closed the cursor.
        db.delete("dialer_keypad_lookup", "raw_contact_id=?", args);
    }
}
