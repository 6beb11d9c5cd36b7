/*
 * Opens, creates and upgrades the call log SQLite database at schema version 800, and adds static
 * helpers that read and write its properties and debug tables. onCreate builds the tables
 * directly. onUpgrade runs version-gated steps in ascending order. Both finish with
 * CallLogDatabaseUpgrader.ensureSchema. Every lifecycle callback needs the upgrader held by the
 * shared CallLogDatabaseState to be set first and throws if it is not. onCreate and onOpen keep
 * the upgrader's creationTime matched to the "database_time_created" row written through
 * putProperty and read through getProperty. recordCallLogChange adds rows to the debug table, and
 * the dump methods print those rows, the creation time and per-type call counts to a PrintWriter.
 */
package app.calllog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.android.providers.contacts.util.sec.SecCallTypeMapper;
import com.android.providers.contacts.util.sec.SecDurationTypes;
import com.samsung.contactsprovider.wrapper.SubscriptionManagerWrapper;

import app.calllog.log.AppLog;
import app.calllog.memo.MemoQueries;
import app.calllog.memo.MemoUtils;
import app.calllog.memo.RoamingScoreUtils;
import app.calllog.migration.PhoneAccountHandleMigrationUtils;
import util.StringUtils;
import emergency.CallLogDatabaseUpgrader;
import emergency.MemoTable;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import app.calllog.db.CallLogDatabaseState;

import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The framework calls onConfigure on each new connection, then onCreate or onUpgrade as the stored
 * schema version requires, and finally onOpen.
 */
public final class CallLogDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Shared with the rest of the provider; the lifecycle callbacks read and update its upgrader
     * and phoneAccountHandleMigrationUtils.
     */
    public final CallLogDatabaseState state;

    /**
     * str is the database file name and 800 is the schema version handed to SQLiteOpenHelper, with
     * no cursor factory.
     */
    public CallLogDatabaseHelper(CallLogDatabaseState callLogDatabaseState, Context context, String str) {
        super(context, str, null, 800);
        this.state = callLogDatabaseState;
        try {
            // The idle-connection timeout method is looked up by reflection, so on a platform
            // without it the ReflectiveOperationException is only logged and construction goes on;
            // the argument is 30000 ms.
            SQLiteOpenHelper.class.getMethod("semSetIdleConnectionShrinkTimeout", long.class).invoke(this, 30000L);
        } catch (ReflectiveOperationException e) {
            AppLog.secureError("CallLogDatabaseHelper", "semSetIdleConnectionShrinkTimeout : " + e.toString());
        }
        // Registration runs last, after the state field is assigned, so the state receives a
        // helper that is already fully set up.
        callLogDatabaseState.register(this);
    }

    /** The helper of the shadow provider's own database file. */
    public static CallLogDatabaseHelper getShadowInstance(Context context) {
        // Each call goes through CallLogDatabaseState.getShadowInstance, so the result is whatever
        // helper that state holds in openHelper.
        return CallLogDatabaseState.getShadowInstance(context).openHelper;
    }

    /**
     * Runs on every connection before create, upgrade or open, so it fails fast when the upgrader
     * has not been set on the state.
     */
    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onConfigure(SQLiteDatabase sQLiteDatabase) {
        CallLogDatabaseState callLogDatabaseState = this.state;
        if (callLogDatabaseState.upgrader == null) {
            Intrinsics.throwUninitializedPropertyAccessException("secCallLogDatabaseHelper");
            throw null;
        }
        // NORMAL sync is used because these connections run in write-ahead-log mode, where it
        // still keeps the database consistent.
        sQLiteDatabase.execSQL("PRAGMA synchronous=NORMAL");
        DatabaseUtils.longForQuery(sQLiteDatabase, "PRAGMA wal_autocheckpoint=1000", null);
        DatabaseUtils.longForQuery(sQLiteDatabase, "PRAGMA journal_size_limit=8388608", null);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onCreate(SQLiteDatabase sQLiteDatabase) {
        ArrayList arrayList;
        // properties is created first so the creation timestamp below has a table to go into.
        sQLiteDatabase.execSQL("CREATE TABLE properties (property_key TEXT PRIMARY KEY, property_value TEXT );");
        CallLogDatabaseState callLogDatabaseState = this.state;
        CallLogDatabaseUpgrader callLogDatabaseUpgrader = callLogDatabaseState.upgrader;
        if (callLogDatabaseUpgrader == null) {
            Intrinsics.throwUninitializedPropertyAccessException("secCallLogDatabaseHelper");
            throw null;
        }
        // The same millisecond value goes into the upgrader's memory and into the properties row,
        // so onOpen later reads back exactly this number.
        long jCurrentTimeMillis = System.currentTimeMillis();
        callLogDatabaseUpgrader.creationTime = jCurrentTimeMillis;
        putProperty(sQLiteDatabase, "database_time_created", String.valueOf(jCurrentTimeMillis));
        if (callLogDatabaseState.upgrader == null) {
            Intrinsics.throwUninitializedPropertyAccessException("secCallLogDatabaseHelper");
            throw null;
        }
        // A fresh database gets every column that onUpgrade would otherwise add one ALTER at a
        // time, up to sec_phishing, so new and upgraded databases end up with the same calls
        // shape.
        sQLiteDatabase.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT,number TEXT,presentation INTEGER NOT NULL DEFAULT 1,post_dial_digits TEXT NOT NULL DEFAULT '',via_number TEXT NOT NULL DEFAULT '',date INTEGER,duration INTEGER,data_usage INTEGER,type INTEGER,features INTEGER NOT NULL DEFAULT 0,subscription_component_name TEXT,subscription_id TEXT,phone_account_address TEXT,phone_account_hidden INTEGER NOT NULL DEFAULT 0,sub_id INTEGER DEFAULT -1,new INTEGER,name TEXT,numbertype INTEGER,numberlabel TEXT,countryiso TEXT,voicemail_uri TEXT,is_read INTEGER,geocoded_location TEXT,lookup_uri TEXT,matched_number TEXT,normalized_number TEXT,photo_id INTEGER NOT NULL DEFAULT 0,photo_uri TEXT,formatted_number TEXT,add_for_all_users INTEGER NOT NULL DEFAULT 1,last_modified INTEGER DEFAULT 0,call_screening_component_name TEXT,call_screening_app_name TEXT,block_reason INTEGER NOT NULL DEFAULT 0,missed_reason INTEGER NOT NULL DEFAULT 0,priority INTEGER NOT NULL DEFAULT 0,subject TEXT,location TEXT,composer_photo_uri TEXT,is_call_log_phone_account_migration_pending INTEGER NOT NULL DEFAULT 0,is_business_call INTEGER NOT NULL DEFAULT 0,asserted_display_name TEXT,_data TEXT,has_content INTEGER,mime_type TEXT,source_data TEXT,source_package TEXT,transcription TEXT,transcription_state INTEGER NOT NULL DEFAULT 0,state INTEGER,dirty INTEGER NOT NULL DEFAULT 0,deleted INTEGER NOT NULL DEFAULT 0,backed_up INTEGER NOT NULL DEFAULT 0,restored INTEGER NOT NULL DEFAULT 0,archived INTEGER NOT NULL DEFAULT 0,is_omtp_voicemail INTEGER NOT NULL DEFAULT 0,sim_id INTEGER,address TEXT,messageid TEXT,logtype INTEGER,frequent INTEGER,contactid INTEGER ,raw_contact_id INTEGER,m_subject TEXT,m_content TEXT,account_name TEXT,account_id TEXT,sp_type TEXT,e164_number TEXT,cnap_name TEXT,cdnip_number TEXT, service_type INTEGER, country_code TEXT,cityid TEXT,fname TEXT,lname TEXT,bname TEXT,pinyin_name TEXT,remind_me_later_set INTEGER,dormant_set INTEGER,vvm_id INTEGER,sec_custom1 TEXT,sec_custom2 TEXT,sec_custom3 TEXT,photoring_uri TEXT,spam_report INTEGER,sec_record TEXT,call_out_duration INTEGER,reject_flag INTEGER,simnum INTEGER,sec_groupid INTEGER , callplus TEXT, sec_smartcall TEXT, sec_line_status TEXT, samsung_ownnum TEXT, sec_rtt TEXT, sec_subid TEXT, sec_memo TEXT, sec_end_type INTEGER, sec_ringing_time INTEGER, sec_cmc_device TEXT, sec_places_info TEXT, sec_stir_shaken TEXT, data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, sec_3rd_end_call TEXT,sec_msg_id TEXT,sec_note_id TEXT,sec_screen_call TEXT,sec_call_forwarding TEXT,sec_icc_id TEXT,sec_quantum_encryption TEXT,sec_call_summary_title TEXT,sec_phishing TEXT);");
        sQLiteDatabase.execSQL("CREATE TABLE voicemail_status (_id INTEGER PRIMARY KEY AUTOINCREMENT,source_package TEXT NOT NULL,phone_account_component_name TEXT,phone_account_id TEXT,settings_uri TEXT,voicemail_access_uri TEXT,configuration_state INTEGER,data_channel_state INTEGER,notification_channel_state INTEGER,quota_occupied INTEGER DEFAULT -1,quota_total INTEGER DEFAULT -1,source_type TEXT);");
        if (callLogDatabaseState.upgrader == null) {
            Intrinsics.throwUninitializedPropertyAccessException("secCallLogDatabaseHelper");
            throw null;
        }
        // These indexes cover the contactid, messageid, logtype and sec_groupid lookups on calls.
        sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS calls_contact_id ON calls (contactid);");
        sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS calls_message_id ON calls (messageid);");
        sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS calls_log_type ON calls (logtype);");
        sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS calls_sec_groupid ON calls (sec_groupid);");
        // The sec_duration table and its seed rows are written in one transaction, so a failure
        // leaves neither behind.
        sQLiteDatabase.beginTransaction();
        try {
            sQLiteDatabase.execSQL("CREATE TABLE sec_duration (_id INTEGER PRIMARY KEY AUTOINCREMENT,  sec_typegroup TEXT NOT NULL NOT NULL,  sec_last  INTEGER NOT NULL DEFAULT 0,  sec_dial  INTEGER NOT NULL DEFAULT 0,  sec_receive  INTEGER NOT NULL DEFAULT 0,  sec_all  INTEGER NOT NULL DEFAULT 0,  sec_simnum  INTEGER NOT NULL DEFAULT 0); ");
            LinkedHashMap linkedHashMap = SecDurationTypes.typeGroups;
            // The keys are copied into a list in LinkedHashMap insertion order. Each group gets
            // two rows: one with sec_simnum at its default of 0 and one with sec_simnum 1. For
            // example, three groups give six rows, and all counters start at 0.
            arrayList = new ArrayList(SecDurationTypes.typeGroups.keySet());
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                String str = (String) it.next();
                sQLiteDatabase.execSQL("INSERT INTO sec_duration(sec_typegroup) VALUES ('" + str + "')");
                sQLiteDatabase.execSQL("INSERT INTO sec_duration(sec_typegroup,sec_simnum) VALUES ('" + str + "',1)");
            }
            sQLiteDatabase.setTransactionSuccessful();
        } finally {
            sQLiteDatabase.endTransaction();
        }
        // The debug table holds the deletion history. data1 is the number, data2 the running
        // count, and data3 and data4 the first and last times.
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS debug (_id INTEGER PRIMARY KEY AUTOINCREMENT,data1 TEXT,data2 TEXT,data3 TEXT,data4 TEXT);");
        MemoTable memoTable = MemoQueries.projectionMap;
        // A fresh database gets the memo table with all its columns and its number, e164 and
        // normalized-number indexes, which onUpgrade reaches in steps from version 600 to 702.
        StringUtils.execAll(sQLiteDatabase, "CREATE TABLE IF NOT EXISTS memo (_id INTEGER PRIMARY KEY AUTOINCREMENT,number TEXT,normalized_number TEXT,e164_number TEXT,post_dial_digits TEXT,last_updated_timestamp INTEGER DEFAULT 0,countryiso TEXT,action_code TEXT,sec_memo TEXT);", "CREATE INDEX IF NOT EXISTS memo_number ON memo (number);", "CREATE INDEX IF NOT EXISTS memo_e164_number ON memo (e164_number);", "CREATE INDEX IF NOT EXISTS memo_normalized_number ON memo (normalized_number);");
        MemoTable roamingTable = RoamingScoreUtils.roamingColumns;
        // number is UNIQUE and NOT NULL, so there is at most one roaming row per number.
        sQLiteDatabase.execSQL("CREATE TABLE roaming (_id INTEGER PRIMARY KEY AUTOINCREMENT,number TEXT UNIQUE NOT NULL,incoming_cnt INTEGER DEFAULT 0, incoming_duration INTEGER DEFAULT 0, outgoing_cnt INTEGER DEFAULT 0, outgoing_duration INTEGER DEFAULT 0, contact_name TEXT, contact_e164 TEXT , countryiso TEXT , type INTEGER, score INTEGER, last_score INTEGER, last_duration INTEGER, date INTEGER );");
        // This is the final pass after all tables are created; onUpgrade ends with the same call.
        CallLogDatabaseUpgrader.ensureSchema(sQLiteDatabase);
    }

    /**
     * The stored creation time is reloaded on each open and repaired when it cannot be used.
     */
    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onOpen(SQLiteDatabase sQLiteDatabase) {
        CallLogDatabaseState callLogDatabaseState = this.state;
        CallLogDatabaseUpgrader callLogDatabaseUpgrader = callLogDatabaseState.upgrader;
        if (callLogDatabaseUpgrader == null) {
            Intrinsics.throwUninitializedPropertyAccessException("secCallLogDatabaseHelper");
            throw null;
        }
        // Resetting to 0 first means a missing, empty or unparseable property all end in the same
        // "unset" state checked below.
        callLogDatabaseUpgrader.creationTime = 0L;
        String property = getProperty(sQLiteDatabase, "database_time_created", "");
        if (!TextUtils.isEmpty(property)) {
            try {
                // For example, the text "abc" throws NumberFormatException, which is logged, and
                // creationTime stays 0.
                callLogDatabaseUpgrader.creationTime = Long.parseLong(property);
            } catch (NumberFormatException e) {
                AppLog.warn("SecCallLogDatabaseHelper", "Failed to parse timestamp: ".concat(property));
            }
        }
        if (CallLogFlags.DEBUG) {
            AppLog.debug("SecCallLogDatabaseHelper", "Open: creation time=" + callLogDatabaseUpgrader.creationTime);
        }
        // 0 covers every failed load and also a stored "0"; the current time then becomes the new
        // creation time and is written back so the next open reads it.
        if (callLogDatabaseUpgrader.creationTime == 0L) {
            AppLog.warn("SecCallLogDatabaseHelper", "Unable to load creating time; resetting.");
            long jCurrentTimeMillis = System.currentTimeMillis();
            callLogDatabaseUpgrader.creationTime = jCurrentTimeMillis;
            putProperty(sQLiteDatabase, "database_time_created", String.valueOf(jCurrentTimeMillis));
        }
    }

    /**
     * i is the old version and i2 the new one. Each block below is gated by isUpgradeTo with a
     * target version and runs in ascending target order. The memo rebuild and ensureSchema at the
     * end read the columns and tables the blocks add.
     */
    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onUpgrade(SQLiteDatabase sQLiteDatabase, int i, int i2) {
        // Keys 2–6 and 9–12 map to CallLogUpgradeStep objects that share this helper and the
        // database and carry an index from 0 to 8; runStep is given one key plus this map.
        ArrayMap arrayMap = new ArrayMap();
        arrayMap.put(2, new CallLogUpgradeStep(this, sQLiteDatabase, 0));
        arrayMap.put(3, new CallLogUpgradeStep(this, sQLiteDatabase, 1));
        arrayMap.put(4, new CallLogUpgradeStep(this, sQLiteDatabase, 2));
        arrayMap.put(5, new CallLogUpgradeStep(this, sQLiteDatabase, 3));
        arrayMap.put(6, new CallLogUpgradeStep(this, sQLiteDatabase, 4));
        arrayMap.put(9, new CallLogUpgradeStep(this, sQLiteDatabase, 5));
        arrayMap.put(10, new CallLogUpgradeStep(this, sQLiteDatabase, 6));
        arrayMap.put(11, new CallLogUpgradeStep(this, sQLiteDatabase, 7));
        arrayMap.put(12, new CallLogUpgradeStep(this, sQLiteDatabase, 8));
        CallLogDatabaseState callLogDatabaseState = this.state;
        PhoneAccountHandleMigrationUtils phoneAccountHandleMigrationUtils = callLogDatabaseState.phoneAccountHandleMigrationUtils;
        CallLogDatabaseUpgrader callLogDatabaseUpgrader = callLogDatabaseState.upgrader;
        if (callLogDatabaseUpgrader == null) {
            Intrinsics.throwUninitializedPropertyAccessException("secCallLogDatabaseHelper");
            throw null;
        }
        // The first two targets, 2 and 3, run their steps through the map, while many later
        // targets issue their ALTER statements inline.
        if (CallLogDatabaseUpgrader.isUpgradeTo(i, i2, 2)) {
            CallLogDatabaseUpgrader.runStep(2, arrayMap);
        }
        if (CallLogDatabaseUpgrader.isUpgradeTo(i, i2, 3)) {
            CallLogDatabaseUpgrader.runStep(3, arrayMap);
        }
        if (CallLogDatabaseUpgrader.isUpgradeTo(i, i2, 4)) {
            sQLiteDatabase.execSQL("ALTER TABLE calls ADD sec_rtt TEXT");
        }
        if (CallLogDatabaseUpgrader.isUpgradeTo(i, i2, 5)) {
            sQLiteDatabase.execSQL("ALTER TABLE calls ADD sec_subid TEXT");
        }
        if (CallLogDatabaseUpgrader.isUpgradeTo(i, i2, 100)) {
            CallLogDatabaseUpgrader.runStep(4, arrayMap);
        }
        if (CallLogDatabaseUpgrader.isUpgradeTo(i, i2, 101)) {
            CallLogDatabaseUpgrader.runStep(5, arrayMap);
        }
        if (CallLogDatabaseUpgrader.isUpgradeTo(i, i2, 102)) {
            sQLiteDatabase.execSQL("ALTER TABLE calls ADD sec_memo TEXT");
        }
        if (CallLogDatabaseUpgrader.isUpgradeTo(i, i2, 103)) {
            sQLiteDatabase.execSQL("ALTER TABLE calls ADD sec_end_type INTEGER");
        }
        if (CallLogDatabaseUpgrader.isUpgradeTo(i, i2, 104)) {
            // sec_subid may already exist from the target-5 block. ALTER TABLE ADD rewrites the
            // stored CREATE text, so schemaContains sees it there, and adding the column again
            // would throw a duplicate-column error.
            if (!schemaContains(sQLiteDatabase, "calls", "sec_subid")) {
                sQLiteDatabase.execSQL("ALTER TABLE calls ADD sec_subid TEXT");
            }
        }
        if (CallLogDatabaseUpgrader.isUpgradeTo(i, i2, 105)) {
            sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS debug (_id INTEGER PRIMARY KEY AUTOINCREMENT,data1 TEXT,data2 TEXT,data3 TEXT,data4 TEXT);");
        }
        if (CallLogDatabaseUpgrader.isUpgradeTo(i, i2, 106)) {
            // Rows whose type is in the listed set are rewritten one by one to the value
            // SecCallTypeMapper.mapCallType gives. The value is bound as text, but the INTEGER
            // affinity of type stores it back as a number.
            Cursor cursorQuery = sQLiteDatabase.query("calls", new String[]{"_id", "type"}, "type IN (11,12,13,14,15,16,17,18,50)", null, null, null, null);
            try {
                while (cursorQuery.moveToNext()) {
                    SQLiteStatement sQLiteStatementCompileStatement = sQLiteDatabase.compileStatement("UPDATE calls SET type=? WHERE _id=?");
                    sQLiteStatementCompileStatement.bindString(1, String.valueOf(SecCallTypeMapper.mapCallType(cursorQuery.getInt(1))));
                    sQLiteStatementCompileStatement.bindLong(2, cursorQuery.getLong(0));
                    sQLiteStatementCompileStatement.execute();
                }
            } catch (Throwable th) {
                // The cursor is closed on both paths: with the thrown error attached here, or
                // normally after the loop.
                CloseableKt.closeFinally(cursorQuery, th);
                throw th;
            }
            CloseableKt.closeFinally(cursorQuery, null);
            // The same per-row rewrite is applied to service_type, using mapServiceType for the
            // listed values.
            Cursor cursorQuery2 = sQLiteDatabase.query("calls", new String[]{"_id", "service_type"}, "service_type IN (21,22,25,30,31,40,41,60)", null, null, null, null);
            try {
                while (cursorQuery2.moveToNext()) {
                    SQLiteStatement sQLiteStatementCompileStatement2 = sQLiteDatabase.compileStatement("UPDATE calls SET service_type=? WHERE _id=?");
                    sQLiteStatementCompileStatement2.bindString(1, String.valueOf(SecCallTypeMapper.mapServiceType(cursorQuery2.getInt(1))));
                    sQLiteStatementCompileStatement2.bindLong(2, cursorQuery2.getLong(0));
                    sQLiteStatementCompileStatement2.execute();
                }
            } catch (Throwable th) {
                CloseableKt.closeFinally(cursorQuery2, th);
                throw th;
            }
            CloseableKt.closeFinally(cursorQuery2, null);
        }
        if (CallLogDatabaseUpgrader.isUpgradeTo(i, i2, 107)) {
            sQLiteDatabase.execSQL("ALTER TABLE calls ADD sec_ringing_time INTEGER");
        }
        if (CallLogDatabaseUpgrader.isUpgradeTo(i, i2, 108)) {
            sQLiteDatabase.execSQL("ALTER TABLE calls ADD sec_cmc_device TEXT");
        }
        if (CallLogDatabaseUpgrader.isUpgradeTo(i, i2, 200)) {
            CallLogDatabaseUpgrader.runStep(6, arrayMap);
        }
        if (CallLogDatabaseUpgrader.isUpgradeTo(i, i2, 201)) {
            sQLiteDatabase.execSQL("ALTER TABLE calls ADD sec_places_info TEXT");
        }
        if (CallLogDatabaseUpgrader.isUpgradeTo(i, i2, 202)) {
            sQLiteDatabase.execSQL("ALTER TABLE calls ADD sec_stir_shaken TEXT");
        }
        if (CallLogDatabaseUpgrader.isUpgradeTo(i, i2, 300)) {
            StringUtils.execAll(sQLiteDatabase, "ALTER TABLE calls ADD data1 TEXT", "ALTER TABLE calls ADD data2 TEXT", "ALTER TABLE calls ADD data3 TEXT", "ALTER TABLE calls ADD data4 TEXT");
        }
        if (CallLogDatabaseUpgrader.isUpgradeTo(i, i2, 301)) {
            // The missing-column pass runs here and again at target 304.
            CallLogDatabaseUpgrader.addMissingColumns(sQLiteDatabase);
        }
        if (CallLogDatabaseUpgrader.isUpgradeTo(i, i2, 302)) {
            sQLiteDatabase.execSQL("ALTER TABLE calls ADD sec_3rd_end_call TEXT");
        }
        if (CallLogDatabaseUpgrader.isUpgradeTo(i, i2, 303)) {
            // Rows with sec_simnum 1 are seeded only when none exist, which avoids duplicating the
            // second row per type group that onCreate already writes. Each inserted row keeps its
            // counters at 0.
            Cursor cursorQuery3 = sQLiteDatabase.query("sec_duration", null, "sec_simnum = 1", null, null, null, null);
            try {
                if (cursorQuery3.getCount() == 0) {
                    sQLiteDatabase.beginTransaction();
                    try {
                        LinkedHashMap linkedHashMap = SecDurationTypes.typeGroups;
                        Iterator it = new ArrayList(SecDurationTypes.typeGroups.keySet()).iterator();
                        while (it.hasNext()) {
                            sQLiteDatabase.execSQL("INSERT INTO sec_duration(sec_typegroup,sec_simnum) VALUES ('" + ((String) it.next()) + "',1)");
                        }
                        sQLiteDatabase.setTransactionSuccessful();
                    } finally {
                        sQLiteDatabase.endTransaction();
                    }
                }
            } catch (Throwable th) {
                CloseableKt.closeFinally(cursorQuery3, th);
                throw th;
            }
            CloseableKt.closeFinally(cursorQuery3, null);
        }
        if (CallLogDatabaseUpgrader.isUpgradeTo(i, i2, 304)) {
            CallLogDatabaseUpgrader.addMissingColumns(sQLiteDatabase);
            // The filter _id = 0 normally matches no rows; only the cursor's column names are
            // used, and getColumnIndex gives -1 when sec_3rd_end_call is absent.
            Cursor cursorQuery4 = sQLiteDatabase.query("calls", null, "_id = 0", null, null, null, null);
            try {
                if (cursorQuery4.getColumnIndex("sec_3rd_end_call") == -1) {
                    sQLiteDatabase.execSQL("ALTER TABLE calls ADD sec_3rd_end_call TEXT");
                }
            } catch (Throwable th) {
                CloseableKt.closeFinally(cursorQuery4, th);
                throw th;
            }
            CloseableKt.closeFinally(cursorQuery4, null);
        }
        if (CallLogDatabaseUpgrader.isUpgradeTo(i, i2, 400)) {
            // Target 400 runs two steps from the map, keys 9 then 10, in that order.
            CallLogDatabaseUpgrader.runStep(9, arrayMap);
            CallLogDatabaseUpgrader.runStep(10, arrayMap);
        }
        if (CallLogDatabaseUpgrader.isUpgradeTo(i, i2, 401)) {
            sQLiteDatabase.execSQL("ALTER TABLE calls ADD sec_msg_id TEXT");
        }
        if (CallLogDatabaseUpgrader.isUpgradeTo(i, i2, 402)) {
            sQLiteDatabase.execSQL("ALTER TABLE calls ADD sec_note_id TEXT");
            sQLiteDatabase.execSQL("ALTER TABLE calls ADD sec_screen_call TEXT");
        }
        if (CallLogDatabaseUpgrader.isUpgradeTo(i, i2, 500)) {
            CallLogDatabaseUpgrader.runStep(11, arrayMap);
        }
        if (CallLogDatabaseUpgrader.isUpgradeTo(i, i2, 501)) {
            sQLiteDatabase.execSQL("ALTER TABLE calls ADD sec_call_forwarding TEXT");
        }
        if (CallLogDatabaseUpgrader.isUpgradeTo(i, i2, 502)) {
            // After sec_icc_id is added, each known subscription's ICC id is copied into calls
            // rows whose subscription_id equals that subscription's id as text. For example,
            // subscription 3 fills rows with subscription_id "3". With no SubscriptionManager or a
            // null list, the column stays null.
            sQLiteDatabase.execSQL("ALTER TABLE calls ADD sec_icc_id TEXT");
            SubscriptionManager subscriptionManager = phoneAccountHandleMigrationUtils.subscriptionManager;
            List<SubscriptionInfo> allSubscriptionInfoList = subscriptionManager != null ? SubscriptionManagerWrapper.getAllSubscriptionInfoList(subscriptionManager) : null;
            if (allSubscriptionInfoList != null) {
                Iterator<SubscriptionInfo> it = allSubscriptionInfoList.iterator();
                while (it.hasNext()) {
                    SubscriptionInfo next = it.next();
                    int subscriptionId = next.getSubscriptionId();
                    String iccId = next.getIccId();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("sec_icc_id", iccId);
                    String[] strArr = {String.valueOf(subscriptionId)};
                    // Each subscription is updated in its own transaction, and the number of
                    // changed rows is logged for it.
                    sQLiteDatabase.beginTransaction();
                    try {
                        AppLog.info("PhoneAccountHandleMigrationUtils", "migrate subId(" + subscriptionId + ") : " + sQLiteDatabase.update("calls", contentValues, "subscription_id = ?", strArr));
                        sQLiteDatabase.setTransactionSuccessful();
                    } finally {
                        sQLiteDatabase.endTransaction();
                    }
                }
            }
        }
        if (CallLogDatabaseUpgrader.isUpgradeTo(i, i2, 503)) {
            sQLiteDatabase.execSQL("ALTER TABLE calls ADD sec_quantum_encryption TEXT");
        }
        if (CallLogDatabaseUpgrader.isUpgradeTo(i, i2, 600)) {
            MemoTable memoTable = MemoQueries.projectionMap;
            // On upgrade the memo table starts with only number and sec_memo; later targets add
            // the other columns. Each memo target also flags the rebuild that runs after all
            // blocks.
            sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS memo (_id INTEGER PRIMARY KEY AUTOINCREMENT,number TEXT,sec_memo TEXT);");
            sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS memo_number ON memo (number);");
            callLogDatabaseUpgrader.memoRebuildNeeded = true;
        }
        if (CallLogDatabaseUpgrader.isUpgradeTo(i, i2, 601)) {
            MemoTable memoTable = MemoQueries.projectionMap;
            // The new columns arrive here in one batch, and the target-602 and target-702 blocks
            // add post_dial_digits and action_code later.
            StringUtils.execAll(sQLiteDatabase, "ALTER TABLE memo ADD normalized_number TEXT", "ALTER TABLE memo ADD e164_number TEXT", "ALTER TABLE memo ADD countryiso TEXT", "ALTER TABLE memo ADD last_updated_timestamp INTEGER DEFAULT 0");
            sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS memo_e164_number ON memo (e164_number);");
            sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS memo_normalized_number ON memo (normalized_number);");
            callLogDatabaseUpgrader.memoRebuildNeeded = true;
        }
        if (CallLogDatabaseUpgrader.isUpgradeTo(i, i2, 602)) {
            MemoTable memoTable = MemoQueries.projectionMap;
            sQLiteDatabase.execSQL("ALTER TABLE memo ADD post_dial_digits TEXT");
            callLogDatabaseUpgrader.memoRebuildNeeded = true;
        }
        if (CallLogDatabaseUpgrader.isUpgradeTo(i, i2, 700)) {
            CallLogDatabaseUpgrader.runStep(12, arrayMap);
        }
        if (CallLogDatabaseUpgrader.isUpgradeTo(i, i2, 701)) {
            try {
                // If this ALTER fails, the SQLException is logged and the upgrade continues, so an
                // existing sec_call_summary_title column does not stop the later blocks.
                sQLiteDatabase.execSQL("ALTER TABLE calls ADD sec_call_summary_title TEXT");
            } catch (SQLException e) {
                Object[] objArr = new Object[1];
                objArr[0] = e;
                AppLog.error("SecCallLogDatabaseHelper", String.format("upgradeToVersion701: SQLException occurred e=[%s]", Arrays.copyOf(objArr, objArr.length)));
            }
        }
        if (CallLogDatabaseUpgrader.isUpgradeTo(i, i2, 702)) {
            MemoTable memoTable = MemoQueries.projectionMap;
            sQLiteDatabase.execSQL("ALTER TABLE memo ADD action_code TEXT");
        }
        if (CallLogDatabaseUpgrader.isUpgradeTo(i, i2, 800)) {
            sQLiteDatabase.execSQL("ALTER TABLE calls ADD sec_phishing TEXT");
        }
        if (callLogDatabaseUpgrader.memoRebuildNeeded) {
            // Copy call log memos that have no matching memo row yet, then keep only the newest 1000 memos
            MemoTable memoTable = MemoQueries.projectionMap;
            // Calls with a memo are read newest first, by date and then _id. For calls that share
            // a match, the newest is therefore handled first.
            Cursor cursorQuery5 = sQLiteDatabase.query("calls", new String[]{"sec_memo", "number", "normalized_number", "e164_number", "post_dial_digits", "countryiso"}, "sec_memo is not null", null, null, null, "date DESC, _id DESC");
            if (cursorQuery5 != null) {
                try {
                    while (cursorQuery5.moveToNext()) {
                        int columnIndexOrThrow = cursorQuery5.getColumnIndexOrThrow("sec_memo");
                        int columnIndexOrThrow2 = cursorQuery5.getColumnIndexOrThrow("number");
                        int columnIndexOrThrow3 = cursorQuery5.getColumnIndexOrThrow("normalized_number");
                        int columnIndexOrThrow4 = cursorQuery5.getColumnIndexOrThrow("e164_number");
                        int columnIndexOrThrow5 = cursorQuery5.getColumnIndexOrThrow("countryiso");
                        int columnIndexOrThrow6 = cursorQuery5.getColumnIndexOrThrow("post_dial_digits");
                        String string = cursorQuery5.getString(columnIndexOrThrow);
                        String string2 = cursorQuery5.getString(columnIndexOrThrow2);
                        String string3 = cursorQuery5.getString(columnIndexOrThrow3);
                        String string4 = cursorQuery5.getString(columnIndexOrThrow4);
                        String string5 = cursorQuery5.getString(columnIndexOrThrow5);
                        String string6 = cursorQuery5.getString(columnIndexOrThrow6);
                        MemoTable rowMemoTable = MemoQueries.projectionMap;
                        // The match selection is built from the number, post-dial digits and
                        // country ISO.
                        String strBuildMatchSelection = MemoUtils.buildMatchSelection(string2, string6, string5);
                        Cursor cursorQuery6 = sQLiteDatabase.query("memo", new String[]{"number"}, strBuildMatchSelection, null, null, null, null);
                        boolean z;
                        if (cursorQuery6 == null) {
                            z = false;
                        } else {
                            try {
                                // A memo counts as present when any memo row matches; a null
                                // cursor counts as no match, and the call's memo is then inserted.
                                z = cursorQuery6.getCount() > 0;
                            } catch (Throwable th) {
                                CloseableKt.closeFinally(cursorQuery6, th);
                                throw th;
                            }
                            CloseableKt.closeFinally(cursorQuery6, null);
                        }
                        if (!z) {
                            MemoUtils.insertMemo(sQLiteDatabase, string, string2, string3, string4, string6, string5);
                        }
                    }
                } catch (Throwable th) {
                    CloseableKt.closeFinally(cursorQuery5, th);
                    throw th;
                }
                CloseableKt.closeFinally(cursorQuery5, null);
            }
            // LIMIT -1 OFFSET 1000 selects every timestamped row after the first 1000 newest, so
            // 1200 timestamped memos lose their 200 oldest; rows with a null
            // last_updated_timestamp are never selected.
            sQLiteDatabase.delete("memo", "_id in (select _id from memo where (last_updated_timestamp is not null) ORDER BY last_updated_timestamp DESC limit -1 offset 1000)", null);
        }
        // Every upgrade path ends with the same schema pass onCreate uses.
        CallLogDatabaseUpgrader.ensureSchema(sQLiteDatabase);
    }

    /**
     * Prints one line per distinct call type as "# of <type>: <count>", where a null type prints
     * as "(null)".
     */
    public static void dumpCallLogCounts(PrintWriter writer, SQLiteDatabase db) {
        writer.println("  CallLog (per type):");
        Cursor cursor = db.rawQuery("SELECT type, count(*) AS c FROM calls GROUP BY type", null);
        try {
            // The cursor is set before the first row, so the moveToNext loop visits every row from
            // the start.
            cursor.moveToPosition(-1);
            while(cursor.moveToNext()) {
                writer.print("    # of ");
                printLongColumn(writer, cursor, "type");
                writer.print(": ");
                printStringColumn(writer, cursor, "c");
                writer.println();
            }
        }
        catch(Throwable error) {
            // The caught error is rethrown, and the cursor is closed with that error attached
            // before it leaves.
            try {
                throw error;
            }
            catch(Throwable rethrown) {
                CloseableKt.closeFinally(cursor, error);
                throw rethrown;
            }
        }

        CloseableKt.closeFinally(cursor, null);
        writer.println();
    }

    /**
     * Prints the database creation time in full date format, then each debug row in _id order: id,
     * number, count and the first and last times, in the shorter month-day format.
     */
    public static void dumpDeletionHistory(CallLogDatabaseState manager, PrintWriter writer, SQLiteDatabase db) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        Calendar calendar = Calendar.getInstance();
        // The creation time is the value onCreate or onOpen set on the upgrader.
        calendar.setTimeInMillis(((CallLogDatabaseState)manager).upgrader.creationTime);
        StringBuilder line = new StringBuilder("  Creation time of database : ");
        line.append(dateFormat.format(calendar.getTime()));
        writer.println(line.toString());
        writer.println();
        writer.println("  History of callLog deletion:");
        dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
        Cursor cursor = db.rawQuery("SELECT _id, data1, data2, data3, data4 FROM debug ORDER BY _id", null);
        try {
            cursor.moveToPosition(-1);
            while(cursor.moveToNext()) {
                writer.print("    ");
                printLongColumn(writer, cursor, "_id");
                writer.print(" ");
                printStringColumn(writer, cursor, "data1");
                writer.print(" ");
                printStringColumn(writer, cursor, "data2");
                writer.print(" ");
                // data3 and data4 hold millisecond times stored as decimal text; getLong converts
                // them for the Calendar.
                calendar.setTimeInMillis(cursor.getLong(cursor.getColumnIndexOrThrow("data3")));
                writer.print(dateFormat.format(calendar.getTime()));
                writer.print(" ");
                calendar.setTimeInMillis(cursor.getLong(cursor.getColumnIndexOrThrow("data4")));
                writer.print(dateFormat.format(calendar.getTime()));
                writer.println();
            }
        }
        catch(Throwable error) {
            try {
                throw error;
            }
            catch(Throwable rethrown) {
                CloseableKt.closeFinally(cursor, error);
                throw rethrown;
            }
        }

        CloseableKt.closeFinally(cursor, null);
    }

    /**
     * Returns the stored value for key, or defaultValue when no row exists or the stored value is
     * null. For example, a missing "database_time_created" with default "" returns "".
     */
    public static String getProperty(SQLiteDatabase db, String key, String defaultValue) {
        Cursor cursor = db.query("properties", new String[]{"property_value"}, "property_key=?", new String[]{key}, null, null, null);
        String value;
        try {
            value = cursor.moveToFirst() ? cursor.getString(0) : null;
        }
        catch(Throwable error) {
            try {
                throw error;
            }
            catch(Throwable rethrown) {
                // The cursor is closed before the error is rethrown, as it is on the normal path
                // below.
                cursor.close();
                throw rethrown;
            }
        }

        cursor.close();
        return value != null ? value : defaultValue;
    }

    /**
     * Returns true when the CREATE statement stored for the object named name contains text
     * anywhere. SQLite LIKE ignores ASCII case. Both outcomes are logged.
     */
    public static boolean schemaContains(SQLiteDatabase db, String name, String text) {
        Cursor cursor = null;
        try {
            // The surrounding % signs make the pattern a substring match over the whole statement
            // text.
            cursor = db.rawQuery("SELECT sql FROM sqlite_master where name= ? AND sql LIKE ?", new String[]{name, "%" + text + "%"});
            if(cursor != null && cursor.moveToNext()) {
                Object[] formatArgs = new Object[2];
                formatArgs[0] = text;
                formatArgs[1] = name;
                AppLog.info("SecDatabaseAnalyzer", String.format("%s Exists in %s", formatArgs));
                return true;
            }
        }
        finally {
            // The finally block closes the cursor on every path, including the early return of
            // true.
            if(cursor != null) {
                cursor.close();
            }
        }

        Object[] formatArgs = new Object[2];
        formatArgs[0] = text;
        formatArgs[1] = name;
        AppLog.info("SecDatabaseAnalyzer", String.format("%s Not Exists in %s", formatArgs));
        return false;
    }

    /**
     * replace writes INSERT OR REPLACE on the property_key primary key, so each key keeps a single
     * row holding the latest value.
     */
    public static void putProperty(SQLiteDatabase db, String key, String value) {
        ContentValues values = new ContentValues();
        values.put("property_key", key);
        values.put("property_value", value);
        db.replace("properties", null, values);
    }

    /**
     * Changes made through the "call_log_shadow" authority are not recorded. For any other
     * authority, a known number merges into that number's debug row if it was last touched in the
     * past 600000 ms (10 minutes); otherwise a new row is inserted.
     */
    public static final void recordCallLogChange(SQLiteDatabase db, Uri uri, String number, int count) {
        Intrinsics.checkNotNullParameter(db, "db");
        Intrinsics.checkNotNullParameter(uri, "uri");
        long now = System.currentTimeMillis();
        if("call_log_shadow".equals(uri.getAuthority())) {
            return;
        }

        Cursor cursor = null;
        if(number != null) {
            // data4 and the bound cutoff are both decimal text, so the comparison is textual,
            // which orders correctly while the millisecond values have the same number of digits.
            // When several rows qualify, the highest _id is picked.
            cursor = db.rawQuery("SELECT _id, data2 FROM debug WHERE data1=? AND data4>? ORDER BY _id DESC", new String[]{number, String.valueOf(now - 600000)});
            try {
                if(cursor != null && cursor.moveToFirst()) {
                    long id = cursor.getLong(0);
                    // For example, 3 deleted at one moment and 2 more five minutes later leave one
                    // row with data2 5 and data4 at the later time; ten more minutes of quiet
                    // start a new row.
                    int total = cursor.getInt(1) + count;
                    String[] bindArgs = new String[3];
                    bindArgs[0] = String.valueOf(total);
                    bindArgs[1] = String.valueOf(now);
                    bindArgs[2] = String.valueOf(id);

                    db.execSQL("UPDATE debug SET data2=?, data4=? WHERE _id=?", bindArgs);
                    // The cursor is closed here because this path returns before the close after
                    // the try block.
                    CloseableKt.closeFinally(cursor, null);
                    return;
                }
            }
            catch(Throwable error) {
                try {
                    throw error;
                }
                catch(Throwable rethrown) {
                    CloseableKt.closeFinally(cursor, error);
                    throw rethrown;
                }
            }

            CloseableKt.closeFinally(cursor, null);
        }

        // Reached when the number is null or no recent row matched; a null number always starts a
        // new row, with data3 and data4 both set to the same now.
        SQLiteStatement statement = db.compileStatement("INSERT INTO debug (data1, data2, data3, data4) VALUES (?,?,?,?)");
        if(number == null) {
            statement.bindNull(1);
        }
        else {
            statement.bindString(1, number);
        }

        statement.bindString(2, String.valueOf(count));
        statement.bindString(3, String.valueOf(now));
        statement.bindString(4, String.valueOf(now));
        statement.execute();
    }

    /**
     * A missing column prints a whole line naming it instead of a value; SQL NULL prints "(null)"
     * and any other value prints as a long.
     */
    public static void printLongColumn(PrintWriter writer, Cursor cursor, String column) {
        int columnIndex = cursor.getColumnIndex(column);
        if(columnIndex == -1) {
            writer.println("Column not found: " + column);
            return;
        }

        if(cursor.isNull(columnIndex)) {
            writer.print("(null)");
        }
        else {
            writer.print(cursor.getLong(columnIndex));
        }
    }

    /**
     * Keeps null apart from empty: a null value prints "(null)", an empty string prints two quote
     * marks, and any other value prints as is.
     */
    public static void printStringColumn(PrintWriter writer, Cursor cursor, String column) {
        int columnIndex = cursor.getColumnIndex(column);
        if(columnIndex == -1) {
            writer.println("Column not found: " + column);
        }
        else {
            String value = cursor.getString(columnIndex);
            if(value == null) {
                writer.print("(null)");
            }
            else if(value.length() == 0) {
                writer.print("\"\"");
            }
            else {
                writer.print(value);
            }
        }
    }
}
