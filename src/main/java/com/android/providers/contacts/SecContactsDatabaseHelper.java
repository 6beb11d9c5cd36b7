/*
 * Creates and upgrades the extra contacts schema: tables for usage stats, dialer keypad codes,
 * emergency numbers, kids, speed dial and a trash full-text index, plus the restricted, trash and
 * usage views built on top of them. Most methods return SQL fragments (column lists, joins, WHERE
 * filters, trigger bodies) that the owning open helper splices into its own CREATE VIEW and CREATE
 * TRIGGER text; the build... methods in turn combine several fragments with caller-supplied column
 * lists and a Supplier that yields the is_user_profile expression. upgradeDatabase walks numbered
 * steps from the old schema version to the new one and returns an UpgradeParams telling the caller
 * which rebuilds to run afterwards. The select...View methods pick a restricted or unrestricted
 * view per Binder caller. Three compiled statements are cached in public fields and reused across
 * calls.
 */
package com.android.providers.contacts;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;
import android.os.Binder;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.ArraySet;

import com.android.providers.contacts.sec.datasource.AndroidSettingDataSource;
import com.android.providers.contacts.sec.queryhelper.dataHandler.AccountDataHandler;
import com.android.providers.contacts.sec.queryhelper.dataHandler.ContactsDataHandler;
import com.android.providers.contacts.sec.restrictions.RestrictionsPolicyGuard;
import com.android.providers.contacts.seccommon.SecConstants;
import com.android.providers.contacts.seccommon.framework.ContactsContract;
import com.android.providers.contacts.sqlite.sec.SecDatabaseAnalyzer;
import com.android.providers.contacts.util.PropertyUtils;
import com.android.providers.contacts.util.sec.ContactsProviderUtils;
import com.android.providers.contacts.util.sec.DeviceSpec;
import com.android.providers.contacts.util.sec.DialerKeypadNumberUtils;
import com.android.providers.contacts.util.sec.LoadCscFeatureUtils;
import com.android.providers.contacts.util.sec.SecSyncAdapterType;
import com.android.providers.contacts.util.sec.SyncAdapterUtil;
import com.android.providers.contacts.util.sec.log.CpLog;
import com.google.common.annotations.VisibleForTesting;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * Holds a Context and the owning SQLiteOpenHelper; the helper is used only to reopen a writable
 * database, in setDialerKeypadActionCode when the passed database is closed and in
 * updateContactsFlags when its statement is first compiled.
 */
public class SecContactsDatabaseHelper {
    /**
     * Compiled on first use by setDialerKeypadActionCode and reused on every later call; it stays
     * tied to the database it was compiled against unless that database is found closed.
     */
    public SQLiteStatement mDialerKeypadStatement;
    /**
     * Compiled lazily by insertEmergencyEntry and reused, so every emergency insert binds into the
     * same INSERT OR IGNORE statement.
     */
    public SQLiteStatement mEmergencyInsertStatement;
    /**
     * Compiled once by updateContactsFlags against the open helper's writable database, then
     * re-executed each time contacts need their phone and email flags refreshed.
     */
    public SQLiteStatement mContactUpdateStatement;
    public final Context context;
    public final SQLiteOpenHelper openHelper;

    public static final class SecActionCodeTypes {
    }

    public interface SecCarrierMatchColumns {
    }

    public interface SecDbProperties {
    }

    public interface SecLocationColumns {
    }

    public static final class SecNameLookupType {
    }

    /**
     * Mutable holder for the three phonetic name parts that appendNameLookup reads from a
     * structured-name cursor and hands to its Consumer.
     */
    public static class PhoneticName {
        public String familyName;
        public String middleName;
        public String givenName;

        public PhoneticName(String familyName, String middleName, String givenName) {
            this.familyName = familyName;
            this.middleName = middleName;
            this.givenName = givenName;
        }
    }

    /**
     * With this projection, cursor indexes 3, 4 and 5 are data7, data8 and data9, which are the
     * indexes appendNameLookup reads as given, middle and family phonetic names.
     */
    public interface SecStructuredNameQuery {
        String[] structuredNameProjection = {"_id", "raw_contact_id", "data1", "data7", "data8", "data9"};
    }

    // SQL expressions that round usage counts and timestamps; XX is replaced by the column name.
    @VisibleForTesting
    public interface SecLowRes {
        /**
         * Rounds a usage count down to a multiple of 10 once it reaches 10. Traced: XX=23 gives
         * cast(23)/10*10 = 20; XX=7 stays 7 because it is below 10; XX=-3 or 0 gives 0; a NULL XX
         * falls through every branch to NULL and ifnull turns it into 0.
         */
        String TIMES_USED_EXPRESSION = "cast(ifnull((case when (XX) <= 0 then 0 when (XX) < (YY) then (XX) else (cast((XX) as int) / (YY)) * (YY) end), 0) as int)".replaceAll("YY", String.valueOf(10));
        /**
         * Truncates a time value down to a multiple of 86400 by integer division. Traced: XX=90000
         * gives 90000/86400 = 1, times 86400 = 86400; any XX below 86400 becomes 0.
         */
        String LAST_TIME_USED_EXPRESSION = "cast((cast((XX) as int) / (YY)) * (YY) as int)".replaceAll("YY", String.valueOf(86400));
    }

    /**
     * Result of upgradeDatabase: the version actually reached plus flags naming follow-up
     * rebuilds. upgradeDatabase always sets rebuildSearchIndex, rebuildTrashIndex and
     * resetGroupList to false; resetGroupListFlag and rebuildDialerKeypadIfNeeded read two of the
     * flags, the caller handles the rest.
     */
    public static class UpgradeParams {
        public int version;
        public boolean rebuildViews;
        public boolean updateNameLookup;
        public boolean rebuildSearchIndex;
        public boolean updateSortKeys;
        public boolean rebuildDialerKeypad;
        public boolean rebuildTrashIndex;
        public boolean resetGroupList;

        /**
         * Parameters map in order to version, rebuildViews, updateNameLookup, rebuildSearchIndex,
         * updateSortKeys, rebuildDialerKeypad, rebuildTrashIndex, resetGroupList.
         */
        public UpgradeParams(int i, boolean z, boolean z2, boolean z3, boolean z4, boolean z5, boolean z6, boolean z7) {
            this.version = i;
            this.rebuildViews = z;
            this.updateNameLookup = z2;
            this.rebuildSearchIndex = z3;
            this.updateSortKeys = z4;
            this.rebuildDialerKeypad = z5;
            this.rebuildTrashIndex = z6;
            this.resetGroupList = z7;
        }
    }

    public SecContactsDatabaseHelper(Context context, SQLiteOpenHelper sQLiteOpenHelper) {
        this.context = context;
        this.openHelper = sQLiteOpenHelper;
    }

    /**
     * Needed because SQLiteStatement.bindString rejects a null value; a null string is bound as
     * SQL NULL instead so optional columns such as action codes or emergency numbers can stay
     * empty.
     */
    public static void bindNullableString(SQLiteStatement sQLiteStatement, int i, String str) {
        if (str == null) {
            sQLiteStatement.bindNull(i);
        } else {
            sQLiteStatement.bindString(i, str);
        }
    }

    /**
     * Joins the lookup subquery built by appendPhoneLookupJoin back to data and raw_contacts;
     * setPhoneLookupTables appends it as the WHERE part so the FROM list and the join condition
     * stay in step.
     */
    public final void appendLookupWhere(StringBuilder stringBuilder) {
        stringBuilder.append("lookup.data_id=data._id AND data.raw_contact_id=raw_contacts._id");
    }

    /**
     * Builds the FROM list for a phone lookup: raw contacts with their contact view row, plus a
     * subquery of phone_lookup rows whose normalized_number matches the GLOB '*' followed by str,
     * i.e. numbers ending in str. Example: str "1234" gives GLOB '*1234', which matches "5551234".
     * The subquery is aliased lookup, which appendLookupWhere relies on.
     */
    public final void appendPhoneLookupJoin(StringBuilder stringBuilder, String str) {
        stringBuilder.append("raw_contacts");
        stringBuilder.append(" JOIN view_contacts contacts_view ON (contacts_view._id = raw_contacts.contact_id)");
        stringBuilder.append(", (SELECT data_id FROM phone_lookup WHERE (phone_lookup.normalized_number GLOB '");
        stringBuilder.append("*");
        // Quotes are doubled so the number stays inside the SQL string literal.
        stringBuilder.append(str == null ? null : str.replace("'", "''"));
        stringBuilder.append("')) AS lookup, data");
    }

    /**
     * Correlated subquery returning data14 of the raw contact's photo row; it only works inside a
     * query that has raw_contacts in scope, as in buildRawContactsSelect.
     */
    public static String getPhotoDataColumn(String str) {
        return "(SELECT data14 FROM data WHERE mimetype_id IN (SELECT _id FROM mimetypes WHERE mimetype='vnd.android.cursor.item/photo') AND raw_contact_id = raw_contacts._id) AS "
                + str;
    }

    /**
     * Same correlated subquery as getPhotoDataColumn but returning the photo row's _id, so it also
     * needs raw_contacts in the surrounding query.
     */
    public static String getPhotoIdColumn(String str) {
        return "(SELECT _id FROM data WHERE mimetype_id IN (SELECT _id FROM mimetypes WHERE mimetype='vnd.android.cursor.item/photo') AND raw_contact_id = raw_contacts._id) AS "
                + str;
    }

    /**
     * True when the range from i (old version, exclusive) to i2 (new version, inclusive) contains
     * step i3. Example: old 1500, new 1510 crosses 1501 and 1510 but not 1500 or 1511.
     */
    public static boolean crossesVersion(int i, int i2, int i3) {
        return i < i3 && i2 >= i3;
    }

    /**
     * Combines the contact column select with the name raw contact join, whose WHERE keeps only
     * contacts with sec_read_only_contacts = 0.
     */
    public final void createContactsRestrictedView(SQLiteDatabase sQLiteDatabase, String str, Supplier supplier) {
        String nameRawContactJoin = getNameRawContactJoin();
        sQLiteDatabase.execSQL("CREATE VIEW view_contacts_restricted AS " + (buildContactsSelect(str, supplier) + nameRawContactJoin));
    }

    /**
     * Drops first, so calling it on an existing database wipes every keypad row;
     * rebuildDialerKeypadLookup depends on that to start from an empty table. raw_contact_id is
     * the primary key, so there is at most one row per raw contact.
     */
    public final void createDialerKeypadLookupTable(SQLiteDatabase sQLiteDatabase) {
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS dialer_keypad_lookup");
        sQLiteDatabase.execSQL("CREATE TABLE dialer_keypad_lookup (raw_contact_id INTEGER PRIMARY KEY REFERENCES raw_contacts(_id) NOT NULL, action_code TEXT NOT NULL, action_code_alt TEXT NOT NULL, action_code_type INTEGER NOT NULL );");
    }

    /**
     * Only acts when no sqlite_master object has the table's name, so an existing table and its
     * rows are kept. The unique index on (data_id, usage_type) allows one stat row per data row
     * and usage type, and old rows are copied in only on first creation.
     */
    public final void createDataUsageStatTable(SQLiteDatabase sQLiteDatabase) {
        if (!hasDataUsageStatTable(sQLiteDatabase)) {
            sQLiteDatabase.execSQL("CREATE TABLE sec_data_usage_stat(stat_id INTEGER PRIMARY KEY AUTOINCREMENT, data_id INTEGER NOT NULL, usage_type INTEGER NOT NULL DEFAULT 0, x_times_used INTEGER NOT NULL DEFAULT 0, x_last_time_used INTEGER NOT NULL DEFAULT 0, usage_point DOUBLE NOT NULL DEFAULT 0, times_used INTEGER NOT NULL DEFAULT 0, last_time_used INTEGER NOT NULL DEFAULT 0, FOREIGN KEY(data_id) REFERENCES data(_id));");
            sQLiteDatabase.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS sec_data_usage_stat_index ON sec_data_usage_stat (data_id, usage_type);");
            migrateDataUsageStats(sQLiteDatabase);
        }
    }

    /**
     * view_sec_data_usage exposes rounded times_used and last_time_used computed from the x_
     * columns through the SecLowRes expressions; view_sec_data_usage_stat reads from that first
     * view and adds contact_id and mimetype through data, raw_contacts and mimetypes, so the first
     * view must be created before the second.
     */
    public final void createDataUsageViews(SQLiteDatabase sQLiteDatabase) {
        String str = "SELECT stat_id, data_id, usage_type, x_times_used, x_last_time_used,usage_point," + getTimesUsedExpression()
                + " AS times_used," + getLastTimeUsedExpression() + " AS last_time_used FROM sec_data_usage_stat";
        sQLiteDatabase.execSQL("CREATE VIEW view_sec_data_usage AS " + str);
        sQLiteDatabase.execSQL("CREATE VIEW view_sec_data_usage_stat AS "
                + "SELECT sec_data_usage_stat.stat_id AS stat_id, data_id, raw_contacts.contact_id AS contact_id, mimetypes.mimetype AS mimetype, usage_type, x_times_used, x_last_time_used, usage_point, times_used, last_time_used FROM view_sec_data_usage AS sec_data_usage_stat JOIN data ON (data._id=sec_data_usage_stat.data_id) JOIN raw_contacts ON (raw_contacts._id=data.raw_contact_id ) JOIN mimetypes ON (mimetypes._id=data.mimetype_id)");
    }

    /**
     * Entity rows joined from raw contacts through data, groups and packages, with two filters:
     * photo rows of the 'com.samsung.android.coreapps' account type are hidden, and only raw
     * contacts whose sec_in_trash is 0 or 4 are kept.
     */
    public final void createEntitiesRestrictedView(SQLiteDatabase sQLiteDatabase, String str, String str2, String str3, Supplier supplier) {
        sQLiteDatabase.execSQL("CREATE VIEW view_entities_restricted AS " + buildContactSelect(str, str2, getContactsColumns(str3), getRawContactsJoinClause(), supplier)
                + " WHERE  (account_type != 'com.samsung.android.coreapps' OR mimetype != 'vnd.android.cursor.item/photo') AND (raw_contacts.sec_in_trash=  0 OR (raw_contacts.sec_in_trash = 4))");
    }

    /**
     * Appends with AND, so str must already end in a WHERE clause; the view then additionally
     * hides raw contacts with is_restricted set.
     */
    public final void createRawContactsRestrictedView(SQLiteDatabase sQLiteDatabase, String str) {
        String str2 = str + " AND is_restricted=0";
        sQLiteDatabase.execSQL("CREATE VIEW view_raw_contacts_restricted AS " + str2);
    }

    /**
     * Unlike the other restricted views it applies no sec_in_trash filter, so trashed raw contacts
     * stay visible; only is_restricted rows are hidden.
     */
    public final void createRawContactsWithTrashView(SQLiteDatabase sQLiteDatabase, String str, String str2, Supplier supplier) {
        sQLiteDatabase.execSQL("CREATE VIEW view_raw_contacts_with_trash AS " + buildRawContactsSelect(str, str2, supplier) + " WHERE is_restricted=0");
    }

    /**
     * Keeps raw entities that are not trashed (sec_in_trash 0 or 4) and also trashed ones already
     * marked deleted=1; photo rows of the account type named in the filter are hidden.
     */
    public final void createRawEntitiesRestrictedView(SQLiteDatabase sQLiteDatabase, String str) {
        sQLiteDatabase.execSQL("CREATE VIEW view_raw_entities_restricted AS " + str
                + " WHERE  (account_type != 'com.samsung.android.coreapps' OR mimetype != 'vnd.android.cursor.item/photo') AND ((raw_contacts.sec_in_trash=  0 OR (raw_contacts.sec_in_trash = 4)) OR (raw_contacts.sec_in_trash > 0 AND raw_contacts.deleted=1))");
    }

    /**
     * Data rows with no trash filter at all; only the photo rows of the named account type are
     * removed.
     */
    public final void createDataWithTrashView(SQLiteDatabase sQLiteDatabase) {
        sQLiteDatabase.execSQL("CREATE VIEW view_data_with_trash AS " + getDataViewSql()
                + " WHERE  (account_type != 'com.samsung.android.coreapps' OR mimetype != 'vnd.android.cursor.item/photo')");
    }

    /**
     * Matches any sqlite_master entry with that name, not only tables; returns false when the
     * cursor is empty.
     */
    public final boolean hasDataUsageStatTable(SQLiteDatabase sQLiteDatabase) {
        try (Cursor rawQuery = sQLiteDatabase.rawQuery("SELECT name FROM sqlite_master where name= 'sec_data_usage_stat'", null)) {
            if (rawQuery != null && rawQuery.moveToNext()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Yields account_type alone when data_set is NULL, otherwise account_type/data_set; for
     * example type "x" with data set "y" gives "x/y".
     */
    public String getAccountTypeAndDataSetAs(String str) {
        return "(CASE WHEN accounts.data_set IS NULL THEN accounts.account_type ELSE accounts.account_type||'/'||accounts.data_set END) AS "
                + str;
    }

    /**
     * str is inserted between the ringtone column and the extra columns, so it must be a complete,
     * comma-free-at-the-ends column list. The contacted counters are always reported as 0.
     */
    public String getContactsColumns(String str) {
        return "contacts.custom_ringtone AS custom_ringtone, " + str + ", " + getContactsExtraColumns()
                + ", 0 AS x_last_time_contacted, 0 AS last_time_contacted, contacts.send_to_voicemail AS send_to_voicemail, contacts.starred AS starred, contacts.pinned AS pinned, contacts.sec_starred_order AS sec_starred_order, 0 AS x_times_contacted, 0 AS times_contacted, dirty_contact, has_email, link_count, link_accounts,contacts.is_private AS is_private, contacts.sec_custom_vibration AS sec_custom_vibration, sec_custom_dormant_contact,contacts.sec_custom_alert AS sec_custom_alert,contacts.sec_led AS sec_led, contacts.sec_preferred_sim AS sec_preferred_sim,contacts.sec_call_background AS sec_call_background,contacts.sec_preferred_phone_account_name AS sec_preferred_phone_account_name,contacts.sec_preferred_phone_account_id AS sec_preferred_phone_account_id,contacts.sec_preferred_video_call_account_name AS sec_preferred_video_call_account_name,contacts.sec_preferred_video_call_account_id AS sec_preferred_video_call_account_id";
    }

    public String getContactsCopyColumns() {
        return "dirty_contact, has_email, link_count, link_accounts,contacts.is_private AS is_private, contacts.sec_custom_vibration AS sec_custom_vibration, sec_custom_dormant_contact,contacts.sec_custom_alert AS sec_custom_alert,contacts.sec_led AS sec_led,contacts.sec_preferred_sim AS sec_preferred_sim,contacts.sec_call_background AS sec_call_background,contacts.sec_preferred_phone_account_name AS sec_preferred_phone_account_name,contacts.sec_preferred_phone_account_id AS sec_preferred_phone_account_id,contacts.sec_preferred_video_call_account_name AS sec_preferred_video_call_account_name,contacts.sec_preferred_video_call_account_id AS sec_preferred_video_call_account_id";
    }

    /**
     * photo_id and photo_file_id are reported as NULL whenever the contact's photo row belongs to
     * a raw contact of the 'com.samsung.android.coreapps' account type; visibility and
     * default-directory membership are turned into 0/1 integers through CAST(EXISTS ...).
     */
    public String getContactsExtraColumns() {
        return "has_phone_number, name_raw_contact_id, lookup, (SELECT (CASE WHEN photo_id in (SELECT _id FROM data WHERE mimetype_id IN (SELECT _id FROM mimetypes WHERE mimetype='vnd.android.cursor.item/photo') AND raw_contact_id IN (SELECT raw_contacts._id FROM raw_contacts WHERE account_id IN (SELECT _id FROM accounts WHERE accounts.account_type='com.samsung.android.coreapps'))) THEN NULL ELSE photo_id END)) AS photo_id, (SELECT (CASE WHEN photo_id in (SELECT _id FROM data WHERE mimetype_id IN (SELECT _id FROM mimetypes WHERE mimetype='vnd.android.cursor.item/photo') AND raw_contact_id IN (SELECT raw_contacts._id FROM raw_contacts WHERE account_id IN (SELECT _id FROM accounts WHERE accounts.account_type='com.samsung.android.coreapps'))) THEN NULL ELSE photo_file_id END)) AS photo_file_id, CAST(EXISTS (SELECT _id FROM visible_contacts WHERE contacts._id=visible_contacts._id) AS INTEGER) AS in_visible_group, CAST(EXISTS (SELECT _id FROM default_directory WHERE contacts._id=default_directory._id) AS INTEGER) AS in_default_directory, status_update_id, contacts.contact_last_updated_timestamp";
    }

    /**
     * Marks contacts read-only when every linked raw contact belongs to an account whose
     * sec_supports_uploading is one of the two non-uploading values: the query groups matching
     * rows per contact and keeps those whose count equals link_count. With j = -1 every such
     * contact is set to 1 and nothing is reset; with a contact id, that one contact is set to 1 if
     * it qualifies and to 0 otherwise. Any exception is printed and swallowed.
     */
    public void updateSecReadOnlyContacts(SQLiteDatabase sQLiteDatabase, long j) {
        try (Cursor rawQuery = sQLiteDatabase.rawQuery("SELECT raw_contacts.contact_id AS cid FROM contacts JOIN raw_contacts ON contacts._id = raw_contacts.contact_id JOIN accounts ON raw_contacts.account_id = accounts._id WHERE (sec_supports_uploading ="
                + SecConstants.NOT_SUPPORTS_UPLOADING + " OR sec_supports_uploading =" + SecConstants.SUPPORTS_UPLOADING_READ_ONLY + ")"
                + (j != -1L ? " AND contacts._id = " + j : "") + " GROUP BY cid HAVING count(*) = link_count", null)) {
            ContentValues contentValues = new ContentValues();
            if (j == -1L) {
                contentValues.put("sec_read_only_contacts", Integer.valueOf(1));
                while (rawQuery.moveToNext()) {
                    sQLiteDatabase.update("contacts", contentValues, "_id =?", new String[]{rawQuery.getString(rawQuery.getColumnIndex("cid"))});
                }
            } else {
                if (rawQuery != null && rawQuery.getCount() != 0) {
                    contentValues.put("sec_read_only_contacts", Integer.valueOf(1));
                } else {
                    contentValues.put("sec_read_only_contacts", Integer.valueOf(0));
                }
                sQLiteDatabase.update("contacts", contentValues, "_id =?", new String[]{String.valueOf(j)});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void addAutoDeleteDateColumn(SQLiteDatabase sQLiteDatabase) {
        sQLiteDatabase.execSQL("ALTER TABLE raw_contacts ADD sec_auto_delete_date LONG NOT NULL DEFAULT 0");
    }

    /**
     * Writes a sqlite_sequence row for the emergency table so that its AUTOINCREMENT ids continue
     * after the stored seq value instead of starting from 1.
     */
    public void addAutoIncrementSeqForEmergency(SQLiteDatabase sQLiteDatabase) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", "emergency");
        contentValues.put("seq", Long.valueOf(9223372034707292160L));
        sQLiteDatabase.insert("sqlite_sequence", null, contentValues);
    }

    public final void addCallBackgroundColumns(SQLiteDatabase sQLiteDatabase) {
        sQLiteDatabase.execSQL("ALTER TABLE raw_contacts ADD sec_call_background TEXT");
        sQLiteDatabase.execSQL("ALTER TABLE contacts ADD sec_call_background TEXT");
        sQLiteDatabase.execSQL("ALTER TABLE groups ADD sec_call_background TEXT");
    }

    /**
     * Adds usage_point only when missing and seeds it from x_times_used, so rows keep their
     * current ranking. The two usage views are dropped and recreated either way, because
     * createDataUsageViews lists usage_point explicitly and CREATE VIEW fails if the view already
     * exists. SQLite errors are logged and swallowed.
     */
    public final void addDataUsagePoint(SQLiteDatabase sQLiteDatabase) {
        try {
            if (!SecDatabaseAnalyzer.hasColumn(sQLiteDatabase, "sec_data_usage_stat", "usage_point")) {
                sQLiteDatabase.execSQL("ALTER TABLE sec_data_usage_stat ADD usage_point DOUBLE NOT NULL DEFAULT 0");
                sQLiteDatabase.execSQL("UPDATE sec_data_usage_stat SET usage_point = x_times_used");
            }
            sQLiteDatabase.execSQL("DROP VIEW IF EXISTS view_sec_data_usage");
            sQLiteDatabase.execSQL("DROP VIEW IF EXISTS view_sec_data_usage_stat");
            createDataUsageViews(sQLiteDatabase);
        } catch (SQLiteException e) {
            CpLog.warn("SecContactsDatabaseHelper", "upgradeToVersion1403 failed");
        }
    }

    public final void addPreferredPhoneAccountColumns(SQLiteDatabase sQLiteDatabase) {
        sQLiteDatabase.execSQL("ALTER TABLE raw_contacts ADD sec_preferred_phone_account_name TEXT");
        sQLiteDatabase.execSQL("ALTER TABLE raw_contacts ADD sec_preferred_phone_account_id TEXT");
        sQLiteDatabase.execSQL("ALTER TABLE contacts ADD sec_preferred_phone_account_name TEXT");
        sQLiteDatabase.execSQL("ALTER TABLE contacts ADD sec_preferred_phone_account_id TEXT");
    }

    public final void addPreferredSimColumns(SQLiteDatabase sQLiteDatabase) {
        sQLiteDatabase.execSQL("ALTER TABLE contacts ADD sec_preferred_sim INTEGER");
        sQLiteDatabase.execSQL("ALTER TABLE raw_contacts ADD sec_preferred_sim INTEGER");
    }

    /**
     * The column must exist before updateSecReadOnlyContacts runs, since that method writes
     * sec_read_only_contacts; passing -1 evaluates every contact.
     */
    public final void addReadOnlyContactsColumn(SQLiteDatabase sQLiteDatabase) {
        sQLiteDatabase.execSQL("ALTER TABLE contacts ADD sec_read_only_contacts INTEGER NOT NULL DEFAULT 0");
        updateSecReadOnlyContacts(sQLiteDatabase, -1L);
    }

    public final void addStarredOrderColumns(SQLiteDatabase sQLiteDatabase) {
        sQLiteDatabase.execSQL("ALTER TABLE contacts ADD sec_starred_order INTEGER");
        sQLiteDatabase.execSQL("ALTER TABLE raw_contacts ADD sec_starred_order INTEGER");
    }

    /**
     * Each column is checked separately, so a rerun on a partly upgraded table only adds what is
     * missing; a SQLite error is logged and the remaining columns are not attempted.
     */
    public final void addTrashColumns(SQLiteDatabase sQLiteDatabase) {
        try {
            if (!SecDatabaseAnalyzer.hasColumn(sQLiteDatabase, "raw_contacts", "sec_in_trash")) {
                sQLiteDatabase.execSQL("ALTER TABLE raw_contacts ADD sec_in_trash INTEGER NOT NULL DEFAULT 0");
            }
            if (!SecDatabaseAnalyzer.hasColumn(sQLiteDatabase, "raw_contacts", "sec_trash_timestamp")) {
                sQLiteDatabase.execSQL("ALTER TABLE raw_contacts ADD sec_trash_timestamp INTEGER NOT NULL DEFAULT 0");
            }
            if (!SecDatabaseAnalyzer.hasColumn(sQLiteDatabase, "raw_contacts", "sec_trash_caller_package")) {
                sQLiteDatabase.execSQL("ALTER TABLE raw_contacts ADD sec_trash_caller_package TEXT");
            }
        } catch (SQLiteException e) {
            CpLog.warn("SecContactsDatabaseHelper", "upgradeToVersion1402 failed");
        }
    }

    public final void addVideoCallAccountColumns(SQLiteDatabase sQLiteDatabase) {
        sQLiteDatabase.execSQL("ALTER TABLE raw_contacts ADD sec_preferred_video_call_account_name TEXT");
        sQLiteDatabase.execSQL("ALTER TABLE raw_contacts ADD sec_preferred_video_call_account_id TEXT");
        sQLiteDatabase.execSQL("ALTER TABLE contacts ADD sec_preferred_video_call_account_name TEXT");
        sQLiteDatabase.execSQL("ALTER TABLE contacts ADD sec_preferred_video_call_account_id TEXT");
    }

    /**
     * Errors such as the column already existing are printed and ignored, so this step can run on
     * a database that already has the column.
     */
    public final void addVisibleAccountColumn(SQLiteDatabase sQLiteDatabase) {
        try {
            sQLiteDatabase.execSQL("ALTER TABLE accounts ADD sec_visible_account INTEGER NOT NULL DEFAULT 1;");
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Row-per-data select for entity views: str, str2 and str3 are column lists placed in that
     * order, the Supplier result becomes is_user_profile, and str4 is the FROM/JOIN clause,
     * appended directly after the group columns so it must start with a space.
     */
    public String buildContactSelect(String str, String str2, String str3, String str4, Supplier supplier) {
        return "SELECT raw_contacts.contact_id AS _id, raw_contacts.contact_id AS contact_id, raw_contacts.deleted AS deleted,raw_contacts.metadata_dirty, raw_contacts.is_restricted AS is_restricted,"
                + str + ", " + str2 + ", " + str3 + ", sec_supports_uploading, " + buildPhotoUriColumn("raw_contacts.contact_id", "photo_uri")
                + ", " + buildPhotoThumbUriColumn("raw_contacts.contact_id", "photo_thumb_uri") + ", " + supplier.get()
                + " AS is_user_profile, data_sync1, data_sync2, data_sync3, data_sync4, raw_contacts._id AS raw_contact_id, raw_contacts.sec_restored_account_id AS sec_restored_account_id, data._id AS data_id,groups.sourceid AS group_sourceid,title,groups.custom_ringtone AS group_ringtone,groups.sec_custom_vibration AS group_vibration,groups.sec_custom_alert AS group_alert,groups.sec_custom_dormant_group AS group_dormant,groups.sec_call_background AS sec_group_call_background"
                + str4;
    }

    /**
     * Contact select without a FROM clause; createContactsRestrictedView appends the join. photo
     * URIs are built from contacts._id and link_type1 carries the combined account type and data
     * set.
     */
    public String buildContactsSelect(String str, Supplier supplier) {
        return "SELECT contacts._id AS _id," + getContactsColumns(str) + ", " + buildPhotoUriColumn("contacts._id", "photo_uri") + ", "
                + buildPhotoThumbUriColumn("contacts._id", "photo_thumb_uri") + ", " + getAccountTypeAndDataSetAs("link_type1") + "," + supplier.get()
                + " AS is_user_profile";
    }

    /**
     * str2 then str become the column lists and str3 the FROM clause; contacted counters are fixed
     * at 0, and the select reads sec_in_trash so a WHERE on it can be appended.
     */
    public String buildDataSelect(String str, String str2, String str3) {
        return "SELECT data._id AS _id,raw_contact_id, contact_id, " + str2 + ", " + str
                + ", 0 AS x_last_time_contacted,0 AS x_times_contacted,0 AS last_time_contacted,0 AS times_contacted,creation_time,is_private,sec_in_trash"
                + str3;
    }

    /**
     * Full data select with its own FROM and joins ending in the groups LEFT OUTER JOIN, so
     * callers append only a WHERE clause. Column lists appear in the order str2, str, str4, str5,
     * str3.
     */
    public String buildDataSelectStatement(String str, String str2, String str3, String str4, String str5, Supplier supplier) {
        return "SELECT data._id AS _id,hash_id, raw_contact_id, raw_contacts.contact_id AS contact_id, sec_supports_uploading, "
                + str2 + ", " + str + ", " + str4 + ", " + str5 + ", " + str3 + ", " + buildPhotoUriColumn("contacts._id", "photo_uri") + ", "
                + buildPhotoThumbUriColumn("contacts._id", "photo_thumb_uri")
                + ", raw_contacts.creation_time AS creation_time,raw_contacts.is_private AS is_private,"
                + supplier.get()
                + " AS raw_contact_is_user_profile, groups.sourceid AS group_sourceid,groups.title FROM data JOIN mimetypes ON (data.mimetype_id=mimetypes._id) JOIN raw_contacts ON (data.raw_contact_id=raw_contacts._id) JOIN accounts ON (raw_contacts.account_id=accounts._id) JOIN contacts ON (raw_contacts.contact_id=contacts._id) JOIN raw_contacts AS name_raw_contact ON(name_raw_contact_id=name_raw_contact._id) LEFT OUTER JOIN packages ON (data.package_id=packages._id) LEFT OUTER JOIN groups ON (mimetypes.mimetype='vnd.android.cursor.item/group_membership' AND groups._id=data.data1)";
    }

    /**
     * Thumbnail URI: NULL when the photo belongs to the filtered account type or when photo_id is
     * NULL or 0, otherwise the value of ContactsContract.Contacts.a followed by '/', the id
     * expression in str, and '/photo'. Example: id 42 gives that value + "/42/photo".
     */
    public String buildPhotoThumbUriColumn(String str, String str2) {
        return "(SELECT (CASE WHEN photo_id in (SELECT _id FROM data WHERE mimetype_id IN (SELECT _id FROM mimetypes WHERE mimetype='vnd.android.cursor.item/photo') AND raw_contact_id IN (SELECT raw_contacts._id FROM raw_contacts WHERE account_id IN (SELECT _id FROM accounts WHERE accounts.account_type='com.samsung.android.coreapps'))) OR photo_id IS NULL OR photo_id=0 THEN NULL ELSE '"
                + ContactsContract.Contacts.a + "/'||" + str + "|| '/photo' END)) AS " + str2;
    }

    /**
     * Full-size photo URI: NULL for the filtered account type; when photo_file_id is NULL it falls
     * back to the thumbnail form built from str (or NULL if photo_id is NULL or 0); otherwise it
     * is the value of ContactsContract.DisplayPhoto.a, '/', and photo_file_id.
     */
    public String buildPhotoUriColumn(String str, String str2) {
        return "(SELECT (CASE WHEN photo_id in (SELECT _id FROM data WHERE mimetype_id IN (SELECT _id FROM mimetypes WHERE mimetype='vnd.android.cursor.item/photo') AND raw_contact_id IN (SELECT raw_contacts._id FROM raw_contacts WHERE account_id IN (SELECT _id FROM accounts WHERE accounts.account_type='com.samsung.android.coreapps'))) THEN NULL ELSE (CASE WHEN photo_file_id IS NULL THEN (CASE WHEN photo_id IS NULL OR photo_id=0 THEN NULL ELSE '"
                + ContactsContract.Contacts.a + "/'||" + str + "|| '/photo' END) ELSE '" + ContactsContract.DisplayPhoto.a
                + "/'||photo_file_id END) END)) AS " + str2;
    }

    /**
     * Raw contact select already ending in FROM and the accounts join, so callers append only a
     * WHERE clause; createRawContactsWithTrashView does exactly that. Photo columns come from the
     * correlated subqueries in getPhotoIdColumn and getPhotoDataColumn.
     */
    public String buildRawContactsSelect(String str, String str2, Supplier supplier) {
        return "SELECT raw_contacts._id AS _id,contact_id, aggregation_mode, raw_contact_is_read_only, deleted, raw_contacts.metadata_dirty, display_name_source, display_name, display_name_alt, phonetic_name, phonetic_name_style, sort_key, phonebook_label, phonebook_bucket, sort_key_alt, phonebook_label_alt, phonebook_bucket_alt, "
                + supplier.get() + " AS raw_contact_is_user_profile, " + str2 + ", creation_time, " + str
                + ", raw_contacts.is_private AS is_private, raw_contacts.sec_in_trash AS sec_in_trash, raw_contacts.sec_trash_timestamp AS sec_trash_timestamp, raw_contacts.sec_trash_caller_package AS sec_trash_caller_package, "
                + getPhotoIdColumn("photo_id") + ", " + getPhotoDataColumn("photo_file_id")
                + ", sec_supports_uploading FROM raw_contacts JOIN accounts ON (raw_contacts.account_id=accounts._id)";
    }

    public String getContactsSelectFields() {
        return ",contacts.sec_custom_vibration AS sec_custom_vibration,contacts.has_email AS has_email,contacts.sec_custom_alert AS sec_custom_alert,contacts.sec_led AS sec_led,contacts.sec_preferred_sim AS sec_preferred_sim,contacts.sec_call_background AS sec_call_background,contacts.sec_preferred_phone_account_name AS sec_preferred_phone_account_name,contacts.sec_preferred_phone_account_id AS sec_preferred_phone_account_id, contacts.sec_preferred_video_call_account_name AS sec_preferred_video_call_account_name,contacts.sec_preferred_video_call_account_id AS sec_preferred_video_call_account_id";
    }

    public String getContactsViewName() {
        return selectContactsView(false);
    }

    /**
     * Passing true forces the restricted view even for unrestricted callers.
     */
    public String selectContactsView(boolean z) {
        return isUnrestrictedCaller() && !z ? "view_contacts" : "view_contacts_restricted";
    }

    /**
     * Returns null when the name splitter feature is off, so callers must handle a missing
     * splitter.
     */
    public NameSplitter createNameSplitter(Locale locale) {
        return LoadCscFeatureUtils.getInstance().isNameSplitterEnabled() ? new NameSplitter(null, null, null, null, locale) : null;
    }

    public String getCallBackgroundColumnName() {
        return "sec_call_background";
    }

    public String getContactsColumnDefs() {
        return ",single_is_restricted INTEGER NOT NULL DEFAULT 0,dirty_contact INTEGER NOT NULL DEFAULT 0,has_email INTEGER NOT NULL DEFAULT 0,link_count INTEGER,sec_custom_vibration TEXT,sec_custom_dormant_contact INTEGER NOT NULL DEFAULT 0, sec_custom_alert TEXT,link_accounts TEXT,is_private INTEGER NOT NULL DEFAULT 0,sec_led TEXT,sec_preferred_sim INTEGER,sec_call_background TEXT,sec_preferred_phone_account_name TEXT,sec_preferred_phone_account_id TEXT,sec_read_only_contacts INTEGER NOT NULL DEFAULT 0,sec_starred_order INTEGER,sec_preferred_video_call_account_name TEXT,sec_preferred_video_call_account_id TEXT";
    }

    public String getCreationAndGroupColumns() {
        return "creation_time, group_order,custom_ringtone,sec_custom_vibration,sec_custom_alert,sec_custom_dormant_group,";
    }

    public String getCreationTimeColumn() {
        return "creation_time, ";
    }

    public String getDataColumnList() {
        return "is_primary, is_super_primary, data_version, data.package_id,data.mimetype_id,mimetype AS mimetype, is_read_only, data1, data2, data3, data4, data5, data6, data7, data8, data9, data10, data11, data12, data13, data14, data15, carrier_presence, preferred_phone_account_component_name, preferred_phone_account_id, data_sync1, data_sync2, data_sync3, data_sync4";
    }

    public String getDataViewName() {
        return selectDataView(1);
    }

    /**
     * Mode 1 picks view_data for unrestricted callers and view_data_restricted otherwise, mode 2
     * always the restricted view, and any other value the view that includes trashed rows.
     */
    public String selectDataView(int i) {
        String str = "view_data_restricted";
        if (i == 1) {
            return isUnrestrictedCaller() ? "view_data" : str;
        }
        if (i == 2) {
            return "view_data_restricted";
        }
        return "view_data_with_trash";
    }

    public String getDataViewSql() {
        return "SELECT raw_contact_id, raw_contact_id AS name_raw_contact_id, raw_contacts.starred AS starred,raw_contacts.contact_id AS contact_id, sec_supports_uploading, accounts.account_name AS account_name,accounts.account_type AS account_type,accounts.data_set AS data_set,(CASE WHEN accounts.data_set IS NULL THEN accounts.account_type ELSE accounts.account_type||'/'||accounts.data_set END) AS account_type_and_data_set,raw_contacts.dirty AS dirty,raw_contacts.version AS version,raw_contacts.sourceid AS sourceid,(CASE WHEN data.mimetype_id IS NULL THEN data._id ELSE NULL END) AS photo_id,data._id AS _id,data1, data2, data3, data4, data5, data6, data7, data8, data9, data10, data11, data12, data13, data14, data15, data_sync1, data_sync2, data_sync3, data_sync4, data_version, is_primary, is_super_primary, mimetype AS mimetype, package AS res_package,groups.sourceid AS group_sourceid,raw_contacts.custom_ringtone AS custom_ringtone,raw_contacts.sec_custom_vibration AS sec_custom_vibration,raw_contacts.sec_custom_alert AS sec_custom_alert,raw_contacts.sec_in_trash AS sec_in_trash,raw_contacts.sec_trash_timestamp AS sec_trash_timestamp,raw_contacts.sec_trash_caller_package AS sec_trash_caller_package,raw_contacts.sec_call_background AS sec_call_background,raw_contacts.sec_preferred_sim AS sec_preferred_sim,raw_contacts.sec_preferred_phone_account_name AS sec_preferred_phone_account_name,raw_contacts.sec_preferred_phone_account_id AS sec_preferred_phone_account_id,raw_contacts.sec_preferred_video_call_account_name AS sec_preferred_video_call_account_name,raw_contacts.sec_preferred_video_call_account_id AS sec_preferred_video_call_account_id,groups.title FROM data JOIN mimetypes ON (data.mimetype_id=mimetypes._id) JOIN raw_contacts ON (data.raw_contact_id=raw_contacts._id) JOIN accounts ON (raw_contacts.account_id=accounts._id) LEFT OUTER JOIN packages ON (data.package_id=packages._id) LEFT OUTER JOIN groups ON (mimetypes.mimetype='vnd.android.cursor.item/group_membership' AND groups._id=data.data1)";
    }

    public String getEmergencyFlag() {
        return LoadCscFeatureUtils.getInstance().isEmergencyFlagEnabled() ? "1" : "0";
    }

    /**
     * z2 takes precedence: (any, true) gives 3, (true, false) gives 2, (false, false) gives 1.
     */
    public int getAccessLevel(boolean z, boolean z2) {
        if (z2) {
            return 3;
        }
        if (z) {
            return 2;
        }
        return 1;
    }

    /**
     * Body for a trigger on data rows: emergency entries pointing at the removed data row with
     * default_emergency 1 or 3 lose their number and have phone_data_id replaced by the row's
     * raw_contact_id. Returns an empty string when emergency contacts are disabled, so
     * getTriggerSql then carries only the kids part.
     */
    public String getEmergencyTriggerBody() {
        return ContactsProviderUtils.isEmergencyContactsEnabled(context)
                ? " UPDATE emergency SET number= NULL , phone_data_id=OLD.raw_contact_id WHERE phone_data_id=OLD._id AND ( default_emergency = 1 OR default_emergency = 3 );"
                : "";
    }

    public String getDataJoinClause() {
        return " FROM data JOIN mimetypes ON (data.mimetype_id=mimetypes._id) JOIN raw_contacts ON (data.raw_contact_id=raw_contacts._id)";
    }

    public String getGroupExtraColumnDefs() {
        return ", custom_ringtone TEXT, group_order STRING DEFAULT NULL, creation_time LONG NOT NULL DEFAULT 0, sec_custom_vibration TEXT ,sec_custom_alert TEXT ,sec_custom_dormant_group INTEGER NOT NULL DEFAULT 0 ,sec_call_background TEXT ";
    }

    public String getGroupTitleColumns() {
        return "groups.title,raw_contacts.sec_in_trash AS sec_in_trash";
    }

    public String getGroupColumnsWithProfile() {
        return "title,groups.custom_ringtone AS group_ringtone,groups.sec_custom_vibration AS group_vibration,groups.sec_custom_alert AS group_alert,groups.sec_custom_dormant_group AS group_dormant,groups.sec_call_background AS sec_group_call_background,raw_contacts.is_private AS is_private,raw_contacts.sec_recently AS sec_recently,raw_contacts.sec_led AS sec_led, sec_supports_uploading";
    }

    public String getGroupDetailColumns() {
        return "title,groups.custom_ringtone AS group_ringtone,groups.sec_custom_vibration AS group_vibration,groups.sec_custom_alert AS group_alert,groups.sec_custom_dormant_group AS group_dormant,groups.sec_call_background AS sec_group_call_background";
    }

    public String getGroupsViewName() {
        return "view_groups";
    }

    public String getIsRestrictedColumn() {
        return "raw_contacts.is_restricted AS is_restricted,";
    }

    public String getIsRestrictedColumnDef() {
        return "is_restricted INTEGER DEFAULT 0,";
    }

    /**
     * Clears kids rows that reference the removed data row through photo_id or number_data_id,
     * leaving the kids rows themselves in place.
     */
    public String getKidsTriggerBody() {
        return "   UPDATE kids     SET photo_id= null      WHERE photo_id=OLD._id;   UPDATE kids     SET number_data_id= null      WHERE number_data_id=OLD._id;";
    }

    public final String getLastTimeUsedExpression() {
        return SecLowRes.LAST_TIME_USED_EXPRESSION.replaceAll("XX", "x_last_time_used");
    }

    public String getLinkTypeColumn() {
        return getAccountTypeAndDataSetAs("link_type1") + ",";
    }

    /**
     * Strips one trailing '#', then returns the last i characters. Examples: "5551234#" with i = 4
     * gives "1234"; "12" with i = 4 gives null because the number is shorter than i; an empty
     * string returns null before any trimming.
     */
    public String getMinMatchNumber(String str, int i) {
        int length = str.length();
        if (length == 0) {
            CpLog.i("SecContactsDatabaseHelper", "[getMinMatchNumber] normalizedNumber is empty string.");
            return null;
        }
        length--;
        if (str.charAt(length) == '#') {
            str = str.substring(0, length);
        }
        int length2 = str.length();
        int start = length2 - i;
        if (start < 0) {
            return null;
        }
        return str.substring(start, length2);
    }

    public String getNameRawContactAccountFilter() {
        return " JOIN accounts ON ( name_raw_contact.account_id =accounts._id) WHERE sec_read_only_contacts =0";
    }

    public String getNameRawContactJoin() {
        return " FROM contacts JOIN raw_contacts AS name_raw_contact ON(name_raw_contact_id= name_raw_contact._id) JOIN accounts ON ( name_raw_contact.account_id =accounts._id) WHERE sec_read_only_contacts =0";
    }

    public String getNonAggregateAccountFilter() {
        return " WHERE account_type is not 'vnd.sec.contact.agg.account_type'";
    }

    /**
     * Keeps raw contacts whose sec_in_trash is 0 or 4, plus trashed ones that are also marked
     * deleted=1.
     */
    public String getNotTrashedOrDeletedWhere() {
        return " WHERE ((raw_contacts.sec_in_trash=  0 OR (raw_contacts.sec_in_trash = 4)) OR (raw_contacts.sec_in_trash > 0 AND raw_contacts.deleted=1))";
    }

    /**
     * Starts with an AND condition and a semicolon, so it must be appended directly after a WHERE
     * in the enclosing trigger text. The UPDATE then clears data5 to data10 and data13 of a phone
     * row whenever its data1 value changes.
     */
    public String getPhoneUpdateTriggerSql() {
        return "       AND OLD.mimetype_id NOT IN (SELECT _id       FROM mimetypes WHERE mimetype = 'vnd.android.cursor.item/rcs_data' );" +
                "    UPDATE data     SET data5 = NULL, data6 = NULL, data7 = NULL, data8 = NULL, data9 = NULL, data10 = NULL, data13 = NULL" +
                "    WHERE _id=OLD._id AND mimetype_id= (SELECT _id FROM mimetypes WHERE mimetype = 'vnd.android.cursor.item/phone_v2') AND OLD.data1 <> NEW.data1;";
    }

    public String getRawContactColumns() {
        return "raw_contacts.custom_ringtone AS custom_ringtone, raw_contacts.display_name AS display_name, raw_contacts.display_name_alt AS display_name_alt, raw_contacts.creation_time AS creation_time,raw_contacts.sec_call_background AS sec_call_background,raw_contacts.sec_preferred_phone_account_name AS sec_preferred_phone_account_name,raw_contacts.sec_preferred_phone_account_id AS sec_preferred_phone_account_id,raw_contacts.sec_preferred_video_call_account_name AS sec_preferred_video_call_account_name,raw_contacts.sec_preferred_video_call_account_id AS sec_preferred_video_call_account_id,raw_contacts.sec_custom_vibration AS sec_custom_vibration, raw_contacts.sec_custom_alert AS sec_custom_alert, ";
    }

    /**
     * Trigger body for raw contact deletion: removes the keypad row, removes kids rows of the
     * contact when it has exactly one raw contact at trigger time, and marks the contact dirty
     * with link_count reduced by one so updateContactsFlags later recomputes it.
     */
    public String getRawContactDeleteTriggerBody() {
        return "   DELETE FROM dialer_keypad_lookup     WHERE raw_contact_id=OLD._id;   DELETE FROM kids     WHERE contact_id=OLD.contact_id       AND (SELECT COUNT(*) FROM raw_contacts            WHERE contact_id=OLD.contact_id           )=1;   UPDATE contacts      SET dirty_contact = 1          ,link_count = link_count - 1      WHERE contacts._id     =OLD.contact_id;";
    }

    public String getRawContactFlagColumns() {
        return "raw_contacts.is_restricted AS is_restricted,raw_contacts.sec_preferred_sim AS sec_preferred_sim,";
    }

    public String getRawContactsJoinClause() {
        return " FROM raw_contacts JOIN accounts ON (raw_contacts.account_id=accounts._id) JOIN contacts ON (raw_contacts.contact_id=contacts._id) JOIN raw_contacts AS name_raw_contact ON(name_raw_contact_id=name_raw_contact._id) LEFT OUTER JOIN data ON (data.raw_contact_id=raw_contacts._id) LEFT OUTER JOIN packages ON (data.package_id=packages._id) LEFT OUTER JOIN mimetypes ON (data.mimetype_id=mimetypes._id) LEFT OUTER JOIN groups ON (mimetypes.mimetype='vnd.android.cursor.item/group_membership' AND groups._id=data.data1)";
    }

    public String getRawContactsViewDefault() {
        return selectRawContactsView(1);
    }

    /**
     * Same mode scheme as selectDataView: 1 depends on the caller, 2 is always restricted, any
     * other value returns the with-trash view.
     */
    public String selectRawContactsView(int i) {
        String str = "view_raw_contacts_restricted";
        if (i != 1) {
            if (i != 2) {
                return "view_raw_contacts_with_trash";
            }
            return "view_raw_contacts_restricted";
        }
        return isUnrestrictedCaller() ? "view_raw_contacts" : str;
    }

    /**
     * Only mode 1 with an unrestricted caller gets view_entities; every other combination gets the
     * restricted view, and there is no with-trash variant.
     */
    public String selectEntitiesView(int i) {
        return i == 1 && isUnrestrictedCaller() ? "view_entities" : "view_entities_restricted";
    }

    public String selectRawEntitiesView(int i) {
        return i == 1 && isUnrestrictedCaller() ? "view_raw_entities" : "view_raw_entities_restricted";
    }

    public String getStreamItemsViewName() {
        return isUnrestrictedCaller() ? "view_stream_items" : "view_stream_items_restricted";
    }

    public String getPrivacyTrashColumns() {
        return ", raw_contacts.is_private AS is_private, raw_contacts.sec_in_trash AS sec_in_trash, raw_contacts.sec_trash_timestamp AS sec_trash_timestamp, raw_contacts.sec_trash_caller_package AS sec_trash_caller_package, sec_supports_uploading";
    }

    public String getRestoredAccountColumn() {
        return "raw_contacts.sec_restored_account_id AS sec_restored_account_id, ";
    }

    public String getRestoredAndStarredColumns() {
        return "sec_restored_account_id, sec_starred_order, ";
    }

    public String getRawContactTimeAndPrivacyColumns() {
        return "raw_contacts.creation_time AS creation_time,raw_contacts.is_private AS is_private,";
    }

    public String getRcsExcludeClause() {
        return "       AND OLD.mimetype_id NOT IN (SELECT _id       FROM mimetypes WHERE mimetype = 'vnd.android.cursor.item/rcs_data' );";
    }

    public String getSecColumnDefinitions() {
        return ", creation_time LONG NOT NULL DEFAULT 0, sec_custom_vibration TEXT, sec_custom_alert TEXT,is_private INTEGER NOT NULL DEFAULT 0,sec_recently INTEGER NOT NULL DEFAULT 1,sec_led TEXT,sec_preferred_sim INTEGER,sec_in_trash INTEGER NOT NULL DEFAULT 0,sec_trash_timestamp INTEGER NOT NULL DEFAULT 0,sec_trash_caller_package TEXT,sec_call_background TEXT,sec_preferred_phone_account_name TEXT,sec_preferred_phone_account_id TEXT,sec_preferred_video_call_account_name TEXT,sec_preferred_video_call_account_id TEXT,sec_auto_delete_date LONG NOT NULL DEFAULT 0,sec_starred_order INTEGER,sec_restored_account_id TEXT";
    }

    public String getSecExtraColumnNames() {
        return ",sec_custom_vibration,sec_custom_alert,sec_recently,sec_led,sec_preferred_sim,sec_call_background,sec_preferred_phone_account_name,sec_preferred_phone_account_id,sec_preferred_video_call_account_name,sec_preferred_video_call_account_id";
    }

    public String getSecNameColumnDef() {
        return "sec_name TEXT";
    }

    /**
     * With multiple SIMs both SIM account types report is_sim 1; otherwise only the first SIM type
     * does.
     */
    public String getSimColumnExpression() {
        return ContactsProviderUtils.isMultiSimEnabled(context) ? ", (CASE WHEN accounts.account_type='vnd.sec.contact.sim' OR accounts.account_type='vnd.sec.contact.sim2' THEN 1 ELSE 0 END ) AS " + "is_sim" : ", (CASE WHEN accounts.account_type='vnd.sec.contact.sim' THEN 1 ELSE 0 END ) AS " + "is_sim";
    }

    public String getStarredOrderColumn() {
        return "contacts.sec_starred_order AS sec_starred_order, ";
    }

    public String getSupportsUploadingColumn() {
        return "sec_supports_uploading, ";
    }

    public String getSupportsUploadingDefs() {
        return "sec_supports_uploading INTEGER NOT NULL default 1,sec_visible_account INTEGER NOT NULL default 1,";
    }

    public String getSupportsUploadingField() {
        return "sec_supports_uploading, ";
    }

    public String getSupportsUploadingFieldDef() {
        return "sec_supports_uploading,";
    }

    public String getSyncColumns() {
        return "sourceid,backup_id,version,raw_contacts.dirty AS dirty,raw_contacts.sync1 AS sync1,raw_contacts.sync2 AS sync2,raw_contacts.sync3 AS sync3,raw_contacts.sync4 AS sync4";
    }

    public final String getTimesUsedExpression() {
        return SecLowRes.TIMES_USED_EXPRESSION.replaceAll("XX", "x_times_used");
    }

    public String getTrashColumnSet() {
        return getPrivacyTrashColumns();
    }

    public String getTrashedOrDeletedFilter() {
        return " WHERE ((raw_contacts.sec_in_trash=  0 OR (raw_contacts.sec_in_trash = 4)) OR (raw_contacts.sec_in_trash > 0 AND raw_contacts.deleted=1))";
    }

    public String getTriggerSql() {
        return getEmergencyTriggerBody() + getKidsTriggerBody();
    }

    public String getWhereNotInTrash() {
        return " WHERE (raw_contacts.sec_in_trash=  0 OR (raw_contacts.sec_in_trash = 4))";
    }

    public String getWhereNotInTrashForRawContacts() {
        return " WHERE (raw_contacts.sec_in_trash=  0 OR (raw_contacts.sec_in_trash = 4))";
    }

    public void createCarrierMatchTable(SQLiteDatabase sQLiteDatabase) {
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS carrier_match (_id INTEGER PRIMARY KEY AUTOINCREMENT,country_code TEXT, operator TEXT, mcc INTEGER NOT NULL, mnc INTEGER NOT NULL, prefix_number TEXT );");
    }

    /**
     * Runs inside its own transaction: the FTS4 table is dropped and recreated empty, and the
     * runnable, which fills it, runs only when z is true. If the runnable throws, the transaction
     * ends without success and the drop is rolled back.
     */
    public void createTrashSearchIndex(SQLiteDatabase sQLiteDatabase, boolean z, Runnable runnable) {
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
     * Data rows joined to contacts, accounts and groups, hiding photo rows of the filtered account
     * type and raw contacts outside sec_in_trash 0 or 4.
     */
    public final void createDataRestrictedView(SQLiteDatabase sQLiteDatabase, String str, String str2, String str3, String str4, Supplier supplier) {
        sQLiteDatabase.execSQL("CREATE VIEW view_data_restricted AS " + buildDataSelectStatement(str, str2, getContactsExtraColumns(), str3, str4, supplier)
                + " WHERE  (account_type != 'com.samsung.android.coreapps' OR mimetype != 'vnd.android.cursor.item/photo') AND (raw_contacts.sec_in_trash=  0 OR (raw_contacts.sec_in_trash = 4))");
    }

    /**
     * Lightweight data view joined only to mimetypes and raw_contacts, limited to rows with
     * sec_in_trash 0 or 4.
     */
    public final void createDataSimpleView(SQLiteDatabase sQLiteDatabase) {
        sQLiteDatabase.execSQL("CREATE VIEW view_data_simple AS " + buildDataSelect(getDataColumnList(), getSyncColumns(), getDataJoinClause())
                + " WHERE (raw_contacts.sec_in_trash=  0 OR (raw_contacts.sec_in_trash = 4))");
    }

    /**
     * Creates every restricted, trash and usage view with plain CREATE VIEW, so
     * dropRestrictedViews, which drops each of them, must run first or the first existing view
     * makes this throw. Parameter use: str7, str8 and str9 are finished selects, the rest are
     * column lists shared across views.
     */
    public void createRestrictedViews(SQLiteDatabase sQLiteDatabase, String str, String str2, String str3, String str4, String str5, String str6, String str7,
            String str8, String str9, String str10, String str11, Supplier supplier) {
        createRawContactsRestrictedView(sQLiteDatabase, str7);
        createRawContactsWithTrashView(sQLiteDatabase, str2, str6, supplier);
        createContactsRestrictedView(sQLiteDatabase, str5, supplier);
        createRawEntitiesRestrictedView(sQLiteDatabase, str8);
        createEntitiesRestrictedView(sQLiteDatabase, str, str2, str5, supplier);
        createDataUsageViews(sQLiteDatabase);
        createDataSimpleView(sQLiteDatabase);
        createDataRestrictedView(sQLiteDatabase, str, str2, str4, str5, supplier);
        createDataWithTrashView(sQLiteDatabase);
        createStreamItemsRestrictedView(sQLiteDatabase, str9);
        createDialerKeypadView(sQLiteDatabase, str3, str5, str10, str11, supplier);
    }

    /**
     * Adds both the recovered-account table and the raw_contacts column it refers to; if the table
     * already exists the exception skips the column too, and it is only printed.
     */
    public final void createRecoveredAccountTable(SQLiteDatabase sQLiteDatabase) {
        try {
            sQLiteDatabase.execSQL("CREATE TABLE sec_recovered_account (_id INTEGER PRIMARY KEY AUTOINCREMENT,account_name TEXT, account_type TEXT, data_set TEXT);");
            sQLiteDatabase.execSQL("ALTER TABLE raw_contacts ADD sec_restored_account_id TEXT;");
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    /**
     * One row per keypad entry, joined to its raw contact, that raw contact's account and its
     * contact; str2 and str are column lists placed in that order after contact_id.
     */
    public final void createDialerKeypadView(SQLiteDatabase sQLiteDatabase, String str, String str2, String str3, String str4, Supplier supplier) {
        String str5 = "SELECT raw_contact_id, dialer_keypad_lookup.action_code AS action_code, dialer_keypad_lookup.action_code_alt AS action_code_alt, action_code_type, contacts._id AS contact_id,"
                + str2 + "," + str + ", contacts.starred AS starred, has_email, contacts.is_private AS is_private, " + str3
                + ", " + str4 + ", " + supplier.get()
                + " AS is_user_profile FROM dialer_keypad_lookup JOIN raw_contacts AS name_raw_contact  ON (raw_contact_id= name_raw_contact._id) JOIN accounts ON (name_raw_contact.account_id = accounts._id) JOIN contacts ON (contacts._id= name_raw_contact.contact_id)";
        sQLiteDatabase.execSQL("CREATE VIEW view_dialer_keypad_lookup AS " + str5);
    }

    public final void createStreamItemsRestrictedView(SQLiteDatabase sQLiteDatabase, String str) {
        sQLiteDatabase.execSQL("CREATE VIEW view_stream_items_restricted AS " + str + " WHERE raw_contacts.is_restricted=0");
    }

    public void createNameLookupIndex(SQLiteDatabase sQLiteDatabase) {
        recreateNameLookupIndex(sQLiteDatabase);
    }

    public void createKidsTriggers(SQLiteDatabase sQLiteDatabase) {
        recreateKidsDeletedTrigger(sQLiteDatabase);
    }

    /**
     * Deleting a kids row also deletes the data row named by its photo_id, but only when that data
     * row has raw_contact_id 0.
     */
    public final void recreateKidsDeletedTrigger(SQLiteDatabase sQLiteDatabase) {
        sQLiteDatabase.execSQL("DROP TRIGGER IF EXISTS kids_deleted;");
        sQLiteDatabase.execSQL("CREATE TRIGGER kids_deleted BEFORE DELETE ON kids BEGIN    DELETE FROM data     WHERE _id=OLD.photo_id AND raw_contact_id= 0; END");
    }

    public void dropGroupsVisibleAccountsView(SQLiteDatabase sQLiteDatabase) {
        sQLiteDatabase.execSQL("DROP VIEW IF EXISTS view_groups_visible_accounts;");
    }

    /**
     * Uses IF EXISTS throughout so it succeeds on any schema state; besides the views
     * createRestrictedViews builds it also removes several visible_accounts view names.
     */
    public void dropRestrictedViews(SQLiteDatabase sQLiteDatabase) {
        sQLiteDatabase.execSQL("DROP VIEW IF EXISTS view_contacts_restricted;");
        sQLiteDatabase.execSQL("DROP VIEW IF EXISTS view_contacts_visible_accounts;");
        sQLiteDatabase.execSQL("DROP VIEW IF EXISTS view_contacts_visible_accounts_restricted;");
        sQLiteDatabase.execSQL("DROP VIEW IF EXISTS view_data_restricted;");
        sQLiteDatabase.execSQL("DROP VIEW IF EXISTS view_data_visible_accounts;");
        sQLiteDatabase.execSQL("DROP VIEW IF EXISTS view_data_visible_accounts_restricted;");
        sQLiteDatabase.execSQL("DROP VIEW IF EXISTS view_data_simple;");
        sQLiteDatabase.execSQL("DROP VIEW IF EXISTS view_raw_contacts_restricted;");
        sQLiteDatabase.execSQL("DROP VIEW IF EXISTS view_raw_contacts_visible_accounts;");
        sQLiteDatabase.execSQL("DROP VIEW IF EXISTS view_raw_contacts_restricted_visible_accounts;");
        sQLiteDatabase.execSQL("DROP VIEW IF EXISTS view_raw_entities_restricted;");
        sQLiteDatabase.execSQL("DROP VIEW IF EXISTS view_entities_restricted;");
        sQLiteDatabase.execSQL("DROP VIEW IF EXISTS view_sec_data_usage_stat;");
        sQLiteDatabase.execSQL("DROP VIEW IF EXISTS view_sec_data_usage;");
        sQLiteDatabase.execSQL("DROP VIEW IF EXISTS view_stream_items_restricted;");
        sQLiteDatabase.execSQL("DROP VIEW IF EXISTS view_dialer_keypad_lookup;");
        sQLiteDatabase.execSQL("DROP VIEW IF EXISTS view_raw_contacts_with_trash;");
        sQLiteDatabase.execSQL("DROP VIEW IF EXISTS view_data_with_trash;");
    }

    public void createLocationTable(SQLiteDatabase sQLiteDatabase) {
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS location (data_id INTEGER REFERENCES data(_id) NOT NULL,raw_contact_id INTEGER REFERENCES raw_contacts(_id) NOT NULL,number TEXT,pnl TEXT);");
    }

    public void createKidsTable(SQLiteDatabase sQLiteDatabase) {
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS kids (_id INTEGER PRIMARY KEY AUTOINCREMENT, kids_id INTEGER, contact_id INTEGER REFERENCES contacts(_id), favorite INTEGER NOT NULL DEFAULT 0,screen_name TEXT, number_data_id INTEGER REFERENCES data(_id),photo_id INTEGER REFERENCES data(_id) );");
    }

    /**
     * Empties three tables without dropping them, so the schema and indexes stay in place.
     */
    public void clearSecData(SQLiteDatabase sQLiteDatabase) {
        sQLiteDatabase.execSQL("DELETE FROM speed_dial;");
        sQLiteDatabase.execSQL("DELETE FROM dialer_keypad_lookup;");
        sQLiteDatabase.execSQL("DELETE FROM sec_data_usage_stat;");
    }

    /**
     * Order matters: createDataUsageStatTable creates the stat table before the index statement,
     * which uses IF NOT EXISTS because that method may already have built it. The accounts insert
     * supplies eleven positional values and must match the accounts column count. The trash index
     * is created empty because false is passed, and the emergency table must exist before the
     * default 911 entry is inserted.
     */
    public void onCreateSchema(SQLiteDatabase sQLiteDatabase, Runnable runnable) {
        createDataUsageStatTable(sQLiteDatabase);
        sQLiteDatabase.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS sec_data_usage_stat_index ON sec_data_usage_stat (data_id, usage_type);");
        sQLiteDatabase.execSQL("CREATE INDEX raw_contacts_sec_recently_index ON raw_contacts (sec_recently);");
        sQLiteDatabase.execSQL("CREATE TABLE speed_dial (key_number INTEGER PRIMARY KEY,speed_dial_data_id INTEGER REFERENCES data(_id));");
        sQLiteDatabase.execSQL("CREATE TABLE sec_recovered_account (_id INTEGER PRIMARY KEY AUTOINCREMENT,account_name TEXT, account_type TEXT, data_set TEXT);");
        createDialerKeypadLookupTable(sQLiteDatabase);
        createKidsTable(sQLiteDatabase);
        createCarrierMatchTable(sQLiteDatabase);
        sQLiteDatabase.execSQL("INSERT INTO accounts VALUES( NULL, 'vnd.sec.contact.phone' , 'vnd.sec.contact.phone', NULL, NULL, NULL, 1, 1, 1, 0, 1)");
        createTrashSearchIndex(sQLiteDatabase, false, runnable);
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS debug (_id INTEGER PRIMARY KEY AUTOINCREMENT,type INTEGER NOT NULL DEFAULT 0,data1 TEXT,data2 TEXT,data3 TEXT,data4 TEXT,data5 TEXT,data6 TEXT);");
        createEmergencyTable(sQLiteDatabase);
        if (isEmergencyNumberSupported()) {
            insertEmergencyEntry(sQLiteDatabase, "911", "911", "2", "NULL");
        }
        insertDefaultGroups(sQLiteDatabase);
        LoadCscFeatureUtils.getInstance();
        createLocationTable(sQLiteDatabase);
    }

    /**
     * Each call writes a fixed row into sqlite_stat1 for the planner. In that standard format the
     * first number is the table's row estimate and later ones the average rows per distinct index
     * prefix; for example "20 2 1" on (data_id, usage_type) means about 20 rows, 2 per data_id and
     * 1 per pair.
     */
    public void updateSqliteStat(SQLiteDatabase sQLiteDatabase) {
        replaceSqliteStat(sQLiteDatabase, "sec_data_usage_stat", "sec_data_usage_stat_index", "20 2 1");
        replaceSqliteStat(sQLiteDatabase, "emergency", null, "30");
        replaceSqliteStat(sQLiteDatabase, "dialer_keypad_lookup", null, "10000");
        replaceSqliteStat(sQLiteDatabase, "trash_search_index_docsize", null, "9000");
        replaceSqliteStat(sQLiteDatabase, "trash_search_index_content", null, "9000");
        replaceSqliteStat(sQLiteDatabase, "trash_search_index_stat", null, "1");
        replaceSqliteStat(sQLiteDatabase, "trash_search_index_segments", null, "450");
        replaceSqliteStat(sQLiteDatabase, "trash_search_index_segdir", "sqlite_autoindex_trash_search_index_segdir_1", "9 5 1");
        replaceSqliteStat(sQLiteDatabase, "speed_dial", null, "50");
    }

    /**
     * Three named groups take their system_id and title from the same string resource and get a
     * fresh UUID sourceid and the current time as creation_time; the ICE group follows.
     */
    public void insertDefaultGroups(SQLiteDatabase sQLiteDatabase) {
        insertGroup(sQLiteDatabase, String.valueOf(System.currentTimeMillis()), UUID.randomUUID().toString(),
                context.getString(com.samsung.android.providers.contacts.R.string.system_id_group_family),
                context.getString(com.samsung.android.providers.contacts.R.string.system_id_group_family), null);
        insertGroup(sQLiteDatabase, String.valueOf(System.currentTimeMillis()), UUID.randomUUID().toString(),
                context.getString(com.samsung.android.providers.contacts.R.string.system_id_group_friends),
                context.getString(com.samsung.android.providers.contacts.R.string.system_id_group_friends), null);
        insertGroup(sQLiteDatabase, String.valueOf(System.currentTimeMillis()), UUID.randomUUID().toString(),
                context.getString(com.samsung.android.providers.contacts.R.string.system_id_group_coworkers),
                context.getString(com.samsung.android.providers.contacts.R.string.system_id_group_coworkers), null);
        insertIceGroup(sQLiteDatabase);
    }

    /**
     * On Chinese devices pinyin lookups are always added. Polyphone lookups replace the phonetic
     * name path when supported; otherwise the cursor's columns 5, 4 and 3 are read as family,
     * middle and given phonetic names and passed to the consumer.
     */
    public void appendNameLookup(NameLookupBuilder nameLookupBuilder, Cursor cursor, long j, long j2, String str, Consumer consumer) {
        if (DeviceSpec.isChineseDeviceNow()) {
            nameLookupBuilder.insertPinyinLookup(j2, j, str);
        }
        if (LoadCscFeatureUtils.getInstance().isPolyphoneSupported()) {
            nameLookupBuilder.insertPolyphoneLookup(j2, j, str);
        } else {
            String familyName = cursor.getString(5);
            String middleName = cursor.getString(4);
            String givenName = cursor.getString(3);
            consumer.accept(new PhoneticName(familyName, middleName, givenName));
        }
    }

    /**
     * Steps run in ascending order, each checked with crossesVersion against the version reached
     * so far and then setting i to its own number, so the returned version is the highest step not
     * above i2, or the old version if none ran. Example: old 1605, new 1612 runs 1606, 1607, 1611
     * and 1612 and returns 1612 with rebuildViews true.
     */
    public UpgradeParams upgradeDatabase(SQLiteDatabase sQLiteDatabase, int i, int i2, Map map) {
        boolean rebuildViews = false;
        boolean updateNameLookup = false;
        boolean updateSortKeys = false;
        boolean rebuildDialerKeypad = false;
        if (crossesVersion(i, i2, 1400)) {
            ContactsProvider2.upgradeToVersion1400(sQLiteDatabase);
            i = 1400;
            rebuildViews = true;
        }
        if (crossesVersion(i, i2, 1401)) {
            addPreferredSimColumns(sQLiteDatabase);
            i = 1401;
            rebuildViews = true;
        }
        if (crossesVersion(i, i2, 1402)) {
            addTrashColumns(sQLiteDatabase);
            i = 1402;
            rebuildViews = true;
        }
        if (crossesVersion(i, i2, 1403)) {
            addDataUsagePoint(sQLiteDatabase);
            i = 1403;
        }
        if (crossesVersion(i, i2, 1404)) {
            i = 1404;
            rebuildViews = true;
        }
        if (crossesVersion(i, i2, 1405)) {
            deleteAggregateGroupMemberships(sQLiteDatabase);
            i = 1405;
        }
        if (crossesVersion(i, i2, 1406)) {
            i = 1406;
            rebuildViews = true;
        }
        // Name lookups and sort keys are rebuilt only when traditional Chinese is supported and
        // the default locale string contains "zh_HK".
        if (crossesVersion(i, i2, 1407)) {
            String locale = Locale.getDefault().toString();
            if (LoadCscFeatureUtils.getInstance().isTraditionalChineseSupported() && !TextUtils.isEmpty(locale) && locale.contains("zh_HK")) {
                updateNameLookup = true;
                updateSortKeys = true;
            }
            i = 1407;
        }
        if (crossesVersion(i, i2, 1408)) {
            deleteAggregateGroupMemberships(sQLiteDatabase);
            i = 1408;
            rebuildViews = true;
        }
        if (crossesVersion(i, i2, 1500)) {
            upgradeAccountsUploadingFlag(sQLiteDatabase);
            i = 1500;
            rebuildViews = true;
        }
        if (crossesVersion(i, i2, 1501)) {
            addCallBackgroundColumns(sQLiteDatabase);
            i = 1501;
            rebuildViews = true;
        }
        if (crossesVersion(i, i2, 1502)) {
            addPreferredPhoneAccountColumns(sQLiteDatabase);
            i = 1502;
            rebuildViews = true;
        }
        if (crossesVersion(i, i2, 1503)) {
            addAutoDeleteDateColumn(sQLiteDatabase);
            i = 1503;
            rebuildViews = true;
        }
        if (crossesVersion(i, i2, 1504)) {
            refreshAccountDataHandlers(sQLiteDatabase);
            i = 1504;
            rebuildViews = true;
        }
        if (crossesVersion(i, i2, 1505)) {
            addReadOnlyContactsColumn(sQLiteDatabase);
            i = 1505;
            rebuildViews = true;
        }
        if (crossesVersion(i, i2, 1506)) {
            addStarredOrderColumns(sQLiteDatabase);
            i = 1506;
            rebuildViews = true;
        }
        if (crossesVersion(i, i2, 1507)) {
            createRecoveredAccountTable(sQLiteDatabase);
            i = 1507;
            rebuildViews = true;
        }
        if (crossesVersion(i, i2, 1508)) {
            markAccountsForUploading(sQLiteDatabase);
            i = 1508;
            rebuildViews = true;
        }
        if (crossesVersion(i, i2, 1509)) {
            addVideoCallAccountColumns(sQLiteDatabase);
            i = 1509;
            rebuildViews = true;
        }
        if (crossesVersion(i, i2, 1510)) {
            i = 1510;
            rebuildViews = true;
        }
        if (crossesVersion(i, i2, 1511)) {
            i = 1511;
            rebuildViews = true;
        }
        if (crossesVersion(i, i2, 1512)) {
            i = 1512;
            rebuildViews = true;
        }
        if (crossesVersion(i, i2, 1600)) {
            dropMetadataTables(sQLiteDatabase);
            i = 1600;
            rebuildViews = true;
        }
        if (crossesVersion(i, i2, 1601)) {
            i = 1601;
            rebuildViews = true;
        }
        if (crossesVersion(i, i2, 1602)) {
            i = 1602;
            rebuildViews = true;
        }
        if (crossesVersion(i, i2, 1603)) {
            AccountDataHandler.updateAccountInfo(context, sQLiteDatabase);
            ContactsDataHandler.updateContactsInfo(sQLiteDatabase);
            i = 1603;
        }
        if (crossesVersion(i, i2, 1604)) {
            AccountDataHandler.updateAccountInfo(context, sQLiteDatabase);
            ContactsDataHandler.updateContactsInfo(sQLiteDatabase);
            i = 1604;
        }
        if (crossesVersion(i, i2, 1605)) {
            assignStarredOrder(sQLiteDatabase);
            i = 1605;
        }
        if (crossesVersion(i, i2, 1606)) {
            i = 1606;
            rebuildViews = true;
        }
        if (crossesVersion(i, i2, 1607)) {
            AccountDataHandler.updateAccountInfo(context, sQLiteDatabase);
            ContactsDataHandler.updateContactsInfo(sQLiteDatabase);
            i = 1607;
        }
        if (crossesVersion(i, i2, 1611)) {
            addVisibleAccountColumn(sQLiteDatabase);
            i = 1611;
            rebuildViews = true;
        }
        if (crossesVersion(i, i2, 1612)) {
            i = 1612;
            rebuildViews = true;
        }
        if (crossesVersion(i, i2, 1613)) {
            i = 1613;
            rebuildViews = true;
        }
        if (crossesVersion(i, i2, 1614)) {
            i = 1614;
        }
        if (crossesVersion(i, i2, 1615)) {
            i = 1615;
            rebuildViews = true;
        }
        // From here on some steps run Runnables supplied by the caller in map, keyed by an Integer
        // step number; runUpgradeStep calls run() on whatever is stored under that key.
        if (crossesVersion(i, i2, 1700)) {
            runUpgradeStep(1600, map);
            i = 1700;
            rebuildViews = true;
        }
        if (crossesVersion(i, i2, 1701)) {
            runUpgradeStep(1601, map);
            i = 1701;
            rebuildViews = true;
        }
        if (crossesVersion(i, i2, 1702)) {
            runUpgradeStep(1603, map);
            i = 1702;
            rebuildViews = true;
        }
        if (crossesVersion(i, i2, 1703)) {
            runUpgradeStep(1604, map);
            i = 1703;
            rebuildViews = true;
        }
        if (crossesVersion(i, i2, 1704)) {
            AccountDataHandler.updateAccountInfo(context, sQLiteDatabase);
            ContactsDataHandler.updateContactsInfo(sQLiteDatabase);
            i = 1704;
            rebuildViews = true;
        }
        // Only sets a flag; the keypad table is rebuilt later through rebuildDialerKeypadIfNeeded.
        if (crossesVersion(i, i2, 1705)) {
            i = 1705;
            rebuildDialerKeypad = true;
        }
        if (crossesVersion(i, i2, 1706)) {
            updateEmergencyEntriesForVersion(sQLiteDatabase);
            i = 1706;
        }
        if (crossesVersion(i, i2, 1707)) {
            updateEmergencyEntriesForVersion(sQLiteDatabase);
            i = 1707;
        }
        if (crossesVersion(i, i2, 1708)) {
            insertDefaultEmergencyNumber(sQLiteDatabase);
            i = 1708;
        }
        // The search index, trash index and group-list flags are passed as false regardless of
        // which steps ran.
        return new UpgradeParams(i, rebuildViews, updateNameLookup, false, updateSortKeys, rebuildDialerKeypad, false, false);
    }

    public void resetGroupListFlag(SQLiteDatabase sQLiteDatabase, UpgradeParams upgradeParams) {
        if (upgradeParams.resetGroupList) {
            PropertyUtils.setProperty(sQLiteDatabase, "group_list_updated", "0");
        }
    }

    public void rebuildDialerKeypadIfNeeded(SQLiteDatabase sQLiteDatabase, UpgradeParams upgradeParams) {
        if (upgradeParams.rebuildDialerKeypad) {
            rebuildDialerKeypadLookup(sQLiteDatabase);
        }
    }

    /**
     * Recreates the table empty, then for each non-deleted raw contact with a display name writes
     * a keypad row only when display_name_source is 40. The display order is set before the loop
     * because getActionCode runs inside it. The cursor is closed in finally even if a write
     * throws.
     */
    public void rebuildDialerKeypadLookup(SQLiteDatabase sQLiteDatabase) {
        createDialerKeypadLookupTable(sQLiteDatabase);
        Cursor cursor = sQLiteDatabase.rawQuery("SELECT _id,display_name,display_name_alt, display_name_source FROM raw_contacts WHERE deleted=0  AND display_name NOT NULL",
                null);
        DialerKeypadNumberUtils.setDisplayOrder(AndroidSettingDataSource.INSTANCE.getDisplayOrder());
        try {
            long currentTimeMillis = System.currentTimeMillis();
            CpLog.debug("SecContactsDatabaseHelper", "upgradeToDialerKeypadLookuptable start : " + currentTimeMillis, null);
            while (cursor.moveToNext()) {
                long rawContactId = cursor.getLong(0);
                String displayName = cursor.getString(1);
                String displayNameAlt = cursor.getString(2);
                if (cursor.getInt(3) == 40) {
                    setDialerKeypadActionCode(sQLiteDatabase, rawContactId, displayName, displayNameAlt);
                }
            }
            long endTimeMillis = System.currentTimeMillis();
            CpLog.debug("SecContactsDatabaseHelper",
                    "upgradeToDialerKeypadLookuptable end(" + endTimeMillis + "), dur("
                    + (endTimeMillis - currentTimeMillis) + ")", null);
        } finally {
            cursor.close();
        }
    }

    /**
     * Recompiles the cached INSERT OR REPLACE when it does not exist yet or when the passed
     * database is closed, in which case a writable database is fetched from the open helper first.
     * Nothing is written for an empty or null name. The alternate code reuses the primary one when
     * both names are equal, and action_code_type is always 100.
     */
    public void setDialerKeypadActionCode(SQLiteDatabase sQLiteDatabase, long j, String str, String str2) {
        if (mDialerKeypadStatement == null || !sQLiteDatabase.isOpen()) {
            if (!sQLiteDatabase.isOpen()) {
                CpLog.debug("SecContactsDatabaseHelper", "setDialerKeypadActionCode DB corrupted.", null);
                sQLiteDatabase = openHelper.getWritableDatabase();
            }
            mDialerKeypadStatement = sQLiteDatabase.compileStatement("INSERT OR REPLACE INTO dialer_keypad_lookup (raw_contact_id,action_code,action_code_alt,action_code_type)  VALUES (?,?,?,?)");
        }
        if (!TextUtils.isEmpty(str)) {
            String actionCode = DialerKeypadNumberUtils.getActionCode(str);
            mDialerKeypadStatement.bindLong(1, j);
            bindNullableString(mDialerKeypadStatement, 2, actionCode);
            if (!TextUtils.equals(str, str2)) {
                bindNullableString(mDialerKeypadStatement, 3, DialerKeypadNumberUtils.getActionCode(str2));
            } else {
                bindNullableString(mDialerKeypadStatement, 3, actionCode);
            }
            mDialerKeypadStatement.bindLong(4, 100L);
            mDialerKeypadStatement.execute();
        }
    }

    /**
     * Throws if map has no entry for i, because the lookup result is run without a null check.
     */
    public void runUpgradeStep(int i, Map map) {
        ((Runnable) map.get(i)).run();
    }

    public void createEmergencyTable(SQLiteDatabase sQLiteDatabase) {
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS emergency(_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,number TEXT, default_emergency INTEGER, phone_data_id INTEGER, emergency_order INTEGER DEFAULT 0);");
    }

    /**
     * Deletes the existing row first so repeated calls leave one row per table and index; a null
     * index name is matched with IS NULL because idx=NULL never matches in SQL.
     */
    public void replaceSqliteStat(SQLiteDatabase sQLiteDatabase, String str, String str2, String str3) {
        if (str2 == null) {
            sQLiteDatabase.execSQL("DELETE FROM sqlite_stat1 WHERE tbl=? AND idx IS NULL", new String[]{str});
        } else {
            sQLiteDatabase.execSQL("DELETE FROM sqlite_stat1 WHERE tbl=? AND idx=?", new String[]{str, str2});
        }
        sQLiteDatabase.execSQL("INSERT INTO sqlite_stat1 (tbl,idx,stat) VALUES (?,?,?)", new String[]{str, str2, str3});
    }

    /**
     * Copies each old usage row into the new table, seeding usage_point from x_times_used. A row
     * clashing with the unique (data_id, usage_type) index makes insert return -1 and is skipped;
     * any other error, such as a missing source table, is printed and stops the copy.
     */
    public final void migrateDataUsageStats(SQLiteDatabase sQLiteDatabase) {
        Cursor cursor = null;
        try {
            ContentValues contentValues = new ContentValues();
            cursor = sQLiteDatabase.rawQuery("SELECT * FROM data_usage_stat", null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    contentValues.clear();
                    contentValues.put("stat_id", Long.valueOf(cursor.getLong(cursor.getColumnIndex("stat_id"))));
                    contentValues.put("data_id", Long.valueOf(cursor.getLong(cursor.getColumnIndex("data_id"))));
                    contentValues.put("usage_type", Long.valueOf(cursor.getLong(cursor.getColumnIndex("usage_type"))));
                    contentValues.put("x_times_used", Long.valueOf(cursor.getLong(cursor.getColumnIndex("x_times_used"))));
                    contentValues.put("x_last_time_used", Long.valueOf(cursor.getLong(cursor.getColumnIndex("x_last_time_used"))));
                    contentValues.put("usage_point", Double.valueOf(cursor.getDouble(cursor.getColumnIndex("x_times_used"))));
                    contentValues.put("times_used", Long.valueOf(cursor.getLong(cursor.getColumnIndex("times_used"))));
                    contentValues.put("last_time_used", Long.valueOf(cursor.getLong(cursor.getColumnIndex("last_time_used"))));
                    sQLiteDatabase.insert("sec_data_usage_stat", null, contentValues);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Adds the flag column, ignoring the error when it exists, then maps contacts sync adapters by
     * account type (a later adapter for the same type overwrites an earlier one). Each stored
     * account type whose adapter does not support uploading is set to 0; types with no adapter
     * keep the default 1.
     */
    public final void upgradeAccountsUploadingFlag(SQLiteDatabase sQLiteDatabase) {
        try {
            sQLiteDatabase.execSQL("ALTER TABLE accounts ADD sec_supports_uploading INTEGER NOT NULL DEFAULT 1;");
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        List<SecSyncAdapterType> syncAdapterTypes = SyncAdapterUtil.getSyncAdapterTypes(getContext());
        ArrayMap<String, SecSyncAdapterType> arrayMap = new ArrayMap<>();
        ArraySet<String> arraySet = new ArraySet<>();
        try (Cursor rawQuery = sQLiteDatabase.rawQuery("SELECT account_type FROM accounts", null)) {
            while (rawQuery.moveToNext()) {
                arraySet.add(rawQuery.getString(0));
            }
        }
        for (SecSyncAdapterType secSyncAdapterType : syncAdapterTypes) {
            if (secSyncAdapterType.authority.equals("com.android.contacts")) {
                arrayMap.put(secSyncAdapterType.accountType, secSyncAdapterType);
            }
        }
        for (String accountType : arraySet) {
            SecSyncAdapterType secSyncAdapterType = arrayMap.get(accountType);
            if (secSyncAdapterType != null && !secSyncAdapterType.supportsUploading) {
                try (SQLiteStatement compileStatement = sQLiteDatabase.compileStatement("UPDATE accounts SET sec_supports_uploading=? WHERE account_type=?")) {
                    compileStatement.bindLong(1, 0L);
                    compileStatement.bindString(2, accountType);
                    compileStatement.execute();
                }
            }
        }
    }

    /**
     * Sets the read-only uploading value for all accounts of the 'com.samsung.android.coreapps'
     * type in one statement.
     */
    public final void markAccountsForUploading(SQLiteDatabase sQLiteDatabase) {
        SQLiteStatement statement = sQLiteDatabase.compileStatement("UPDATE accounts SET sec_supports_uploading=? WHERE account_type=?");
        statement.bindLong(1, SecConstants.SUPPORTS_UPLOADING_READ_ONLY);
        statement.bindString(2, "com.samsung.android.coreapps");
        statement.execute();
    }

    public final Context getContext() {
        return context;
    }

    /**
     * The two column additions share one try, so if the first ALTER fails the second is skipped;
     * the error is ignored so a rerun on an upgraded table does not abort the upgrade.
     */
    public final void dropMetadataTables(SQLiteDatabase sQLiteDatabase) {
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS metadata_sync;");
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS metadata_sync_state;");
        try {
            sQLiteDatabase.execSQL("ALTER TABLE accounts ADD sim_slot_index INTEGER;");
            sQLiteDatabase.execSQL("ALTER TABLE accounts ADD sim_ef_type INTEGER;");
        } catch (SQLException e) {
        }
    }

    /**
     * Continues the existing starred order: it reads the highest order among starred raw contacts
     * and returns early when that is 0. Unordered starred contacts are then sorted by sort_key or
     * sort_key_alt according to the sort setting and numbered upward. Example: highest order 3 and
     * two unordered contacts A then B give A 4 and B 5, written to the contact and to all its raw
     * contacts.
     */
    public final void assignStarredOrder(SQLiteDatabase sQLiteDatabase) {
        int maxOrder;
        try (Cursor cursor = sQLiteDatabase.rawQuery("SELECT MAX(sec_starred_order) FROM raw_contacts WHERE starred=?",
                new String[]{"1"})) {
            if (cursor.moveToNext()) {
                maxOrder = cursor.getInt(0);
            } else {
                maxOrder = 0;
            }
        }
        if (maxOrder == 0) {
            return;
        }
        String sortOrder = ContactsProvider2.buildSortOrder(AndroidSettingDataSource.INSTANCE.getSortOrder() == 1
                ? "sort_key" + " COLLATE UNICODE_NATURAL"
                : "sort_key_alt" + " COLLATE UNICODE_NATURAL");
        ArrayList<String> contactIds = new ArrayList<>();
        try (Cursor cursor = sQLiteDatabase.rawQuery("SELECT _id FROM view_contacts WHERE starred =? AND sec_starred_order is NULL ORDER BY "
                + sortOrder, new String[]{"1"})) {
            while (cursor.moveToNext()) {
                contactIds.add(cursor.getString(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (contactIds.size() == 0) {
            return;
        }
        for (int i = 0; i < contactIds.size(); i++) {
            String contactId = contactIds.get(i);
            ContentValues values = new ContentValues();
            maxOrder++;
            values.put("sec_starred_order", Integer.valueOf(maxOrder));
            sQLiteDatabase.update("contacts", values, "_id = " + contactId, null);
            sQLiteDatabase.update("raw_contacts", values, "contact_id = " + contactId, null);
        }
    }

    /**
     * The contacts view is chosen per caller at call time, so restricted callers are joined
     * against view_contacts_restricted.
     */
    public void setContactsDataTables(SQLiteQueryBuilder sQLiteQueryBuilder) {
        sQLiteQueryBuilder.setTables("raw_contacts JOIN " + getContactsViewName()
                + " contacts_view ON (contacts_view._id = raw_contacts.contact_id) JOIN data ON (data.raw_contact_id=raw_contacts._id)");
    }

    /**
     * FROM list and WHERE come from the two append methods and must be used together, because the
     * WHERE refers to the lookup alias defined in the FROM list.
     */
    public void setPhoneLookupTables(SQLiteQueryBuilder sQLiteQueryBuilder, String str) {
        StringBuilder tables = new StringBuilder();
        appendPhoneLookupJoin(tables, str);
        sQLiteQueryBuilder.setTables(tables.toString());
        StringBuilder where = new StringBuilder();
        appendLookupWhere(where);
        sQLiteQueryBuilder.appendWhere(where.toString());
    }

    public void setSecureDelete(SQLiteDatabase sQLiteDatabase, boolean z) {
        sQLiteDatabase.rawQuery("pragma secure_delete=" + (z ? "1" : "0"), null).close();
    }

    public final void refreshAccountDataHandlers(SQLiteDatabase sQLiteDatabase) {
        AccountDataHandler.updateAccountInfo(context, sQLiteDatabase);
    }

    /**
     * Builds a quoted, comma-separated list of writable account types, e.g. "'a','b'", then
     * deletes group memberships pointing at groups of the aggregate account for raw contacts whose
     * account type is not in that list. A SQLite error is logged and the step is skipped.
     */
    public final void deleteAggregateGroupMemberships(SQLiteDatabase sQLiteDatabase) {
        try {
            StringBuilder stringBuilder = new StringBuilder();
            List writableAccounts = ContactsProviderUtils.getWritableAccounts();
            int size = writableAccounts.size();
            for (int i = 0; i < size; i++) {
                stringBuilder.append("'");
                stringBuilder.append((String) writableAccounts.get(i));
                stringBuilder.append("'");
                if (i != size - 1) {
                    stringBuilder.append(",");
                }
            }
            sQLiteDatabase.execSQL("DELETE FROM data WHERE data._id IN ( SELECT data._id FROM data JOIN groups ON ( data.data1=groups._id AND groups.account_id IN ( SELECT accounts._id FROM accounts WHERE account_name='vnd.sec.contact.agg.account_name' AND account_type='vnd.sec.contact.agg.account_type' )) JOIN raw_contacts ON ( data.raw_contact_id=raw_contacts._id) JOIN accounts ON ( raw_contacts.account_id=accounts._id) WHERE mimetype_id IN ( SELECT mimetypes._id FROM mimetypes WHERE mimetype='vnd.android.cursor.item/group_membership') AND account_type NOT IN ( "
                    + stringBuilder + "))");
        } catch (SQLiteException sQLiteException) {
            CpLog.warn("SecContactsDatabaseHelper", "upgradeToVersion1405 failed");
        }
    }

    /**
     * The current rows are read before the delete, since the delete would otherwise lose them; the
     * sequence is then reset so reinserted rows take new ids after the stored seq value. Only
     * name, number, default_emergency and phone_data_id are carried over, so emergency_order takes
     * its default 0 on reinsert.
     */
    public final void updateEmergencyEntriesForVersion(SQLiteDatabase sQLiteDatabase) {
        if (isEmergencyNumberSupported()) {
            List queryEmergencyEntries = queryEmergencyEntries(sQLiteDatabase);
            CpLog.e("SecContactsDatabaseHelper", "deleteEmergencyGroup : " + deleteEmergencyEntries(sQLiteDatabase));
            updateEmergencyAutoIncrementSequences(sQLiteDatabase);
            for (String[] strArr : (List<String[]>) queryEmergencyEntries) {
                CpLog.secureLog("SecContactsDatabaseHelper",
                        "insertEmergencyGroup name(" + strArr[0] + "), number(" + strArr[1] + "), defaultEmergency(" + strArr[2]
                        + "), phoneDataId(" + strArr[3] + ")");
                insertEmergencyEntry(sQLiteDatabase, strArr[0], strArr[1], strArr[2], strArr[3]);
            }
        }
    }

    /**
     * Root (uid 0) is always unrestricted; any other caller is unrestricted when at least one
     * package sharing its uid passes the signature check in isAllowedPackage.
     */
    public boolean isUnrestrictedCaller() {
        PackageManager packageManager = context.getPackageManager();
        int callingUid = Binder.getCallingUid();
        if (callingUid == 0) {
            return true;
        }
        String[] packagesForUid = packageManager.getPackagesForUid(callingUid);
        for (String packageName : packagesForUid) {
            if (isAllowedPackage(packageName)) {
                return true;
            }
        }
        return false;
    }

    public boolean isAllowedPackage(String str) {
        return RestrictionsPolicyGuard.getInstance().checkPackageSignature(str);
    }

    /**
     * Updates the existing sqlite_sequence row for emergency and logs how many rows changed; no
     * row is created when none exists.
     */
    public final void updateEmergencyAutoIncrementSequences(SQLiteDatabase sQLiteDatabase) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("seq", Long.valueOf(9223372034707292160L));
        CpLog.e("SecContactsDatabaseHelper",
                "updateEmergencyAutoIncrementSequences : "
                + sQLiteDatabase.update("sqlite_sequence", contentValues, "name=?", new String[]{"emergency"}));
    }

    public final int deleteEmergencyEntries(SQLiteDatabase sQLiteDatabase) {
        return sQLiteDatabase.compileStatement("DELETE FROM emergency").executeUpdateDelete();
    }

    /**
     * Returns -1 when an identical entry exists, otherwise the new row id from executeInsert. A
     * null number is matched with IS NULL because number=NULL never matches. Arguments are bound
     * as text, so the "NULL" passed for phone_data_id is stored and compared as that four-letter
     * string, and the duplicate check still finds it on the next call.
     */
    public long insertEmergencyEntry(SQLiteDatabase sQLiteDatabase, String str, String str2, String str3, String str4) {
        long rowId;
        try (Cursor rawQuery = str2 == null
                ? sQLiteDatabase.rawQuery("SELECT number FROM emergency WHERE name=? AND number IS NULL AND default_emergency=? AND phone_data_id=? ",
                        new String[]{str, str3, str4})
                : sQLiteDatabase.rawQuery("SELECT number FROM emergency WHERE name=? AND number=? AND default_emergency=? AND phone_data_id=? ",
                        new String[]{str, str2, str3, str4})) {
            if (rawQuery != null && rawQuery.getCount() != 0) {
                rowId = -1L;
            } else {
                if (mEmergencyInsertStatement == null) {
                    mEmergencyInsertStatement = sQLiteDatabase.compileStatement("INSERT OR IGNORE INTO emergency(name,number,default_emergency,phone_data_id) VALUES (?,?,?,?)");
                }
                mEmergencyInsertStatement.bindString(1, str);
                bindNullableString(mEmergencyInsertStatement, 2, str2);
                mEmergencyInsertStatement.bindString(3, str3);
                mEmergencyInsertStatement.bindString(4, str4);
                rowId = mEmergencyInsertStatement.executeInsert();
            }
        }
        return rowId;
    }

    /**
     * Returns each emergency row as {name, number, default_emergency, phone_data_id} strings; an
     * empty table gives an empty list.
     */
    public final List queryEmergencyEntries(SQLiteDatabase sQLiteDatabase) {
        List list = new ArrayList<>();
        try (Cursor rawQuery = sQLiteDatabase.rawQuery("SELECT * FROM emergency", null)) {
            if (rawQuery != null && rawQuery.getCount() > 0) {
                list = new ArrayList<>();
                rawQuery.moveToFirst();
                do {
                    list.add(new String[]{rawQuery.getString(rawQuery.getColumnIndexOrThrow("name")),
                            rawQuery.getString(rawQuery.getColumnIndexOrThrow("number")),
                            rawQuery.getString(rawQuery.getColumnIndexOrThrow("default_emergency")),
                            rawQuery.getString(rawQuery.getColumnIndexOrThrow("phone_data_id"))});
                } while (rawQuery.moveToNext());
            }
        }
        return list;
    }

    public final void insertDefaultEmergencyNumber(SQLiteDatabase sQLiteDatabase) {
        if (isEmergencyNumberSupported()) {
            insertEmergencyEntry(sQLiteDatabase, "911", "911", "2", "NULL");
        }
    }

    /**
     * True only when emergency contacts are enabled and either the sales code or the ICE mode
     * matches the values checked here; both the create path and upgrade steps 1706 to 1708 depend
     * on it.
     */
    public final boolean isEmergencyNumberSupported() {
        return ContactsProviderUtils.isEmergencyContactsEnabled(context) && ("ATT".equalsIgnoreCase(LoadCscFeatureUtils.getInstance().getSalesCode())
                || "SprintICE".equals(LoadCscFeatureUtils.getInstance().getIceMode()));
    }

    /**
     * Every value goes through escapeSqlString, so quotes in titles are escaped; a null value
     * becomes the text null in the SQL, which SQLite reads as NULL. account_id is always 1 and the
     * group is visible and read-only.
     */
    public final void insertGroup(SQLiteDatabase sQLiteDatabase, String str, String str2, String str3, String str4, String str5) {
        sQLiteDatabase.execSQL("INSERT INTO groups (account_id, creation_time, sourceid, system_id, title, group_visible, group_is_read_only, group_order, favorites) VALUES ("
                + escapeSqlString("1") + " , " + escapeSqlString(str) + " , " + escapeSqlString(str2) + " , " + escapeSqlString(str3) + " , " + escapeSqlString(str4) + " , " + escapeSqlString("1") + " , "
                + escapeSqlString("1") + " , " + escapeSqlString(str5) + " , " + escapeSqlString("0") + ");");
    }

    public final String escapeSqlString(String str) {
        if (str == null) {
            return null;
        }
        return DatabaseUtils.sqlEscapeString(str);
    }

    /**
     * The ICE group has no system_id, title "ICE", group_order 1 and the same read-only, visible
     * flags as the other defaults.
     */
    public final void insertIceGroup(SQLiteDatabase sQLiteDatabase) {
        insertGroup(sQLiteDatabase, String.valueOf(System.currentTimeMillis()), UUID.randomUUID().toString(), null, "ICE", "1");
    }

    /**
     * Recomputes has_phone_number and has_email by counting phone and email data rows of each
     * contact, then clears dirty_contact; only contacts flagged dirty, for example by the raw
     * contact delete trigger, are touched.
     */
    public void updateContactsFlags() {
        if (mContactUpdateStatement == null) {
            mContactUpdateStatement = openHelper.getWritableDatabase()
                    .compileStatement("UPDATE contacts  SET has_phone_number =  (CASE WHEN (SELECT COUNT(*) FROM data  JOIN mimetypes ON (data.mimetype_id = mimetypes._id AND mimetype = 'vnd.android.cursor.item/phone_v2')  JOIN raw_contacts ON (data.raw_contact_id = raw_contacts._id AND raw_contacts.contact_id = contacts._id)) > 0 THEN 1 ELSE 0 END) ,has_email =  (CASE WHEN (SELECT COUNT(*) FROM data  JOIN mimetypes ON (data.mimetype_id = mimetypes._id AND mimetype = 'vnd.android.cursor.item/email_v2')  JOIN raw_contacts ON (data.raw_contact_id = raw_contacts._id AND raw_contacts.contact_id = contacts._id)) > 0 THEN 1 ELSE 0 END) ,dirty_contact = 0  WHERE dirty_contact = 1 ");
        }
        mContactUpdateStatement.execute();
    }

    /**
     * Drops and recreates the index on (name_type, normalized_name), so calling it on an existing
     * database rebuilds the index.
     */
    public final void recreateNameLookupIndex(SQLiteDatabase sQLiteDatabase) {
        sQLiteDatabase.execSQL("DROP INDEX IF EXISTS name_lookup_index2");
        sQLiteDatabase.execSQL("CREATE INDEX name_lookup_index2 ON name_lookup (name_type, normalized_name);");
    }
}
