/*
 * Creates, rebuilds and queries the contacts schema through the SQLiteOpenHelper lifecycle. On
 * first open, onCreate builds the plain tables, then the vendor tables, triggers and default rows,
 * then the views, and records version and creation time as properties. Any version change, up or
 * down, drops every object and repeats that creation. The mimetype id cache fills lazily from the
 * mimetypes table and is cleared on each open and close. The rest builds SQL for phone, SIP and
 * name lookups, rebuilds name lookup rows, and migrates preferred phone accounts.
 */
package com.android.providers.contacts;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.text.TextUtils;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;

import com.android.providers.contacts.util.sec.LoadCscFeatureUtils;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import app.calllog.CountryMonitor;
import app.calllog.SecNameSplitter;
import app.calllog.log.AppLog;
import app.factory.SecContactsDatabase;

/**
 * The contacts database (contacts2.db; the profile helpers reuse it under their own file names):
 * the tables and views the provider reads, the properties table, the mimetype ids and the phone
 * and name lookup tables. The vendor tables and views are the ones of SecContactsDatabaseHelper.
 */
public class ContactsDatabaseHelper extends SQLiteOpenHelper {
    /**
     * The file getInstance opens. Because this name does not start with "profile", the shared
     * helper always builds views with the user-profile flag set to 0.
     */
    public static final String DATABASE_NAME = "contacts2.db";
    /**
     * Passed to SQLiteOpenHelper as the schema version. When the stored version differs in either
     * direction, onUpgrade or onDowngrade runs, and both drop and recreate the whole schema.
     * Changing this number therefore empties every table on the next open.
     */
    public static final int DATABASE_VERSION = 1708;
    public static final String TAG = "ContactsDatabaseHelper";

    /** The tables whose ids a profile database seeds high (see ProfileDatabaseHelper). */
    public static final String[] sequenceTables = {
            "contacts", "raw_contacts", "data", "groups", "stream_items", "stream_item_photos",
            "photo_files", "agg_exceptions"
    };

    /** Name lookup types of the rows written for nicknames and organizations. */
    public static final int NAME_LOOKUP_NICKNAME = 3;
    public static final int NAME_LOOKUP_ORGANIZATION = 3;

    /**
     * Preferred phone accounts whose component name equals this exact string are the only rows the
     * migrator marks or rewrites.
     */
    public static final String TELEPHONY_COMPONENT_NAME =
            "com.android.phone/com.android.services.telephony.TelephonyConnectionService";

    /**
     * The shared helper. It is read and replaced only inside the synchronized getInstance, so two
     * threads cannot build two helpers at once.
     */
    private static ContactsDatabaseHelper sInstance;

    public final Context context;
    /**
     * Used in log lines and to derive isProfile. Subclasses pass their own file names here.
     */
    public final String databaseName;
    public final boolean optimizationEnabled;
    public final boolean testingMode;
    /** Profile databases mark their rows as the user's profile in the views. */
    public final boolean isProfile;
    /**
     * Built with a null second argument. regionProvider below points at this same object, so both
     * names share one monitor.
     */
    public final CountryMonitor countryMonitor;
    /** The default region of number parsing: the country monitor. */
    public final CountryMonitor regionProvider;
    /**
     * Inner-class instance, so its queries go through this helper's own databases. featureFlags
     * below is the same object under a second name.
     */
    public final PhoneAccountMigrator phoneAccountMigrator;
    /** Whether a phone-account migration waits for its SIM: the migrator. */
    public final PhoneAccountMigrator featureFlags;
    /** View names chosen by the caller's trust and the trash flag. */
    public final SecContactsDatabase views;
    /**
     * Same object as views. Either name reaches the one SecContactsDatabase built in the
     * constructor.
     */
    public final SecContactsDatabase viewTables;
    /**
     * Left null by the constructor and not set anywhere in this class. Code that reads it must
     * wait until a caller has assigned it.
     */
    public SearchIndexManager searchIndexManager;
    /**
     * Starts from the framework setting. The test setters below can replace it at run time.
     */
    public boolean useStrictPhoneNumberComparison;
    /**
     * Mimetype string to row id. lookupOrInsertMimetype adds an entry only for a valid id, never
     * -1. A ConcurrentHashMap lets lookups run without the helper's lock.
     */
    private final Map<String, Long> mimetypeCache = new ConcurrentHashMap<>();

    /** One helper per application (a new application, as in a new test, gets a new one). */
    public static synchronized ContactsDatabaseHelper getInstance(Context context) {
        // Falls back to the given context when getApplicationContext returns null, which lets
        // contexts without an application still get a helper.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Compares by identity, so a different application context builds a fresh helper.
        // Optimization is turned on and testing mode off for the shared instance.
        if (sInstance == null || sInstance.context != app) {
            sInstance = new ContactsDatabaseHelper(app, DATABASE_NAME, true, false);
        }
        return sInstance;
    }

    public ContactsDatabaseHelper(Context context, String databaseName, boolean optimizationEnabled, boolean testingMode) {
        // Passes a null cursor factory. The file is opened only on the first getReadableDatabase
        // or getWritableDatabase, and onConfigure, onCreate or onUpgrade, and onOpen run then, not
        // here.
        super(context, databaseName, null, DATABASE_VERSION);
        this.context = context;
        this.databaseName = databaseName;
        this.optimizationEnabled = optimizationEnabled;
        this.testingMode = testingMode;
        // "profile.db" gives true and "contacts2.db" gives false. A null name, which
        // SQLiteOpenHelper treats as an in-memory database, gives false.
        this.isProfile = databaseName != null && databaseName.startsWith("profile");
        this.countryMonitor = new CountryMonitor(context, null);
        this.regionProvider = countryMonitor;
        this.phoneAccountMigrator = new PhoneAccountMigrator(context);
        this.featureFlags = phoneAccountMigrator;
        this.views = new SecContactsDatabase(context, this);
        this.viewTables = views;
        // Looks the resource up in the framework resources, not the app's. getIdentifier returns 0
        // when the resource is absent, and the value then stays false.
        int strictId = Resources.getSystem().getIdentifier("config_use_strict_phone_number_comparation", "bool", "android");
        this.useStrictPhoneNumberComparison = strictId != 0 && Resources.getSystem().getBoolean(strictId);
    }

    // ---- hooks of the profile databases ----

    public int getDatabaseVersion() {
        // onCreate logs this value and stores it as the database_version property.
        return DATABASE_VERSION;
    }

    /** Nothing to seed in the contacts database: its ids start at 1. */
    public void seedSequenceTables(SQLiteDatabase db) {
    }

    /**
     * onConfigure runs on every open, before onCreate or onUpgrade. So the REFERENCES clauses in
     * the schema are never enforced, and deleting a row cascades only through the triggers created
     * in createVendorTables.
     */
    public void onConfigureDatabase(SQLiteDatabase db) {
        db.setForeignKeyConstraintsEnabled(false);
    }

    public void onOpenDatabase(SQLiteDatabase db) {
        // Cleared on every open, so a rebuilt schema, whose mimetype ids start again from 1, never
        // sees ids cached from the file before.
        mimetypeCache.clear();
    }

    public void onClose() {
        mimetypeCache.clear();
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        // Routed through a hook so subclasses override onConfigureDatabase rather than the
        // framework callback.
        onConfigureDatabase(db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        onOpenDatabase(db);
    }

    @Override
    public synchronized void close() {
        // Clears the cache before super.close() releases the connection. This keeps a later reopen
        // from reusing ids across files.
        onClose();
        super.close();
    }

    // ---- schema ----

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper runs onCreate inside one transaction, so a failing statement anywhere
        // below rolls back the whole creation. The next open then tries again from an empty file.
        AppLog.info(TAG, "Bootstrapping database " + databaseName + " version: " + getDatabaseVersion());
        createTables(db);
        // Seeding comes after createTables because the seeded tables must exist. It comes before
        // createVendorTables so that the accounts row and default groups get ids from the seeded
        // ranges.
        seedSequenceTables(db);
        createVendorTables(db);
        createViews(db);
        // Read back with getProperty. Later code can compare it with getDatabaseVersion.
        setProperty(db, "database_version", String.valueOf(getDatabaseVersion()));
        setProperty(db, "database_time_created", String.valueOf(System.currentTimeMillis()));
        // Starts as an empty string, so getProperty returns "" rather than the caller's default
        // for this key.
        setProperty(db, "known_accounts", "");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The version numbers are only logged. Every upgrade, whatever its span, empties the
        // database and rebuilds it through onCreate.
        AppLog.info(TAG, "Upgrading " + databaseName + " from " + oldVersion + " to " + newVersion + ": schema rebuilt");
        dropAll(db);
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Overriding this replaces SQLiteOpenHelper's default, which throws on a downgrade. A
        // lower version is therefore rebuilt just like an upgrade.
        onUpgrade(db, oldVersion, newVersion);
    }

    private static void dropAll(SQLiteDatabase db) {
        // Views go first, then triggers, then tables, so no view or trigger is left pointing at a
        // table that was already dropped.
        for (String type : new String[]{"view", "trigger", "table"}) {
            // Skips SQLite's own objects such as sqlite_sequence and Android's android_metadata.
            // In LIKE the underscore matches any one character, so any name of six letters, one
            // character, then more text is skipped too.
            Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type=? AND name NOT LIKE 'sqlite_%' AND name NOT LIKE 'android_%'",
                    new String[]{type});
            try {
                while (c.moveToNext()) {
                    String name = c.getString(0);
                    // The shadow tables of an FTS table go with it.
                    if ("table".equals(type) && (name.contains("search_index_"))) {
                        continue;
                    }
                    // Quoting the name keeps names with unusual characters valid in the DROP
                    // statement. IF EXISTS tolerates objects that went away when their table was
                    // dropped earlier in the loop.
                    db.execSQL("DROP " + type.toUpperCase() + " IF EXISTS \"" + name + "\"");
                }
            } finally {
                c.close();
            }
        }
    }

    /**
     * Builds the plain tables and indexes in an order where every later statement can name the
     * earlier tables. It ends by inserting the five base mimetypes.
     */
    private void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE properties (property_key TEXT PRIMARY KEY, property_value TEXT);");
        // account_name and account_type are not unique here. The single starting row comes from
        // createVendorTables.
        db.execSQL("CREATE TABLE accounts (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT, account_type TEXT, data_set TEXT,"
                + " sync_state TEXT, metadata_sync_state TEXT, sec_supports_uploading INTEGER NOT NULL default 1,"
                + " sec_visible_account INTEGER NOT NULL default 1);");
        // getContactsColumnDefs starts with its own comma, so the vendor columns follow
        // contact_last_updated_timestamp directly.
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, name_raw_contact_id INTEGER REFERENCES raw_contacts(_id),"
                + " photo_id INTEGER REFERENCES data(_id), photo_file_id INTEGER REFERENCES photo_files(_id),"
                + " custom_ringtone TEXT, send_to_voicemail INTEGER NOT NULL DEFAULT 0, x_times_contacted INTEGER NOT NULL DEFAULT 0,"
                + " x_last_time_contacted INTEGER, starred INTEGER NOT NULL DEFAULT 0, pinned INTEGER NOT NULL DEFAULT 0,"
                + " has_phone_number INTEGER NOT NULL DEFAULT 0, lookup TEXT, status_update_id INTEGER REFERENCES data(_id),"
                + " contact_last_updated_timestamp INTEGER"
                + getContactsColumnDefs() + ");");
        db.execSQL("CREATE INDEX contacts_has_phone_index ON contacts (has_phone_number);");
        db.execSQL("CREATE INDEX contacts_name_raw_contact_id_index ON contacts (name_raw_contact_id);");
        // The replace strips the trailing comma from "is_restricted INTEGER DEFAULT 0,", because
        // getSecColumnDefinitions starts with ", creation_time". Without it the SQL would contain
        // two commas in a row.
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_id INTEGER REFERENCES accounts(_id) DEFAULT 1,"
                + " sourceid TEXT, backup_id TEXT, raw_contact_is_read_only INTEGER NOT NULL DEFAULT 0, version INTEGER NOT NULL DEFAULT 1,"
                + " dirty INTEGER NOT NULL DEFAULT 0, deleted INTEGER NOT NULL DEFAULT 0, metadata_dirty INTEGER NOT NULL DEFAULT 0,"
                + " contact_id INTEGER REFERENCES contacts(_id), aggregation_mode INTEGER NOT NULL DEFAULT 0,"
                + " aggregation_needed INTEGER NOT NULL DEFAULT 1, custom_ringtone TEXT, send_to_voicemail INTEGER NOT NULL DEFAULT 0,"
                + " x_times_contacted INTEGER NOT NULL DEFAULT 0, x_last_time_contacted INTEGER, starred INTEGER NOT NULL DEFAULT 0,"
                + " pinned INTEGER NOT NULL DEFAULT 0, display_name TEXT, display_name_alt TEXT, display_name_source INTEGER NOT NULL DEFAULT 0,"
                + " phonetic_name TEXT, phonetic_name_style TEXT, sort_key TEXT, phonebook_label TEXT, phonebook_bucket INTEGER,"
                + " sort_key_alt TEXT, phonebook_label_alt TEXT, phonebook_bucket_alt INTEGER, name_verified INTEGER NOT NULL DEFAULT 0,"
                + " sync1 TEXT, sync2 TEXT, sync3 TEXT, sync4 TEXT, " + getIsRestrictedColumnDef().replace(",", "")
                + getSecColumnDefinitions() + ");");
        db.execSQL("CREATE INDEX raw_contacts_contact_id_index ON raw_contacts (contact_id);");
        db.execSQL("CREATE INDEX raw_contacts_source_id_account_id_index ON raw_contacts (sourceid, account_id);");
        db.execSQL("CREATE TABLE stream_items (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER NOT NULL, res_package TEXT,"
                + " icon TEXT, label TEXT, text TEXT, timestamp INTEGER NOT NULL, comments TEXT, stream_item_sync1 TEXT,"
                + " stream_item_sync2 TEXT, stream_item_sync3 TEXT, stream_item_sync4 TEXT,"
                + " FOREIGN KEY(raw_contact_id) REFERENCES raw_contacts(_id));");
        db.execSQL("CREATE TABLE stream_item_photos (_id INTEGER PRIMARY KEY AUTOINCREMENT, stream_item_id INTEGER NOT NULL,"
                + " sort_index INTEGER, photo_file_id INTEGER NOT NULL, stream_item_photo_sync1 TEXT, stream_item_photo_sync2 TEXT,"
                + " stream_item_photo_sync3 TEXT, stream_item_photo_sync4 TEXT, FOREIGN KEY(stream_item_id) REFERENCES stream_items(_id));");
        db.execSQL("CREATE TABLE photo_files (_id INTEGER PRIMARY KEY AUTOINCREMENT, height INTEGER NOT NULL, width INTEGER NOT NULL,"
                + " filesize INTEGER NOT NULL);");
        db.execSQL("CREATE TABLE packages (_id INTEGER PRIMARY KEY AUTOINCREMENT, package TEXT NOT NULL);");
        db.execSQL("CREATE TABLE mimetypes (_id INTEGER PRIMARY KEY AUTOINCREMENT, mimetype TEXT NOT NULL);");
        // The unique index makes a second insert of the same mimetype fail. lookupOrInsertMimetype
        // relies on this when it re-queries after a failed insert.
        db.execSQL("CREATE UNIQUE INDEX mime_type ON mimetypes (mimetype);");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, package_id INTEGER REFERENCES package(_id),"
                + " mimetype_id INTEGER REFERENCES mimetype(_id) NOT NULL, raw_contact_id INTEGER REFERENCES raw_contacts(_id) NOT NULL,"
                + " hash_id TEXT, is_read_only INTEGER NOT NULL DEFAULT 0, is_primary INTEGER NOT NULL DEFAULT 0,"
                + " is_super_primary INTEGER NOT NULL DEFAULT 0, data_version INTEGER NOT NULL DEFAULT 0,"
                + " data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, data5 TEXT, data6 TEXT, data7 TEXT, data8 TEXT, data9 TEXT,"
                + " data10 TEXT, data11 TEXT, data12 TEXT, data13 TEXT, data14 TEXT, data15 TEXT,"
                + " data_sync1 TEXT, data_sync2 TEXT, data_sync3 TEXT, data_sync4 TEXT, carrier_presence INTEGER NOT NULL DEFAULT 0,"
                + " preferred_phone_account_component_name TEXT, preferred_phone_account_id TEXT,"
                + " is_preferred_phone_account_migration_pending INTEGER NOT NULL DEFAULT 0);");
        db.execSQL("CREATE INDEX data_raw_contact_id ON data (raw_contact_id);");
        db.execSQL("CREATE INDEX data_mimetype_data1_index ON data (mimetype_id, data1);");
        // Each phone row can have several lookup rows. The three indexes below serve an exact
        // normalized number, a min-match suffix, and a delete by data id.
        db.execSQL("CREATE TABLE phone_lookup (data_id INTEGER REFERENCES data(_id) NOT NULL,"
                + " raw_contact_id INTEGER REFERENCES raw_contacts(_id) NOT NULL, normalized_number TEXT NOT NULL, min_match TEXT NOT NULL);");
        db.execSQL("CREATE INDEX phone_lookup_index ON phone_lookup (normalized_number, raw_contact_id, data_id);");
        db.execSQL("CREATE INDEX phone_lookup_min_match_index ON phone_lookup (min_match, raw_contact_id, data_id);");
        db.execSQL("CREATE INDEX phone_lookup_data_id_min_match_index ON phone_lookup (data_id, min_match);");
        // The composite primary key makes a repeated (data_id, normalized_name, name_type) a
        // conflict. insertNameLookup ignores that conflict, so writing the same name twice leaves
        // one row.
        db.execSQL("CREATE TABLE name_lookup (data_id INTEGER REFERENCES data(_id) NOT NULL,"
                + " raw_contact_id INTEGER REFERENCES raw_contacts(_id) NOT NULL, normalized_name TEXT NOT NULL, name_type INTEGER NOT NULL,"
                + " PRIMARY KEY (data_id, normalized_name, name_type));");
        db.execSQL("CREATE INDEX name_lookup_raw_contact_id_index ON name_lookup (raw_contact_id);");
        // Builds name_lookup_index2 by the same code that later rebuilds use, so the index
        // definition lives in one place.
        recreateNameLookupIndex(db);
        db.execSQL("CREATE TABLE nickname_lookup (name TEXT, cluster TEXT);");
        db.execSQL("CREATE UNIQUE INDEX nickname_lookup_index ON nickname_lookup (name, cluster);");
        db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, package_id INTEGER REFERENCES package(_id),"
                + " account_id INTEGER REFERENCES accounts(_id), sourceid TEXT, version INTEGER NOT NULL DEFAULT 1,"
                + " dirty INTEGER NOT NULL DEFAULT 0, title TEXT, title_res INTEGER, notes TEXT, system_id TEXT,"
                + " deleted INTEGER NOT NULL DEFAULT 0, group_visible INTEGER NOT NULL DEFAULT 0, should_sync INTEGER NOT NULL DEFAULT 1,"
                + " auto_add INTEGER NOT NULL DEFAULT 0, favorites INTEGER NOT NULL DEFAULT 0, group_is_read_only INTEGER NOT NULL DEFAULT 0,"
                + " sync1 TEXT, sync2 TEXT, sync3 TEXT, sync4 TEXT" + getGroupExtraColumnDefs() + ");");
        db.execSQL("CREATE INDEX groups_source_id_account_id_index ON groups (sourceid, account_id);");
        db.execSQL("CREATE TABLE agg_exceptions (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER NOT NULL,"
                + " raw_contact_id1 INTEGER REFERENCES raw_contacts(_id), raw_contact_id2 INTEGER REFERENCES raw_contacts(_id));");
        db.execSQL("CREATE TABLE settings (account_name STRING NOT NULL, account_type STRING NOT NULL, data_set STRING,"
                + " ungrouped_visible INTEGER NOT NULL DEFAULT 0, should_sync INTEGER NOT NULL DEFAULT 1);");
        // The settings rows as the policy-account update writes them (SecAccountPolicy.updateUngroupedVisible).
        db.execSQL("CREATE VIEW view_settings AS SELECT account_name, account_type, data_set, ungrouped_visible, should_sync FROM settings;");
        // The view is updated in place through this trigger. "data_set IS OLD.data_set" also
        // matches rows whose data_set is NULL, which "=" would miss.
        db.execSQL("CREATE TRIGGER view_settings_update INSTEAD OF UPDATE ON view_settings BEGIN UPDATE settings"
                + " SET ungrouped_visible=NEW.ungrouped_visible, should_sync=NEW.should_sync WHERE account_name=OLD.account_name"
                + " AND account_type=OLD.account_type AND data_set IS OLD.data_set; END");
        // These tables hold only contact ids. The views turn their presence into in_visible_group
        // and in_default_directory with EXISTS.
        db.execSQL("CREATE TABLE visible_contacts (_id INTEGER PRIMARY KEY);");
        db.execSQL("CREATE TABLE default_directory (_id INTEGER PRIMARY KEY);");
        db.execSQL("CREATE TABLE presence (presence_data_id INTEGER PRIMARY KEY REFERENCES data(_id), protocol INTEGER NOT NULL,"
                + " custom_protocol TEXT, im_handle TEXT, im_account TEXT, presence_contact_id INTEGER REFERENCES contacts(_id),"
                + " presence_raw_contact_id INTEGER REFERENCES raw_contacts(_id), mode INTEGER, chat_capability INTEGER NOT NULL DEFAULT 0,"
                + " UNIQUE(protocol, custom_protocol, im_handle, im_account));");
        db.execSQL("CREATE INDEX presenceIndex ON presence (presence_raw_contact_id);");
        db.execSQL("CREATE INDEX presenceIndex2 ON presence (presence_contact_id);");
        db.execSQL("CREATE TABLE agg_presence (presence_contact_id INTEGER PRIMARY KEY REFERENCES contacts(_id), mode INTEGER,"
                + " chat_capability INTEGER NOT NULL DEFAULT 0);");
        db.execSQL("CREATE TABLE status_updates (status_update_data_id INTEGER PRIMARY KEY REFERENCES data(_id), status TEXT,"
                + " status_ts INTEGER, status_res_package TEXT, status_label INTEGER, status_icon INTEGER);");
        db.execSQL("CREATE TABLE deleted_contacts (contact_id INTEGER PRIMARY KEY, contact_deleted_timestamp INTEGER NOT NULL default 0);");
        db.execSQL("CREATE INDEX deleted_contacts_contact_deleted_timestamp_index ON deleted_contacts (contact_deleted_timestamp)");
        db.execSQL("CREATE TABLE directories (_id INTEGER PRIMARY KEY AUTOINCREMENT, packageName TEXT NOT NULL, authority TEXT NOT NULL,"
                + " typeResourceId INTEGER, typeResourceName TEXT, accountType TEXT, accountName TEXT, displayName TEXT,"
                + " exportSupport INTEGER NOT NULL DEFAULT 0, shortcutSupport INTEGER NOT NULL DEFAULT 0,"
                + " photoSupport INTEGER NOT NULL DEFAULT 0);");
        db.execSQL("CREATE TABLE _sync_state (_id INTEGER PRIMARY KEY, account_name TEXT NOT NULL, account_type TEXT NOT NULL,"
                + " data TEXT, UNIQUE(account_name, account_type));");
        // metadata_sync rows are keyed by backup id and account id, not by raw contact _id.
        db.execSQL("CREATE TABLE metadata_sync (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_backup_id TEXT NOT NULL,"
                + " account_id INTEGER NOT NULL, data TEXT, deleted INTEGER NOT NULL DEFAULT 0);");
        // Search on names, numbers, e-mail addresses and the other searchable data goes through MATCH.
        db.execSQL("CREATE VIRTUAL TABLE search_index USING FTS4 (contact_id INTEGER REFERENCES contacts(_id) NOT NULL,"
                + " content TEXT, name TEXT, tokens TEXT, " + getSecNameColumnDef() + ")");
        // The mimetypes the provider reads by id are there from the start.
        for (String mimetype : new String[]{
                ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
                ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
                ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE,
                ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE}) {
            // On a fresh table AUTOINCREMENT hands out ids in loop order: structured name 1, phone
            // 2, email 3, photo 4, group membership 5. Each id also lands in mimetypeCache.
            lookupOrInsertMimetype(db, mimetype);
        }
    }

    /**
     * The vendor tables (SecContactsDatabaseHelper.onCreateSchema): usage statistics, speed dial,
     * recovered accounts, the dialer keypad lookup, kids, carrier match, the phone account row,
     * the trash search index, debug, emergency, the default groups and location.
     */
    private void createVendorTables(SQLiteDatabase db) {
        // Holds usage counters per data row and usage type.
        db.execSQL("CREATE TABLE sec_data_usage_stat(stat_id INTEGER PRIMARY KEY AUTOINCREMENT, data_id INTEGER NOT NULL, usage_type INTEGER NOT NULL DEFAULT 0, x_times_used INTEGER NOT NULL DEFAULT 0, x_last_time_used INTEGER NOT NULL DEFAULT 0, usage_point DOUBLE NOT NULL DEFAULT 0, times_used INTEGER NOT NULL DEFAULT 0, last_time_used INTEGER NOT NULL DEFAULT 0, FOREIGN KEY(data_id) REFERENCES data(_id));");
        // One row per (data_id, usage_type), so a second stat for the same pair is a conflict
        // rather than a duplicate.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS sec_data_usage_stat_index ON sec_data_usage_stat (data_id, usage_type);");
        // sec_recently comes from getSecColumnDefinitions, so this index can only be built after
        // createTables.
        db.execSQL("CREATE INDEX raw_contacts_sec_recently_index ON raw_contacts (sec_recently);");
        // key_number is the primary key, so each speed-dial key points at one data row at most.
        db.execSQL("CREATE TABLE speed_dial (key_number INTEGER PRIMARY KEY,speed_dial_data_id INTEGER REFERENCES data(_id));");
        db.execSQL("CREATE TABLE sec_recovered_account (_id INTEGER PRIMARY KEY AUTOINCREMENT,account_name TEXT, account_type TEXT, data_set TEXT);");
        db.execSQL("DROP TABLE IF EXISTS dialer_keypad_lookup");
        // One keypad row per raw contact, because raw_contact_id is the primary key. The drop just
        // above lets this run even when an older table exists.
        db.execSQL("CREATE TABLE dialer_keypad_lookup (raw_contact_id INTEGER PRIMARY KEY REFERENCES raw_contacts(_id) NOT NULL, action_code TEXT NOT NULL, action_code_alt TEXT NOT NULL, action_code_type INTEGER NOT NULL );");
        db.execSQL("CREATE TABLE IF NOT EXISTS kids (_id INTEGER PRIMARY KEY AUTOINCREMENT, kids_id INTEGER, contact_id INTEGER REFERENCES contacts(_id), favorite INTEGER NOT NULL DEFAULT 0,screen_name TEXT, number_data_id INTEGER REFERENCES data(_id),photo_id INTEGER REFERENCES data(_id) );");
        db.execSQL("DROP TRIGGER IF EXISTS kids_deleted;");
        // Deleting a kids row also deletes its photo data row, but only when that row has
        // raw_contact_id 0, a data row not attached to any raw contact.
        db.execSQL("CREATE TRIGGER kids_deleted BEFORE DELETE ON kids BEGIN    DELETE FROM data     WHERE _id=OLD.photo_id AND raw_contact_id= 0; END");
        db.execSQL("CREATE TABLE IF NOT EXISTS carrier_match (_id INTEGER PRIMARY KEY AUTOINCREMENT,country_code TEXT, operator TEXT, mcc INTEGER NOT NULL, mnc INTEGER NOT NULL, prefix_number TEXT );");
        // The phone account comes first: the default groups name account 1.
        db.execSQL("INSERT INTO accounts (account_name, account_type, sec_supports_uploading, sec_visible_account) VALUES ('vnd.sec.contact.phone', 'vnd.sec.contact.phone', 1, 1)");
        SecContactsDatabase.recreateTrashSearchIndex(db, false, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS debug (_id INTEGER PRIMARY KEY AUTOINCREMENT,type INTEGER NOT NULL DEFAULT 0,data1 TEXT,data2 TEXT,data3 TEXT,data4 TEXT,data5 TEXT,data6 TEXT);");
        db.execSQL("CREATE TABLE IF NOT EXISTS emergency(_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,number TEXT, default_emergency INTEGER, phone_data_id INTEGER, emergency_order INTEGER DEFAULT 0);");
        // Runs after the account insert and the groups table exist. Each group then has an account
        // to refer to.
        insertDefaultGroups(db);
        db.execSQL("CREATE TABLE IF NOT EXISTS location (data_id INTEGER REFERENCES data(_id) NOT NULL,raw_contact_id INTEGER REFERENCES raw_contacts(_id) NOT NULL,number TEXT,pnl TEXT);");
        // Triggers that keep the vendor tables in step with deleted rows.
        db.execSQL("CREATE TRIGGER raw_contacts_deleted BEFORE DELETE ON raw_contacts BEGIN"
                + "   DELETE FROM data     WHERE raw_contact_id=OLD._id;"
                + "   DELETE FROM agg_exceptions     WHERE raw_contact_id1=OLD._id        OR raw_contact_id2=OLD._id;"
                + "   DELETE FROM visible_contacts     WHERE _id=OLD.contact_id       AND (SELECT COUNT(*) FROM raw_contacts            WHERE contact_id=OLD.contact_id           )=1;"
                + "   DELETE FROM default_directory     WHERE _id=OLD.contact_id       AND (SELECT COUNT(*) FROM raw_contacts            WHERE contact_id=OLD.contact_id           )=1;"
                + getRawContactDeleteTriggerBody()
                + " END");
        // A raw contact delete first runs raw_contacts_deleted, which deletes its data rows. Each
        // of those deletes fires this trigger, clearing lookups, speed dial, stats, presence and
        // status. Because foreign keys are off, these triggers are the only cascade.
        db.execSQL("CREATE TRIGGER data_deleted BEFORE DELETE ON data BEGIN"
                + "   DELETE FROM phone_lookup     WHERE data_id=OLD._id;"
                + "   DELETE FROM name_lookup     WHERE data_id=OLD._id;"
                + "   DELETE FROM speed_dial     WHERE speed_dial_data_id=OLD._id;"
                + "   DELETE FROM sec_data_usage_stat     WHERE data_id=OLD._id;"
                + "   DELETE FROM presence     WHERE presence_data_id=OLD._id;"
                + "   DELETE FROM status_updates     WHERE status_update_data_id=OLD._id;"
                + getKidsTriggerBody()
                + " END");
        // Deleting a contact removes its kids rows and its aggregated presence row. Each kids
        // delete then runs kids_deleted.
        db.execSQL("CREATE TRIGGER contacts_deleted BEFORE DELETE ON contacts BEGIN"
                + "   DELETE FROM kids     WHERE contact_id=OLD._id;"
                + "   DELETE FROM agg_presence     WHERE presence_contact_id=OLD._id;"
                + " END");
    }

    /** Each default group gets the current time, a random source id and its localized name. */
    private void insertDefaultGroups(SQLiteDatabase db) {
        // Resource ids of three localized group names. The loop reads them from the context at
        // creation time, so titles follow the language active when the database was first built.
        int[] names = {
                com.samsung.android.providers.contacts.R.string.system_id_group_family,
                com.samsung.android.providers.contacts.R.string.system_id_group_friends,
                com.samsung.android.providers.contacts.R.string.system_id_group_coworkers};
        for (int res : names) {
            String title = context.getString(res);
            // The localized title is passed twice, and each group gets its own random source id.
            // Every group takes the clock at its own call, so timestamps may differ by a few
            // milliseconds.
            SecContactsDatabase.insertGroup(db, String.valueOf(System.currentTimeMillis()), UUID.randomUUID().toString(), title, title, null);
        }
        // A fourth group named "ICE" that has no localized title. It passes "1" as the last
        // argument where the other three pass null.
        SecContactsDatabase.insertGroup(db, String.valueOf(System.currentTimeMillis()), UUID.randomUUID().toString(), null, "ICE", "1");
    }

    public final void recreateNameLookupIndex(SQLiteDatabase db) {
        // Dropping before creating lets this run both on a fresh table and after a rebuild that
        // left the old index behind.
        db.execSQL("DROP INDEX IF EXISTS name_lookup_index2");
        db.execSQL("CREATE INDEX name_lookup_index2 ON name_lookup (name_type, normalized_name);");
    }

    // ---- views ----

    private String profileFlag() {
        // The flag is written as a literal into each view's SQL at creation time. A view therefore
        // always reports the isProfile of the helper that created it.
        return isProfile ? "1" : "0";
    }

    /**
     * account_type_and_data_set joins type and data set with a slash: type "t" and data set "d"
     * give "t/d", while a NULL data set gives just "t".
     */
    private static final String ACCOUNT_COLUMNS = "accounts.account_name AS account_name, accounts.account_type AS account_type,"
            + " accounts.data_set AS data_set, (CASE WHEN accounts.data_set IS NULL THEN accounts.account_type"
            + " ELSE accounts.account_type||'/'||accounts.data_set END) AS account_type_and_data_set";

    private static final String RAW_SYNC_COLUMNS = "raw_contacts.sourceid AS sourceid, raw_contacts.backup_id AS backup_id,"
            + " raw_contacts.version AS version, raw_contacts.dirty AS dirty, raw_contacts.sync1 AS sync1, raw_contacts.sync2 AS sync2,"
            + " raw_contacts.sync3 AS sync3, raw_contacts.sync4 AS sync4";

    /**
     * Reads the names from the alias name_raw_contact. Every query using this list must join
     * raw_contacts under that alias.
     */
    private static final String DISPLAY_NAME_COLUMNS = "name_raw_contact.display_name_source AS display_name_source,"
            + " name_raw_contact.display_name AS display_name, name_raw_contact.display_name_alt AS display_name_alt,"
            + " name_raw_contact.phonetic_name AS phonetic_name, name_raw_contact.phonetic_name_style AS phonetic_name_style,"
            + " name_raw_contact.sort_key AS sort_key, name_raw_contact.phonebook_label AS phonebook_label,"
            + " name_raw_contact.phonebook_bucket AS phonebook_bucket, name_raw_contact.sort_key_alt AS sort_key_alt,"
            + " name_raw_contact.phonebook_label_alt AS phonebook_label_alt, name_raw_contact.phonebook_bucket_alt AS phonebook_bucket_alt";

    /**
     * The contacted counters are the constant 0, so these views always report zero times and times
     * contacted whatever the table holds.
     */
    private static final String RAW_CONTACT_OPTION_COLUMNS = "raw_contacts.custom_ringtone AS custom_ringtone,"
            + " raw_contacts.send_to_voicemail AS send_to_voicemail, 0 AS x_last_time_contacted, 0 AS last_time_contacted,"
            + " 0 AS x_times_contacted, 0 AS times_contacted, raw_contacts.starred AS starred, raw_contacts.pinned AS pinned,"
            + " raw_contacts.is_restricted AS is_restricted, raw_contacts.sec_custom_vibration AS sec_custom_vibration,"
            + " raw_contacts.sec_custom_alert AS sec_custom_alert, raw_contacts.sec_recently AS sec_recently, raw_contacts.sec_led AS sec_led,"
            + " raw_contacts.sec_preferred_sim AS sec_preferred_sim, raw_contacts.sec_call_background AS sec_call_background,"
            + " raw_contacts.sec_preferred_phone_account_name AS sec_preferred_phone_account_name,"
            + " raw_contacts.sec_preferred_phone_account_id AS sec_preferred_phone_account_id,"
            + " raw_contacts.sec_preferred_video_call_account_name AS sec_preferred_video_call_account_name,"
            + " raw_contacts.sec_preferred_video_call_account_id AS sec_preferred_video_call_account_id,"
            + " raw_contacts.sec_auto_delete_date AS sec_auto_delete_date, raw_contacts.sec_starred_order AS sec_starred_order,"
            + " raw_contacts.sec_restored_account_id AS sec_restored_account_id, raw_contacts.account_id AS account_id";

    /** SecContactsDatabaseHelper.getSimColumnExpression: raw contacts of either SIM account. */
    private static final String SIM_COLUMN = ", (CASE WHEN accounts.account_type='vnd.sec.contact.sim' OR accounts.account_type='vnd.sec.contact.sim2' THEN 1 ELSE 0 END ) AS is_sim";

    /**
     * Rows count as outside the trash when sec_in_trash is 0 or 4. Every other value is hidden by
     * views that use this condition.
     */
    private static final String NOT_IN_TRASH = "(raw_contacts.sec_in_trash=  0 OR (raw_contacts.sec_in_trash = 4))";

    /**
     * Hides only photo rows of the coreapps account type. The query must expose account_type and
     * mimetype under those names.
     */
    private static final String NO_COREAPPS_PHOTO = "(account_type != 'com.samsung.android.coreapps' OR mimetype != 'vnd.android.cursor.item/photo')";

    private static final String CONTACTS_FROM = " FROM contacts JOIN raw_contacts AS name_raw_contact ON(name_raw_contact_id= name_raw_contact._id)"
            + " JOIN accounts ON ( name_raw_contact.account_id =accounts._id)";

    private static final String DATA_COLUMNS = "data.package_id AS package_id, packages.package AS res_package, data.mimetype_id AS mimetype_id,"
            + " mimetypes.mimetype AS mimetype, data.is_read_only AS is_read_only, data.is_primary AS is_primary,"
            + " data.is_super_primary AS is_super_primary, data.data_version AS data_version, data1, data2, data3, data4, data5, data6,"
            + " data7, data8, data9, data10, data11, data12, data13, data14, data15, data_sync1, data_sync2, data_sync3, data_sync4,"
            + " carrier_presence, preferred_phone_account_component_name, preferred_phone_account_id";

    /** The profile card data row of the raw contacts the condition names. */
    private static String profileCardColumn(String rawContactCondition) {
        // The condition is spliced in as raw SQL after "data.raw_contact_id". The lowest data _id
        // of a profile card row wins when there are several; with none the column is NULL.
        return "(SELECT data._id FROM data JOIN mimetypes ON (data.mimetype_id=mimetypes._id)"
                + " WHERE mimetypes.mimetype='vnd.sec.cursor.item/profile_card' AND data.raw_contact_id " + rawContactCondition
                + " ORDER BY data._id LIMIT 1) AS sec_profile_card_data_id";
    }

    /** The views of the plain schema and the vendor views of SecContactsDatabaseHelper. */
    public void createViews(SQLiteDatabase db) {
        // One select shared by three views that differ only in their WHERE. view_raw_contacts
        // hides trashed rows, the restricted view also hides is_restricted rows, and the
        // with-trash view shows trashed rows but hides restricted ones.
        String rawContactsSelect = buildRawContactsSelect(ACCOUNT_COLUMNS + ", " + RAW_SYNC_COLUMNS + SIM_COLUMN + ", "
                + profileCardColumn("= raw_contacts._id"), RAW_CONTACT_OPTION_COLUMNS);
        db.execSQL("CREATE VIEW view_raw_contacts AS " + rawContactsSelect + " WHERE " + NOT_IN_TRASH);
        db.execSQL("CREATE VIEW view_raw_contacts_restricted AS " + rawContactsSelect + " WHERE " + NOT_IN_TRASH + " AND is_restricted=0");
        db.execSQL("CREATE VIEW view_raw_contacts_with_trash AS " + rawContactsSelect + " WHERE is_restricted=0");

        // The contact's profile card comes from any of its raw contacts, not just the name raw
        // contact.
        String contactsSelect = buildContactsSelect(DISPLAY_NAME_COLUMNS) + SIM_COLUMN
                + ", name_raw_contact.creation_time AS creation_time, " + profileCardColumn("IN (SELECT _id FROM raw_contacts WHERE contact_id=contacts._id)");
        db.execSQL("CREATE VIEW view_contacts AS " + contactsSelect + CONTACTS_FROM);
        // Unlike view_contacts, this view drops contacts whose sec_read_only_contacts is not 0. It
        // does not filter on is_restricted.
        db.execSQL("CREATE VIEW view_contacts_restricted AS " + contactsSelect + getNameRawContactJoin());

        // buildDataSelectStatement lays out its arguments as account and sync columns, data
        // columns, trash columns, deleted and SIM columns, then contact columns. Keep this call's
        // argument order in step with that layout.
        String dataSelect = buildDataSelectStatement(DATA_COLUMNS, ACCOUNT_COLUMNS + ", " + RAW_SYNC_COLUMNS,
                getContactsColumns(DISPLAY_NAME_COLUMNS),
                "raw_contacts.sec_in_trash AS sec_in_trash, raw_contacts.sec_trash_timestamp AS sec_trash_timestamp,"
                        + " raw_contacts.sec_trash_caller_package AS sec_trash_caller_package, raw_contacts.is_restricted AS is_restricted,"
                        + " raw_contacts.account_id AS account_id, raw_contacts.sec_recently AS sec_recently",
                "raw_contacts.deleted AS deleted, raw_contacts.aggregation_mode AS aggregation_mode" + SIM_COLUMN);
        db.execSQL("CREATE VIEW view_data AS " + dataSelect + " WHERE " + NOT_IN_TRASH);
        // Besides the trash filter, this view hides coreapps photo rows and raw contacts marked
        // is_restricted.
        db.execSQL("CREATE VIEW view_data_restricted AS " + dataSelect + " WHERE  " + NO_COREAPPS_PHOTO + " AND " + NOT_IN_TRASH
                + " AND raw_contacts.is_restricted=0");
        // Built from getDataViewSql, which has no trash or is_restricted filter. This view shows
        // trashed and restricted rows and hides only coreapps photos.
        db.execSQL("CREATE VIEW view_data_with_trash AS " + getDataViewSql() + " WHERE  " + NO_COREAPPS_PHOTO);
        // Joins only mimetypes and raw_contacts, without accounts or contacts. The bare names
        // creation_time, is_private and sec_in_trash resolve to raw_contacts columns.
        db.execSQL("CREATE VIEW view_data_simple AS " + buildDataSelect(getDataColumnList(), getSyncColumns(), getDataJoinClause())
                + " WHERE " + NOT_IN_TRASH);

        // The last argument is the FROM clause, with outer joins to data, packages, mimetypes and
        // groups. A raw contact with no data still yields one row.
        String entitiesSelect = buildContactSelect(ACCOUNT_COLUMNS + ", " + RAW_SYNC_COLUMNS, DATA_COLUMNS,
                getContactsColumns(DISPLAY_NAME_COLUMNS), getRawContactsJoinClause());
        db.execSQL("CREATE VIEW view_entities AS " + entitiesSelect + " WHERE " + NOT_IN_TRASH);
        db.execSQL("CREATE VIEW view_entities_restricted AS " + entitiesSelect + " WHERE  " + NO_COREAPPS_PHOTO + " AND " + NOT_IN_TRASH);

        // The left outer joins give a raw contact without data one row whose data columns are
        // NULL. Group membership rows also pick up the group's sourceid.
        String rawEntitiesSelect = "SELECT " + ACCOUNT_COLUMNS + ", " + RAW_SYNC_COLUMNS + ", raw_contacts._id AS _id,"
                + " raw_contacts.contact_id AS contact_id, raw_contacts.deleted AS deleted, raw_contacts.metadata_dirty AS metadata_dirty,"
                + " raw_contacts.is_restricted AS is_restricted, raw_contacts.starred AS starred, raw_contacts.sec_in_trash AS sec_in_trash, "
                + profileFlag() + " AS raw_contact_is_user_profile, data._id AS data_id, " + DATA_COLUMNS + ", groups.sourceid AS group_sourceid"
                + " FROM raw_contacts JOIN accounts ON (raw_contacts.account_id=accounts._id)"
                + " LEFT OUTER JOIN data ON (data.raw_contact_id=raw_contacts._id)"
                + " LEFT OUTER JOIN packages ON (data.package_id=packages._id)"
                + " LEFT OUTER JOIN mimetypes ON (data.mimetype_id=mimetypes._id)"
                + " LEFT OUTER JOIN groups ON (mimetypes.mimetype='vnd.android.cursor.item/group_membership' AND groups._id=data.data1)";
        db.execSQL("CREATE VIEW view_raw_entities AS " + rawEntitiesSelect);
        // Besides rows outside the trash, this view keeps trashed rows only when the raw contact
        // is also marked deleted. Coreapps photo rows are hidden.
        db.execSQL("CREATE VIEW view_raw_entities_restricted AS " + rawEntitiesSelect
                + " WHERE  " + NO_COREAPPS_PHOTO + " AND (" + NOT_IN_TRASH + " OR (raw_contacts.sec_in_trash > 0 AND raw_contacts.deleted=1))");

        // The inner join with accounts drops groups whose account_id matches no account. The left
        // join keeps groups without a package.
        db.execSQL("CREATE VIEW view_groups AS SELECT groups._id AS _id, groups.account_id AS account_id, " + ACCOUNT_COLUMNS + ","
                + " groups.sourceid AS sourceid, groups.version AS version, groups.dirty AS dirty, groups.title AS title,"
                + " groups.title_res AS title_res, packages.package AS res_package, groups.notes AS notes, groups.system_id AS system_id,"
                + " groups.deleted AS deleted, groups.group_visible AS group_visible, groups.should_sync AS should_sync,"
                + " groups.auto_add AS auto_add, groups.favorites AS favorites, groups.group_is_read_only AS group_is_read_only,"
                + " groups.sync1 AS sync1, groups.sync2 AS sync2, groups.sync3 AS sync3, groups.sync4 AS sync4,"
                + " groups.custom_ringtone AS custom_ringtone, groups.group_order AS group_order, groups.creation_time AS creation_time,"
                + " groups.sec_custom_vibration AS sec_custom_vibration, groups.sec_custom_alert AS sec_custom_alert,"
                + " groups.sec_custom_dormant_group AS sec_custom_dormant_group, groups.sec_call_background AS sec_call_background,"
                + " accounts.sec_supports_uploading AS sec_supports_uploading"
                + " FROM groups JOIN accounts ON (groups.account_id=accounts._id) LEFT OUTER JOIN packages ON (groups.package_id=packages._id)");

        // Inner joins throughout, so a stream item whose raw contact has no contact row does not
        // appear.
        String streamItemsSelect = "SELECT stream_items._id AS _id, contacts._id AS contact_id, contacts.lookup AS contact_lookup, "
                + ACCOUNT_COLUMNS + ", stream_items.raw_contact_id AS raw_contact_id, raw_contacts.sourceid AS raw_contact_source_id,"
                + " stream_items.res_package AS res_package, stream_items.icon AS icon, stream_items.label AS label,"
                + " stream_items.text AS text, stream_items.timestamp AS timestamp, stream_items.comments AS comments,"
                + " stream_item_sync1, stream_item_sync2, stream_item_sync3, stream_item_sync4"
                + " FROM stream_items JOIN raw_contacts ON (stream_items.raw_contact_id=raw_contacts._id)"
                + " JOIN accounts ON (raw_contacts.account_id=accounts._id) JOIN contacts ON (raw_contacts.contact_id=contacts._id)";
        db.execSQL("CREATE VIEW view_stream_items AS " + streamItemsSelect);
        db.execSQL("CREATE VIEW view_stream_items_restricted AS " + streamItemsSelect + " WHERE raw_contacts.is_restricted=0");

        SecContactsDatabase.createUsageViews(db);

        // One row per keypad lookup row, joined through its raw contact to the contact. Display
        // names come from the keypad row's raw contact, not the contact's name raw contact.
        db.execSQL("CREATE VIEW view_dialer_keypad_lookup AS SELECT raw_contact_id, dialer_keypad_lookup.action_code AS action_code,"
                + " dialer_keypad_lookup.action_code_alt AS action_code_alt, action_code_type, contacts._id AS contact_id,"
                + DISPLAY_NAME_COLUMNS + "," + ACCOUNT_COLUMNS + ", contacts.starred AS starred, has_email, contacts.is_private AS is_private, "
                + "contacts.photo_id AS photo_id, contacts.photo_file_id AS photo_file_id, contacts.lookup AS lookup,"
                + " contacts.has_phone_number AS has_phone_number,"
                + " CAST(EXISTS (SELECT _id FROM visible_contacts WHERE contacts._id=visible_contacts._id) AS INTEGER) AS in_visible_group, "
                + SecContactsDatabase.photoUriSubquery("contacts._id") + ", " + SecContactsDatabase.photoThumbUriSubquery("contacts._id")
                + ", (CASE WHEN accounts.account_type='vnd.sec.contact.sim' OR accounts.account_type='vnd.sec.contact.sim2' THEN 1 ELSE 0 END ) AS is_sim, "
                + profileFlag()
                + " AS is_user_profile FROM dialer_keypad_lookup JOIN raw_contacts AS name_raw_contact  ON (raw_contact_id= name_raw_contact._id) JOIN accounts ON (name_raw_contact.account_id = accounts._id) JOIN contacts ON (contacts._id= name_raw_contact.contact_id)");
    }

    // The column lists and selects below are those of SecContactsDatabaseHelper.

    public String getContactsColumnDefs() {
        // Starts with a comma because createTables appends it right after the last built-in
        // contacts column.
        return ",single_is_restricted INTEGER NOT NULL DEFAULT 0,dirty_contact INTEGER NOT NULL DEFAULT 0,has_email INTEGER NOT NULL DEFAULT 0,link_count INTEGER,sec_custom_vibration TEXT,sec_custom_dormant_contact INTEGER NOT NULL DEFAULT 0, sec_custom_alert TEXT,link_accounts TEXT,is_private INTEGER NOT NULL DEFAULT 0,sec_led TEXT,sec_preferred_sim INTEGER,sec_call_background TEXT,sec_preferred_phone_account_name TEXT,sec_preferred_phone_account_id TEXT,sec_read_only_contacts INTEGER NOT NULL DEFAULT 0,sec_starred_order INTEGER,sec_preferred_video_call_account_name TEXT,sec_preferred_video_call_account_id TEXT";
    }

    public String getSecColumnDefinitions() {
        // Starts with a comma because it follows is_restricted in the raw_contacts definition.
        return ", creation_time LONG NOT NULL DEFAULT 0, sec_custom_vibration TEXT, sec_custom_alert TEXT,is_private INTEGER NOT NULL DEFAULT 0,sec_recently INTEGER NOT NULL DEFAULT 1,sec_led TEXT,sec_preferred_sim INTEGER,sec_in_trash INTEGER NOT NULL DEFAULT 0,sec_trash_timestamp INTEGER NOT NULL DEFAULT 0,sec_trash_caller_package TEXT,sec_call_background TEXT,sec_preferred_phone_account_name TEXT,sec_preferred_phone_account_id TEXT,sec_preferred_video_call_account_name TEXT,sec_preferred_video_call_account_id TEXT,sec_auto_delete_date LONG NOT NULL DEFAULT 0,sec_starred_order INTEGER,sec_restored_account_id TEXT";
    }

    public String getIsRestrictedColumnDef() {
        // The trailing comma is stripped by createTables before it is used.
        return "is_restricted INTEGER DEFAULT 0,";
    }

    public String getGroupExtraColumnDefs() {
        return ", custom_ringtone TEXT, group_order STRING DEFAULT NULL, creation_time LONG NOT NULL DEFAULT 0, sec_custom_vibration TEXT ,sec_custom_alert TEXT ,sec_custom_dormant_group INTEGER NOT NULL DEFAULT 0 ,sec_call_background TEXT ";
    }

    public String getSecNameColumnDef() {
        return "sec_name TEXT";
    }

    public String getKidsTriggerBody() {
        // Kids rows survive the delete of their photo or number data row. Only the reference is
        // set to null.
        return "   UPDATE kids     SET photo_id= null      WHERE photo_id=OLD._id;   UPDATE kids     SET number_data_id= null      WHERE number_data_id=OLD._id;";
    }

    public String getRawContactDeleteTriggerBody() {
        // Added to the raw_contacts delete trigger. It removes the keypad row, and the kids rows
        // when this was the contact's last raw contact. It also marks the contact dirty and lowers
        // its link_count by one.
        return "   DELETE FROM dialer_keypad_lookup     WHERE raw_contact_id=OLD._id;   DELETE FROM kids     WHERE contact_id=OLD.contact_id       AND (SELECT COUNT(*) FROM raw_contacts            WHERE contact_id=OLD.contact_id           )=1;   UPDATE contacts      SET dirty_contact = 1          ,link_count = link_count - 1      WHERE contacts._id     =OLD.contact_id;";
    }

    public String getAccountTypeAndDataSetAs(String str) {
        // The same CASE as ACCOUNT_COLUMNS, but under the caller's alias; buildContactsSelect uses
        // it as link_type1.
        return "(CASE WHEN accounts.data_set IS NULL THEN accounts.account_type ELSE accounts.account_type||'/'||accounts.data_set END) AS "
                + str;
    }

    public String getContactsColumns(String str) {
        // The caller's display-name list goes second, between custom_ringtone and the extra
        // columns.
        return "contacts.custom_ringtone AS custom_ringtone, " + str + ", " + getContactsExtraColumns()
                + ", 0 AS x_last_time_contacted, 0 AS last_time_contacted, contacts.send_to_voicemail AS send_to_voicemail, contacts.starred AS starred, contacts.pinned AS pinned, contacts.sec_starred_order AS sec_starred_order, 0 AS x_times_contacted, 0 AS times_contacted, dirty_contact, has_email, link_count, link_accounts,contacts.is_private AS is_private, contacts.sec_custom_vibration AS sec_custom_vibration, sec_custom_dormant_contact,contacts.sec_custom_alert AS sec_custom_alert,contacts.sec_led AS sec_led, contacts.sec_preferred_sim AS sec_preferred_sim,contacts.sec_call_background AS sec_call_background,contacts.sec_preferred_phone_account_name AS sec_preferred_phone_account_name,contacts.sec_preferred_phone_account_id AS sec_preferred_phone_account_id,contacts.sec_preferred_video_call_account_name AS sec_preferred_video_call_account_name,contacts.sec_preferred_video_call_account_id AS sec_preferred_video_call_account_id";
    }

    public String getContactsExtraColumns() {
        // photo_id and photo_file_id read as NULL when the contact's photo row belongs to a
        // coreapps account. Any other photo passes through unchanged.
        return "has_phone_number, name_raw_contact_id, lookup, (SELECT (CASE WHEN photo_id in (SELECT _id FROM data WHERE mimetype_id IN (SELECT _id FROM mimetypes WHERE mimetype='vnd.android.cursor.item/photo') AND raw_contact_id IN (SELECT raw_contacts._id FROM raw_contacts WHERE account_id IN (SELECT _id FROM accounts WHERE accounts.account_type='com.samsung.android.coreapps'))) THEN NULL ELSE photo_id END)) AS photo_id, (SELECT (CASE WHEN photo_id in (SELECT _id FROM data WHERE mimetype_id IN (SELECT _id FROM mimetypes WHERE mimetype='vnd.android.cursor.item/photo') AND raw_contact_id IN (SELECT raw_contacts._id FROM raw_contacts WHERE account_id IN (SELECT _id FROM accounts WHERE accounts.account_type='com.samsung.android.coreapps'))) THEN NULL ELSE photo_file_id END)) AS photo_file_id, CAST(EXISTS (SELECT _id FROM visible_contacts WHERE contacts._id=visible_contacts._id) AS INTEGER) AS in_visible_group, CAST(EXISTS (SELECT _id FROM default_directory WHERE contacts._id=default_directory._id) AS INTEGER) AS in_default_directory, status_update_id, contacts.contact_last_updated_timestamp";
    }

    /**
     * The first three lists are joined with commas. The fourth must be the full FROM clause,
     * starting with a space.
     */
    public String buildContactSelect(String str, String str2, String str3, String str4) {
        return "SELECT raw_contacts.contact_id AS _id, raw_contacts.contact_id AS contact_id, raw_contacts.deleted AS deleted,raw_contacts.metadata_dirty, raw_contacts.is_restricted AS is_restricted,"
                + str + ", " + str2 + ", " + str3 + ", sec_supports_uploading, " + SecContactsDatabase.photoUriSubquery("raw_contacts.contact_id")
                + ", " + SecContactsDatabase.photoThumbUriSubquery("raw_contacts.contact_id") + ", " + profileFlag()
                + " AS is_user_profile, raw_contacts._id AS raw_contact_id, raw_contacts.sec_restored_account_id AS sec_restored_account_id, data._id AS data_id,groups.sourceid AS group_sourceid,title,groups.custom_ringtone AS group_ringtone,groups.sec_custom_vibration AS group_vibration,groups.sec_custom_alert AS group_alert,groups.sec_custom_dormant_group AS group_dormant,groups.sec_call_background AS sec_group_call_background"
                + str4;
    }

    public String buildContactsSelect(String str) {
        // Has no FROM. Callers append their own join, such as CONTACTS_FROM or
        // getNameRawContactJoin.
        return "SELECT contacts._id AS _id," + getContactsColumns(str) + ", " + SecContactsDatabase.photoUriSubquery("contacts._id") + ", "
                + SecContactsDatabase.photoThumbUriSubquery("contacts._id") + ", " + getAccountTypeAndDataSetAs("link_type1") + "," + profileFlag()
                + " AS is_user_profile";
    }

    public String buildDataSelect(String str, String str2, String str3) {
        // The sync columns come before the data columns. The third argument must be the FROM
        // clause.
        return "SELECT data._id AS _id,raw_contact_id, contact_id, " + str2 + ", " + str
                + ", 0 AS x_last_time_contacted,0 AS x_times_contacted,0 AS last_time_contacted,0 AS times_contacted,creation_time,is_private,sec_in_trash"
                + str3;
    }

    public String buildDataSelectStatement(String str, String str2, String str3, String str4, String str5) {
        return "SELECT data._id AS _id,hash_id, raw_contact_id, raw_contacts.contact_id AS contact_id, sec_supports_uploading, "
                + str2 + ", " + str + ", " + str4 + ", " + str5 + ", " + str3 + ", " + SecContactsDatabase.photoUriSubquery("contacts._id") + ", "
                + SecContactsDatabase.photoThumbUriSubquery("contacts._id")
                + ", raw_contacts.creation_time AS creation_time,raw_contacts.is_private AS is_private,"
                + profileFlag()
                + " AS raw_contact_is_user_profile, groups.sourceid AS group_sourceid,groups.title FROM data JOIN mimetypes ON (data.mimetype_id=mimetypes._id) JOIN raw_contacts ON (data.raw_contact_id=raw_contacts._id) JOIN accounts ON (raw_contacts.account_id=accounts._id) JOIN contacts ON (raw_contacts.contact_id=contacts._id) JOIN raw_contacts AS name_raw_contact ON(name_raw_contact_id=name_raw_contact._id) LEFT OUTER JOIN packages ON (data.package_id=packages._id) LEFT OUTER JOIN groups ON (mimetypes.mimetype='vnd.android.cursor.item/group_membership' AND groups._id=data.data1)";
    }

    public String buildRawContactsSelect(String str, String str2) {
        // The raw_contacts select shared by the three raw contact views. Its FROM already joins
        // accounts, so callers add only a WHERE.
        return "SELECT raw_contacts._id AS _id,contact_id, aggregation_mode, raw_contact_is_read_only, deleted, raw_contacts.metadata_dirty, display_name_source, display_name, display_name_alt, phonetic_name, phonetic_name_style, sort_key, phonebook_label, phonebook_bucket, sort_key_alt, phonebook_label_alt, phonebook_bucket_alt, "
                + profileFlag() + " AS raw_contact_is_user_profile, " + str2 + ", creation_time, " + str
                + ", raw_contacts.is_private AS is_private, raw_contacts.sec_in_trash AS sec_in_trash, raw_contacts.sec_trash_timestamp AS sec_trash_timestamp, raw_contacts.sec_trash_caller_package AS sec_trash_caller_package, "
                + getPhotoIdColumn("photo_id") + ", " + getPhotoDataColumn("photo_file_id")
                + ", sec_supports_uploading FROM raw_contacts JOIN accounts ON (raw_contacts.account_id=accounts._id)";
    }

    public static String getPhotoDataColumn(String str) {
        // A scalar subquery, so with several photo rows for one raw contact SQLite returns the
        // first it finds. With none it returns NULL.
        return "(SELECT data14 FROM data WHERE mimetype_id IN (SELECT _id FROM mimetypes WHERE mimetype='vnd.android.cursor.item/photo') AND raw_contact_id = raw_contacts._id) AS "
                + str;
    }

    public static String getPhotoIdColumn(String str) {
        // Same lookup as getPhotoDataColumn, but it returns the photo row's id instead of data14.
        return "(SELECT _id FROM data WHERE mimetype_id IN (SELECT _id FROM mimetypes WHERE mimetype='vnd.android.cursor.item/photo') AND raw_contact_id = raw_contacts._id) AS "
                + str;
    }

    public String getNameRawContactJoin() {
        // Carries its own WHERE. A caller adding a filter must continue with AND, not WHERE.
        return " FROM contacts JOIN raw_contacts AS name_raw_contact ON(name_raw_contact_id= name_raw_contact._id) JOIN accounts ON ( name_raw_contact.account_id =accounts._id) WHERE sec_read_only_contacts =0";
    }

    public String getDataColumnList() {
        return "is_primary, is_super_primary, data_version, data.package_id,data.mimetype_id,mimetype AS mimetype, is_read_only, data1, data2, data3, data4, data5, data6, data7, data8, data9, data10, data11, data12, data13, data14, data15, carrier_presence, preferred_phone_account_component_name, preferred_phone_account_id, data_sync1, data_sync2, data_sync3, data_sync4";
    }

    public String getSyncColumns() {
        return "sourceid,backup_id,version,raw_contacts.dirty AS dirty,raw_contacts.sync1 AS sync1,raw_contacts.sync2 AS sync2,raw_contacts.sync3 AS sync3,raw_contacts.sync4 AS sync4";
    }

    public String getDataJoinClause() {
        return " FROM data JOIN mimetypes ON (data.mimetype_id=mimetypes._id) JOIN raw_contacts ON (data.raw_contact_id=raw_contacts._id)";
    }

    public String getRawContactsJoinClause() {
        return " FROM raw_contacts JOIN accounts ON (raw_contacts.account_id=accounts._id) JOIN contacts ON (raw_contacts.contact_id=contacts._id) JOIN raw_contacts AS name_raw_contact ON(name_raw_contact_id=name_raw_contact._id) LEFT OUTER JOIN data ON (data.raw_contact_id=raw_contacts._id) LEFT OUTER JOIN packages ON (data.package_id=packages._id) LEFT OUTER JOIN mimetypes ON (data.mimetype_id=mimetypes._id) LEFT OUTER JOIN groups ON (mimetypes.mimetype='vnd.android.cursor.item/group_membership' AND groups._id=data.data1)";
    }

    public String getDataViewSql() {
        // A complete select with no WHERE. view_data_with_trash adds its own filter after it.
        return "SELECT raw_contact_id, raw_contact_id AS name_raw_contact_id, raw_contacts.starred AS starred,raw_contacts.contact_id AS contact_id, sec_supports_uploading, accounts.account_name AS account_name,accounts.account_type AS account_type,accounts.data_set AS data_set,(CASE WHEN accounts.data_set IS NULL THEN accounts.account_type ELSE accounts.account_type||'/'||accounts.data_set END) AS account_type_and_data_set,raw_contacts.dirty AS dirty,raw_contacts.version AS version,raw_contacts.sourceid AS sourceid,(CASE WHEN data.mimetype_id IS NULL THEN data._id ELSE NULL END) AS photo_id,data._id AS _id,data1, data2, data3, data4, data5, data6, data7, data8, data9, data10, data11, data12, data13, data14, data15, data_sync1, data_sync2, data_sync3, data_sync4, data_version, is_primary, is_super_primary, mimetype AS mimetype, package AS res_package,groups.sourceid AS group_sourceid,raw_contacts.custom_ringtone AS custom_ringtone,raw_contacts.sec_custom_vibration AS sec_custom_vibration,raw_contacts.sec_custom_alert AS sec_custom_alert,raw_contacts.sec_in_trash AS sec_in_trash,raw_contacts.sec_trash_timestamp AS sec_trash_timestamp,raw_contacts.sec_trash_caller_package AS sec_trash_caller_package,raw_contacts.sec_call_background AS sec_call_background,raw_contacts.sec_preferred_sim AS sec_preferred_sim,raw_contacts.sec_preferred_phone_account_name AS sec_preferred_phone_account_name,raw_contacts.sec_preferred_phone_account_id AS sec_preferred_phone_account_id,raw_contacts.sec_preferred_video_call_account_name AS sec_preferred_video_call_account_name,raw_contacts.sec_preferred_video_call_account_id AS sec_preferred_video_call_account_id,groups.title FROM data JOIN mimetypes ON (data.mimetype_id=mimetypes._id) JOIN raw_contacts ON (data.raw_contact_id=raw_contacts._id) JOIN accounts ON (raw_contacts.account_id=accounts._id) LEFT OUTER JOIN packages ON (data.package_id=packages._id) LEFT OUTER JOIN groups ON (mimetypes.mimetype='vnd.android.cursor.item/group_membership' AND groups._id=data.data1)";
    }

    // ---- properties ----

    public String getProperty(String key, String defaultValue) {
        // Uses the readable database, so reading a property never needs write access.
        return getProperty(getReadableDatabase(), key, defaultValue);
    }

    public static String getProperty(SQLiteDatabase db, String key, String defaultValue) {
        Cursor c = db.query("properties", new String[]{"property_value"}, "property_key=?", new String[]{key}, null, null, null);
        try {
            // Both a missing row and a NULL value give the default.
            return c.moveToFirst() && !c.isNull(0) ? c.getString(0) : defaultValue;
        } finally {
            c.close();
        }
    }

    public void setProperty(String key, String value) {
        setProperty(getWritableDatabase(), key, value);
    }

    public static void setProperty(SQLiteDatabase db, String key, String value) {
        ContentValues values = new ContentValues();
        values.put("property_key", key);
        values.put("property_value", value);
        // property_key is the primary key, so replace overwrites an older value and each key keeps
        // one row.
        db.replace("properties", null, values);
    }

    // ---- mimetypes ----

    private static long queryMimetypeId(SQLiteDatabase db, String mimetype) {
        Cursor c = db.query("mimetypes", new String[]{"_id"}, "mimetype=?", new String[]{mimetype}, null, null, null);
        try {
            // -1 means no such mimetype. It is never cached.
            return c.moveToFirst() ? c.getLong(0) : -1L;
        } finally {
            c.close();
        }
    }

    private long lookupOrInsertMimetype(SQLiteDatabase db, String mimetype) {
        long id = queryMimetypeId(db, mimetype);
        if (id == -1L) {
            ContentValues values = new ContentValues();
            values.put("mimetype", mimetype);
            // A failed insert, for example when the unique index already holds the mimetype,
            // returns -1. The query after it then picks up the existing row.
            id = db.insert("mimetypes", null, values);
            if (id == -1L) {
                id = queryMimetypeId(db, mimetype);
            }
        }
        if (id != -1L) {
            // Only a valid id is cached, so a lookup that failed twice is retried on the next
            // call.
            mimetypeCache.put(mimetype, id);
        }
        return id;
    }

    /** The id of the mimetype, inserting the mimetype on first use; -1 for a null mimetype. */
    public long getMimeTypeId(String mimetype) {
        if (mimetype == null) {
            return -1L;
        }
        Long cached = mimetypeCache.get(mimetype);
        if (cached != null) {
            // A hit skips the database entirely. Ids stay valid until the next open or close
            // clears the cache.
            return cached;
        }
        // Needs the writable database, because a mimetype not yet known is inserted here.
        return lookupOrInsertMimetype(getWritableDatabase(), mimetype);
    }

    public long getMimeTypeId(SQLiteDatabase db, String mimetype) {
        if (mimetype == null) {
            return -1L;
        }
        Long cached = mimetypeCache.get(mimetype);
        // Works on the caller's database, so it can run inside a transaction or during onCreate
        // without opening another connection.
        return cached != null ? cached : lookupOrInsertMimetype(db, mimetype);
    }

    public long getMimeTypeIdForPhone() {
        return getMimeTypeId(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
    }

    public long getPhoneMimeTypeId() {
        return getMimeTypeIdForPhone();
    }

    public long getMimeTypeIdForEmail() {
        return getMimeTypeId(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
    }

    public long getEmailMimeTypeId() {
        return getMimeTypeIdForEmail();
    }

    public long getNameMimeTypeId() {
        return getMimeTypeId(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
    }

    // ---- views chosen per caller ----

    /**
     * The view kind of SecContactsDatabase: 1 by the caller's trust, 2 restricted, 3 with trashed
     * rows. The trash flag wins over the restriction.
     */
    public int resolveViewType(boolean restricted, boolean inTrash) {
        // Restricted with inTrash gives 3, restricted alone gives 2, neither gives 1.
        if (inTrash) {
            return 3;
        }
        if (restricted) {
            return 2;
        }
        return 1;
    }

    public int getDataViewIndex(boolean restricted, boolean inTrash) {
        return resolveViewType(restricted, inTrash);
    }

    // ---- phone lookup ----

    /**
     * The last min-match digits of a normalized number (the country's min match length), after a
     * trailing '#' is dropped; a shorter number is kept whole.
     */
    public static String toMinMatch(String normalizedNumber) {
        if (normalizedNumber == null) {
            return null;
        }
        String number = normalizedNumber;
        // Only one trailing '#' is removed.
        if (number.endsWith("#")) {
            number = number.substring(0, number.length() - 1);
        }
        int minMatch = LoadCscFeatureUtils.getInstance().getMinMatch();
        // A minimum of 0 or less returns the number whole. For example, with 7, "+821012345678#"
        // becomes "+821012345678" and then "2345678".
        if (minMatch <= 0 || number.length() <= minMatch) {
            return number;
        }
        return number.substring(number.length() - minMatch);
    }

    /**
     * The last length digits of the number after one trailing '#' is dropped, or null when the
     * number is empty or shorter.
     */
    public String getNumberSuffix(int length, String normalizedNumber) {
        if (normalizedNumber == null || normalizedNumber.isEmpty()) {
            return null;
        }
        String number = normalizedNumber;
        // Only the final '#' goes, so "5551234#" with length 4 gives "1234", while "12" with
        // length 4 gives null.
        if (number.charAt(number.length() - 1) == '#') {
            number = number.substring(0, number.length() - 1);
        }
        int start = number.length() - length;
        if (start < 0) {
            return null;
        }
        return number.substring(start);
    }

    /**
     * Tables of a phone lookup: the raw contacts (with their contact as contacts_view when
     * joinContacts), the phone_lookup rows whose number ends with the min match as lookup (with
     * its normalized number and length), and data.
     */
    public void appendPhoneLookupTables(StringBuilder sb, String minMatch, boolean joinContacts) {
        // Builds a comma-joined FROM list of raw_contacts, the lookup subquery and data. The join
        // conditions come from appendPhoneLookupSelection, so the two must be used together.
        sb.append("raw_contacts");
        if (joinContacts) {
            sb.append(" JOIN " + views.getContactView(false) + " contacts_view ON (contacts_view._id = raw_contacts.contact_id)");
        }
        sb.append(", (SELECT data_id, normalized_number, length(normalized_number) AS len FROM phone_lookup"
                + " WHERE (phone_lookup.normalized_number GLOB ");
        // A null minMatch gives the pattern "*", so the subquery then keeps every phone_lookup
        // row.
        DatabaseUtils.appendEscapedSQLString(sb, "*" + (minMatch == null ? "" : minMatch));
        sb.append(")) AS lookup, data");
    }

    /**
     * The join of the lookup tables and the match: the same normalized number, the same E.164
     * number in data4, or the same min match.
     */
    public void appendPhoneLookupSelection(StringBuilder sb, String number, String numberE164) {
        // Ties the lookup, data and raw_contacts of the FROM list together before the OR'ed match.
        sb.append("lookup.data_id=data._id AND data.raw_contact_id=raw_contacts._id AND (");
        sb.append("lookup.normalized_number = ");
        // A null number is compared as the empty string, so this first alternative matches only
        // empty normalized numbers.
        DatabaseUtils.appendEscapedSQLString(sb, number == null ? "" : number);
        if (!TextUtils.isEmpty(numberE164)) {
            sb.append(" OR data.data4 = ");
            DatabaseUtils.appendEscapedSQLString(sb, numberE164);
        }
        // The min-match alternative is added only when the number is non-empty after the trailing
        // '#' is dropped.
        String minMatch = toMinMatch(number);
        if (!TextUtils.isEmpty(minMatch)) {
            sb.append(" OR lookup.normalized_number GLOB ");
            DatabaseUtils.appendEscapedSQLString(sb, "*" + minMatch);
        }
        sb.append(")");
    }

    /**
     * Selection of the contacts with the SIP address; the address is the returned argument.
     */
    public String[] buildSipContactQuery(StringBuilder sb, String sipAddress) {
        // upper() on both sides makes the match case-insensitive. The SIP mimetype id is written
        // into the SQL as a number, and it is inserted on first use.
        sb.append("upper(data1)=upper(?) AND mimetype_id=").append(getMimeTypeId(ContactsContract.CommonDataKinds.SipAddress.CONTENT_ITEM_TYPE));
        return new String[]{sipAddress};
    }

    public boolean getUseStrictPhoneNumberComparisonForTest() {
        return useStrictPhoneNumberComparison;
    }

    public void setUseStrictPhoneNumberComparisonForTest(boolean strict) {
        useStrictPhoneNumberComparison = strict;
    }

    // ---- name lookup ----

    public void insertNameLookup(long rawContactId, long dataId, int lookupType, String name) {
        // An empty or null name writes nothing.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("raw_contact_id", rawContactId);
        values.put("data_id", dataId);
        values.put("name_type", lookupType);
        values.put("normalized_name", name);
        // CONFLICT_IGNORE drops a duplicate of the primary key without an error.
        getWritableDatabase().insertWithOnConflict("name_lookup", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /** A name row was deleted or its name changed: its lookup rows go. */
    public void onNameRowChanged(long dataId) {
        // Removes every name_lookup row of the data row, whatever its type.
        getWritableDatabase().delete("name_lookup", "data_id=?", new String[]{String.valueOf(dataId)});
    }

    private static void bindLookup(SQLiteStatement stmt, long rawContactId, long dataId, int lookupType, String name) {
        // The bind positions follow the column order the caller's statement declares. Each call
        // overwrites all four bindings before executing.
        stmt.bindLong(1, rawContactId);
        stmt.bindLong(2, dataId);
        stmt.bindLong(3, lookupType);
        stmt.bindString(4, name);
        stmt.executeInsert();
    }

    /**
     * The name lookup rows of every structured name, through the name lookup builder. stmt binds
     * (raw_contact_id, data_id, name_type, normalized_name).
     */
    public void insertStructuredNameLookup(SQLiteDatabase db, final SQLiteStatement stmt) {
        // A builder that writes through the caller's prepared statement instead of single inserts.
        // Empty names are skipped.
        NameLookupBuilder builder = new NameLookupBuilder(new SecNameSplitter()) {
            @Override
            public void insertLookupRow(long rawContactId, long dataId, int lookupType, String name) {
                if (!TextUtils.isEmpty(name)) {
                    bindLookup(stmt, rawContactId, dataId, lookupType, name);
                }
            }

            @Override
            public String[] expandAlternatives(String namePart) {
                // Null means a name part has no alternatives, so only the variants the builder
                // itself derives are written.
                return null;
            }
        };
        // data10 holds the name's style mode. Names whose data1 is NULL are not read.
        Cursor c = db.rawQuery("SELECT data._id, data.raw_contact_id, data1, data10 FROM data WHERE mimetype_id=? AND data1 NOT NULL",
                new String[]{String.valueOf(getNameMimeTypeId())});
        try {
            while (c.moveToNext()) {
                // A NULL mode is treated as 0.
                int mode = c.isNull(3) ? 0 : c.getInt(3);
                String name = c.getString(2);
                // With multi-pinyin search on, names longer than 250 characters are cut to 250
                // before any lookup rows are built.
                if (com.android.providers.contacts.util.sec.LoadCscFeatureUtils.getInstance().getEnableMultiPinyinSearch()
                        && name.length() > 250) {
                    name = name.substring(0, 250);
                }
                // Arguments are raw contact id then data id, taken from columns 1 and 0 of the
                // query.
                builder.insertNameVariants(c.getLong(1), c.getLong(0), name, mode);
                // The keypad pinyin, stroke and bopomofo rows and the polyphone rows, as the
                // structured-name handler writes them.
                if (com.android.providers.contacts.util.sec.DeviceFeatureFlags.isChina()) {
                    builder.insertPinyinLookup(c.getLong(1), c.getLong(0), name);
                }
                if (com.android.providers.contacts.util.sec.LoadCscFeatureUtils.getInstance().getEnableMultiPinyinSearch()) {
                    builder.insertPolyphoneLookup(c.getLong(1), c.getLong(0), name);
                }
            }
        } finally {
            c.close();
        }
    }

    public void insertNicknameLookup(SQLiteDatabase db, SQLiteStatement stmt) {
        // Nicknames use the same simple path as organizations: one normalized row per data1.
        insertSimpleNameLookup(db, stmt, ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE, NAME_LOOKUP_NICKNAME);
    }

    public void insertOrganizationLookup(SQLiteDatabase db, SQLiteStatement stmt) {
        insertSimpleNameLookup(db, stmt, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE, NAME_LOOKUP_ORGANIZATION);
    }

    /**
     * Writes one row per data row, holding the sort key of data1. Rows whose sort key is empty
     * write nothing.
     */
    private void insertSimpleNameLookup(SQLiteDatabase db, SQLiteStatement stmt, String mimetype, int lookupType) {
        Cursor c = db.rawQuery("SELECT _id, raw_contact_id, data1 FROM data WHERE mimetype_id=? AND data1 NOT NULL",
                new String[]{String.valueOf(getMimeTypeId(mimetype))});
        try {
            while (c.moveToNext()) {
                String normalized = NameNormalizer.toSortKey(c.getString(2));
                if (!TextUtils.isEmpty(normalized)) {
                    bindLookup(stmt, c.getLong(1), c.getLong(0), lookupType, normalized);
                }
            }
        } finally {
            c.close();
        }
    }

    /** After a rebuild of name_lookup: its type index is made anew when rebuildIndex. */
    public void completeNameLookup(SQLiteDatabase db, boolean rebuildIndex) {
        // Only recreates the index; the rows themselves must already have been written.
        if (rebuildIndex) {
            recreateNameLookupIndex(db);
        }
    }

    /**
     * The locale changed: the collators follow it, the sort keys are taken again from the names,
     * and the name lookup and search index are marked for rebuilding.
     */
    public void updateLocaleSpecificData(SQLiteDatabase db) {
        // The collators are refreshed before the sort keys are reset, so later sorting uses the
        // new locale.
        NameNormalizer.refreshCollators();
        // Copies the display names into the sort keys for every raw contact.
        db.execSQL("UPDATE raw_contacts SET sort_key=display_name, sort_key_alt=display_name_alt");
        // Both properties are set to "0" in the same database as the sort-key update.
        setProperty(db, "name_lookup", "0");
        setProperty(db, "search_index", "0");
        AppLog.info(TAG, "Locale specific data updated for " + NameNormalizer.getCollatorLocale());
    }

    /** Work scheduled on the helper: the planner statistics are refreshed. */
    public void runScheduledTask() {
        SQLiteDatabase db = getWritableDatabase();
        // Refreshes the query planner statistics for every table and index.
        db.execSQL("ANALYZE");
    }

    // ---- small helpers of the query code ----

    /** Whether the projection (null: all columns) holds the column. */
    public static boolean projectionContains(String column, String[] projection) {
        // A null projection means every column, so the answer is always true.
        if (projection == null) {
            return true;
        }
        for (String name : projection) {
            if (column.equals(name)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the projection (null: all columns) holds any of the columns. */
    public static boolean isInProjection(String[] projection, String... columns) {
        if (projection == null) {
            return true;
        }
        for (String column : columns) {
            if (projectionContains(column, projection)) {
                return true;
            }
        }
        return false;
    }

    public static boolean containsAnyColumn(String[] projection, String[] columns) {
        // Another name for isInProjection; a null projection gives true.
        return isInProjection(projection, columns);
    }

    /** The address part of an e-mail text, or null when it has none. */
    public static String normalizeEmail(String email) {
        if (email == null) {
            return null;
        }
        // A text such as a display name followed by an address in angle brackets yields just the
        // address.
        Rfc822Token[] tokens = Rfc822Tokenizer.tokenize(email.trim());
        // Whitespace-only input gives no tokens and returns null.
        if (tokens.length == 0) {
            return null;
        }
        String address = tokens[0].getAddress();
        // Only the first token's address is used. An empty address returns null.
        return TextUtils.isEmpty(address) ? null : address.trim();
    }

    public String normalizeEmailAddress(String email) {
        return normalizeEmail(email);
    }

    public String exceptionMessage(Uri uri, String message) {
        // Appends the URI to the message, for example "bad selection; URI: " and then the URI.
        return message + "; URI: " + uri;
    }

    /**
     * Moves the preferred phone account of telephony phone rows from the SIM's ICC id to its
     * subscription id. Rows whose SIM is not active stay pending until it is.
     */
    public final class PhoneAccountMigrator {
        /**
         * An inner class, so its queries run on the enclosing helper's databases.
         */
        public final SubscriptionManager subscriptionManager;

        PhoneAccountMigrator(Context context) {
            // getSystemService may return null; migratePendingAccounts then does nothing.
            this.subscriptionManager = context.getSystemService(SubscriptionManager.class);
        }

        /** A receiver for registered phone accounts is needed while rows wait. */
        public boolean isEnabled() {
            // Reads the database on every call. The answer follows the pending rows rather than a
            // stored flag.
            return hasPendingMigration();
        }

        public boolean hasPendingMigration() {
            return DatabaseUtils.longForQuery(getReadableDatabase(),
                    "SELECT COUNT(*) FROM data WHERE is_preferred_phone_account_migration_pending=1", null) > 0;
        }

        /** Marks the telephony rows pending and migrates those whose SIM is active. */
        public void migratePhoneAccountHandles(SQLiteDatabase db) {
            ContentValues values = new ContentValues();
            values.put("is_preferred_phone_account_migration_pending", 1);
            // Marks only telephony rows not yet pending whose account id is longer than three
            // characters. For example, an id of "12" is left as it is.
            db.update("data", values, "preferred_phone_account_component_name=? AND is_preferred_phone_account_migration_pending=0"
                    + " AND preferred_phone_account_id NOT NULL AND length(preferred_phone_account_id) > 3",
                    new String[]{TELEPHONY_COMPONENT_NAME});
            // Rows whose SIM is not active stay marked. A later call to migratePendingAccounts can
            // pick them up.
            migratePendingAccounts(db);
        }

        public void migratePendingAccounts(SQLiteDatabase db) {
            List<SubscriptionInfo> subscriptions = subscriptionManager != null
                    ? subscriptionManager.getActiveSubscriptionInfoList() : null;
            // With no active subscription list, nothing changes and all marked rows stay pending.
            if (subscriptions == null) {
                return;
            }
            for (SubscriptionInfo info : subscriptions) {
                // Subscriptions without an ICC id cannot match any row and are skipped.
                if (info.getIccId() != null) {
                    migrateIccIdToSubId(db, info.getIccId(), String.valueOf(info.getSubscriptionId()));
                }
            }
        }

        public int migrateIccIdToSubId(SQLiteDatabase db, String iccId, String subId) {
            ContentValues values = new ContentValues();
            values.put("preferred_phone_account_id", subId);
            values.put("is_preferred_phone_account_migration_pending", 0);
            // Only pending telephony rows with exactly this ICC id change. The count returned may
            // be 0.
            int count = db.update("data", values, "preferred_phone_account_id=? AND preferred_phone_account_component_name=?"
                    + " AND is_preferred_phone_account_migration_pending=1", new String[]{iccId, TELEPHONY_COMPONENT_NAME});
            AppLog.info(TAG, "migrateIccIdToSubId subId(" + subId + ") : " + count);
            return count;
        }
    }
}
