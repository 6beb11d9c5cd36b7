package app.calllog;

import android.accounts.Account;
import android.accounts.OnAccountsUpdateListener;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MergeCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.os.Trace;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.SubscriptionManager;
import android.text.TextUtils;

import com.android.providers.contacts.ContactsDatabaseHelper;
import com.android.providers.contacts.ContactMover;
import com.android.providers.contacts.DefaultAccountManager;
import com.android.providers.contacts.util.sec.KnoxUtils;
import com.android.providers.contacts.util.sec.PathUriMatcher;
import com.android.providers.contacts.sec.ProjectionMap;

import aggregation.ContactAggregator;
import aggregation.ProfileAggregator;
import app.analytics2.AnalyticsUtils;
import app.calllog.log.AppLog;
import app.lanvalin.EventLog;
import cache.CacheHolder;
import com.android.providers.contacts.sec.queryhelper.common.base.SecQueryLocalParams;
import com.android.vcard.VCardComposer;
import com.samsung.android.providers.contacts.SamsungContactsProvider2;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The contacts provider on com.android.contacts. onCreate opens the contacts database
 * (createDatabaseHelper), fills the data-row handlers (registerHandlers) and hands over to
 * setUpProvider, which the vendor subclass fills in. Queries on the standard paths run here on
 * the views; every other match goes to the subclass's buildQueryForUri first, which either answers
 * with a cursor, or prepares the query builder, or clears the handled flag of the QueryParams.
 * Background work is scheduled by number through initUriType and runs in ContactsBackgroundTask.
 */
public abstract class ContactsProvider extends SecDatabaseConnection implements OnAccountsUpdateListener {
    public static final String TAG = "ContactsProvider";

    /** The version stored under the aggregation_v2 property once the background upgrade has run. */
    public static final int AGGREGATION_VERSION = 2;

    // Standard ContactsContract paths; the vendor paths are added by ContactsProviderHelper.addUriMatches.
    public static final int CONTACTS = 1000;
    public static final int CONTACTS_ID = 1001;
    public static final int CONTACTS_FILTER = 1005;
    public static final int CONTACTS_AS_VCARD = 1015;
    public static final int RAW_CONTACTS = 2002;
    public static final int RAW_CONTACTS_ID = 2003;
    public static final int DATA = 3000;
    public static final int DATA_ID = 3001;
    public static final int PHONES = 3002;
    public static final int PHONES_FILTER = 3004;
    public static final int EMAILS = 3005;
    /** data/usagefeedback/<data ids>?type=call|long_text|short_text: the usage of data rows (DataUsageFeedback). */
    public static final int DATA_USAGE_FEEDBACK_ID = 3007;
    /** data/emails/lookup/*: the e-mail rows of one address (the call log's look-up of a message's sender). */
    public static final int EMAILS_LOOKUP = 3006;
    /** contacts/lookup/{key}/#: a contact by its lookup URI. */
    public static final int CONTACTS_LOOKUP_ID = 1002;
    public static final int PHONE_LOOKUP = 4000;
    public static final int PHONE_LOOKUP_ENTERPRISE = 4001;
    public static final int GROUPS = 10000;
    public static final int GROUPS_ID = 10001;
    public static final int PROFILE = 19000;
    public static final int PROFILE_AS_VCARD = 19004;
    public static final int PROFILE_RAW_CONTACT_ENTITIES = 19010;

    public static final PathUriMatcher uriMatcher = new PathUriMatcher();
    public static final PathUriMatcher sUriMatcher = uriMatcher;

    /** Phone-lookup columns over raw_contacts, the contacts view (contacts_view) and data. */
    public static final HashMap<String, String> projectionMap = new HashMap<>();
    public static final HashMap<String, String> phoneLookupProjectionMap = projectionMap;

    /** Usage columns that are summed over a contact's data rows. */
    public static final String[] AGGREGATION_COLUMNS = {"times_used", "last_time_used", "x_times_used", "x_last_time_used", "usage_point"};

    /** Data-view columns, each under its own name. */
    public static final ProjectionMap DATA_PROJECTION_MAP = new ProjectionMap();
    /** The data-view columns and the usage sums of the sec_data_usage_stat join. */
    public static final ProjectionMap AGGREGATED_DATA_PROJECTION_MAP = new ProjectionMap();
    /** Raw-contact columns for the trash search, primary and alternative name order. */
    public static final ProjectionMap TRASH_SEARCH_PROJECTION_MAP = new ProjectionMap();
    public static final ProjectionMap TRASH_SEARCH_ALT_PROJECTION_MAP = new ProjectionMap();

    /** Number of id columns the last filterProjection added on this thread. */
    private static final ThreadLocal<Integer> addedIdColumns = new ThreadLocal<>();

    /** The provider the host created last; the static queries run on it. */
    public static ContactsProvider instance;

    static {
        String authority = ContactsContract.AUTHORITY;
        uriMatcher.addURI(authority, "contacts", CONTACTS);
        uriMatcher.addURI(authority, "contacts/#", CONTACTS_ID);
        uriMatcher.addURI(authority, "contacts/filter", CONTACTS_FILTER);
        uriMatcher.addURI(authority, "contacts/filter/*", CONTACTS_FILTER);
        uriMatcher.addURI(authority, "contacts/as_vcard/*", CONTACTS_AS_VCARD);
        uriMatcher.addURI(authority, "raw_contacts", RAW_CONTACTS);
        uriMatcher.addURI(authority, "raw_contacts/#", RAW_CONTACTS_ID);
        uriMatcher.addURI(authority, "data", DATA);
        uriMatcher.addURI(authority, "data/#", DATA_ID);
        uriMatcher.addURI(authority, "data/phones", PHONES);
        uriMatcher.addURI(authority, "data/phones/filter", PHONES_FILTER);
        uriMatcher.addURI(authority, "data/phones/filter/*", PHONES_FILTER);
        uriMatcher.addURI(authority, "data/emails", EMAILS);
        uriMatcher.addURI(authority, "data/emails/lookup/*", EMAILS_LOOKUP);
        uriMatcher.addURI(authority, "data/usagefeedback/*", DATA_USAGE_FEEDBACK_ID);
        uriMatcher.addURI(authority, "contacts/lookup/*/#", CONTACTS_LOOKUP_ID);
        uriMatcher.addURI(authority, "phone_lookup/*", PHONE_LOOKUP);
        uriMatcher.addURI(authority, "phone_lookup_enterprise/*", PHONE_LOOKUP_ENTERPRISE);
        uriMatcher.addURI(authority, "groups", GROUPS);
        uriMatcher.addURI(authority, "groups/#", GROUPS_ID);
        uriMatcher.addURI(authority, "profile", PROFILE);
        uriMatcher.addURI(authority, "profile/as_vcard", PROFILE_AS_VCARD);
        uriMatcher.addURI(authority, "profile/raw_contact_entities", PROFILE_RAW_CONTACT_ENTITIES);
        // The profile's raw contacts and data rows (the profile cache restores into profile/data).
        uriMatcher.addURI(authority, "profile/raw_contacts", RAW_CONTACTS);
        uriMatcher.addURI(authority, "profile/data", DATA);
        ContactsProviderHelper.addUriMatches(uriMatcher);

        for (String column : new String[]{"lookup", "display_name", "display_name_alt", "photo_id", "photo_file_id",
                "photo_uri", "photo_thumb_uri", "custom_ringtone", "has_phone_number", "send_to_voicemail",
                "starred", "in_visible_group", "in_default_directory", "last_time_contacted", "times_contacted"}) {
            projectionMap.put(column, "contacts_view." + column + " AS " + column);
        }
        projectionMap.put("_id", "contacts_view._id AS _id");
        projectionMap.put("contact_id", "contacts_view._id AS contact_id");
        projectionMap.put("data_id", "data._id AS data_id");
        projectionMap.put("number", "data.data1 AS number");
        projectionMap.put("type", "data.data2 AS type");
        projectionMap.put("label", "data.data3 AS label");
        projectionMap.put("normalized_number", "data.data4 AS normalized_number");

        String[] dataColumns = {"_id", "raw_contact_id", "contact_id", "mimetype", "data1", "data2", "data3", "data4",
                "data5", "data6", "data7", "data8", "data9", "data10", "data11", "data12", "data13", "data14", "data15",
                "data_version", "is_primary", "is_super_primary", "is_read_only", "account_name", "account_type",
                "data_set", "account_type_and_data_set", "display_name", "display_name_alt", "display_name_source",
                "phonetic_name", "sort_key", "sort_key_alt", "lookup", "photo_id", "photo_file_id", "starred",
                "in_visible_group", "in_default_directory", "has_phone_number", "custom_ringtone", "send_to_voicemail"};
        for (String column : dataColumns) {
            ProjectionMap.putColumn(DATA_PROJECTION_MAP, column, column);
            ProjectionMap.putColumn(AGGREGATED_DATA_PROJECTION_MAP, column, column);
        }
        for (String column : AGGREGATION_COLUMNS) {
            ProjectionMap.putColumn(DATA_PROJECTION_MAP, column, "sec_data_usage_stat." + column + " AS " + column);
            ProjectionMap.putColumn(AGGREGATED_DATA_PROJECTION_MAP, column, "SUM(sec_data_usage_stat." + column + ") AS " + column);
        }

        String[] rawColumns = {"_id", "contact_id", "account_name", "account_type", "data_set", "sourceid", "version",
                "dirty", "deleted", "starred", "custom_ringtone", "send_to_voicemail", "display_name_source",
                "phonetic_name", "sec_in_trash", "sec_trash_timestamp", "sec_trash_caller_package"};
        for (String column : rawColumns) {
            ProjectionMap.putColumn(TRASH_SEARCH_PROJECTION_MAP, column, column);
            ProjectionMap.putColumn(TRASH_SEARCH_ALT_PROJECTION_MAP, column, column);
        }
        String[][] nameColumns = {{"display_name", "display_name_alt"}, {"display_name_alt", "display_name"},
                {"sort_key", "sort_key_alt"}, {"sort_key_alt", "sort_key"}};
        for (String[] pair : nameColumns) {
            ProjectionMap.putColumn(TRASH_SEARCH_PROJECTION_MAP, pair[0], pair[0]);
            ProjectionMap.putColumn(TRASH_SEARCH_ALT_PROJECTION_MAP, pair[0], pair[1] + " AS " + pair[0]);
        }
    }

    // Databases. The contacts database helper under its several names, and the helper of the
    // database the calling thread works on (contacts or one of the profiles).
    public ContactsDatabaseHelper databaseHelper;
    public ContactsDatabaseHelper contactsDbHelper;
    public ContactsDatabaseHelper auxDbHelper;
    public ContactsDatabaseHelper databaseHelperForTest;
    public LocalProfileDatabaseHelper localProfileDatabaseHelper;
    public final ThreadLocal<ContactsDatabaseHelper> dbHelperLocal = new ThreadLocal<>();
    public final ThreadLocal<ContactsDatabaseHelper> dbHelperRef = dbHelperLocal;
    public final ThreadLocal<ContactsDatabaseHelper> dbHelperHolder = dbHelperLocal;
    public final ThreadLocal<ContactsDatabaseHelper> dbHelperThreadLocal = dbHelperLocal;
    public final ThreadLocal<ContactsDatabaseHelper> contactsDatabaseHelper = dbHelperLocal;
    /** True on a thread that works on a profile database. */
    public final ThreadLocal<Boolean> profileFlag = new ThreadLocal<>();

    // Per-thread state that follows the profile mode.
    public final ThreadLocal contactAggregatorLocal = new ThreadLocal<>();
    public final ThreadLocal rowContextHolder = contactAggregatorLocal;
    public final ThreadLocal aggregatorLocal = new ThreadLocal<>();
    public final ThreadLocal settingsLocal = new ThreadLocal<>();
    /** The calling thread's transaction context (the raw contacts and contacts it changed). */
    public final ThreadLocal sessionHolder = ThreadLocal.withInitial(ContactIndexer::new);
    public final ThreadLocal contactIndexerHolder = sessionHolder;

    // Helpers and parts that setUpProvider fills in.
    public ContactsProviderHelper providerHelper;
    public Object settings;
    public Object profileSettings;
    public SubscriptionManager subscriptionManager;
    public ContactsEvents contactsEvents;
    public ProviderHolder nameLookupSearch;
    public DefaultAccountManager accountManager;
    public SimContactsHelper simContacts;
    public ContactMover contactMover;
    public ContactsBackgroundTask backgroundTask;
    public ProfileProvider profileProvider;
    /** The local profile provider, whose pendingFlag background task 6 clears. */
    public ProfileProvider statusHolder;
    public CacheHolder paginator;
    public ContactAggregator aggregator;
    public ProfileAggregator profileAggregator;
    public ContactAggregator profileContactAggregator;
    public SecNameSplitter nameSplitter;
    public SecNameSplitter pinyinHelper;
    public ContactsIndexUpdater nameLookupBuilder;
    public PostalSplitter postalSplitter;
    /** Group ids by source id, for the group-membership rows. */
    public final HashMap<String, ArrayList<Long>> groupIdCache = new HashMap<>();
    /** The data-row handlers by mimetype, as registerHandlers fills them. */
    public final HashMap<String, Object> dataRowHandlers = new HashMap<>();
    public HashSet<Integer> profileCallCheckSet;
    /** The look-up helper of the phone-lookup queries: this connection (dbHelper, buildSipSelection). */
    public final ContactsProvider lookupHelper = this;
    /** The photo stores of the contacts and the profile databases. */
    public PhotoStore contactsPhotoStore;
    public PhotoStore profilePhotoStore;
    /** The helpers' dirty flag (ContactsProviderHelper's BatchNotifier). */
    public BatchNotifier dirtyFlag;
    public long timeoutMs;

    // Start-up latches and background-task state.
    public CountDownLatch initLatch;
    public CountDownLatch readyLatch;
    public CountDownLatch releaseLatch;
    public boolean pendingRelease;
    public boolean accountListenerRegistered;
    public boolean accountsFlag;
    public long lastSweepTime;
    public long lastDanglingCleanup;
    public long lastNotifyChangeTime;
    public long indexTimeTotal;

    // Write state: set by the writes, cleared when the change notification goes out.
    public boolean pendingWrite;
    public boolean pendingChanges;
    public final String[] selectionArgs1 = new String[1];

    /** Hands a registered phone account to background task 14 (ICC id to subscription id). */
    public final BroadcastReceiver phoneAccountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TelecomManager.ACTION_PHONE_ACCOUNT_REGISTERED.equals(intent.getAction())) {
                initUriType(14, intent.getParcelableExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE));
            }
        }
    };

    @Override
    public boolean onCreate() {
        instance = this;
        this.providerHelper = new ContactsProviderHelper(this);
        ContactsProviderHelper.sProviderInstance = this;
        this.dirtyFlag = this.providerHelper.mBatchNotifier;
        super.onCreate();
        this.databaseHelper = this.dbHelper;
        this.contactsDbHelper = this.dbHelper;
        this.primaryHelper = this.dbHelper;
        this.dbHelperLocal.set(this.dbHelper);
        this.aggregator = new ContactAggregator(this.dbHelper);
        java.util.Locale locale = java.util.Locale.getDefault();
        this.nameSplitter = new SecNameSplitter(locale);
        this.pinyinHelper = this.nameSplitter;
        this.postalSplitter = new PostalSplitter(locale);
        this.nameLookupBuilder = new ContactsIndexUpdater(this, this.nameSplitter);
        this.contactsPhotoStore = new PhotoStore(new java.io.File(getContext().getFilesDir(), "photos"));
        this.contactsPhotoStore = new PhotoStore(new java.io.File(getContext().getFilesDir(), "photos"));
        this.profilePhotoStore = new PhotoStore(new java.io.File(getContext().getFilesDir(), "profile/photos"));
        registerHandlers(this.dataRowHandlers, this.dbHelper, this.aggregator, this.contactsPhotoStore);
        this.dbHelper.searchIndexManager = new com.android.providers.contacts.SearchIndexManager(this.dataRowHandlers);
        setUpProvider();
        this.auxDbHelper = this.localProfileDatabaseHelper;
        this.statusHolder = this.profileProvider;
        switchToContactsMode();
        if (this.readyLatch != null) {
            this.readyLatch.countDown();
        }
        return true;
    }

    /** The vendor start-up: receivers, observers, profile providers, the start-up tasks. */
    public abstract void setUpProvider();

    /** Fills handlerMap with the data-row handler of each mimetype. */
    public abstract void registerHandlers(Map handlerMap, ContactsDatabaseHelper dbHelper, ContactAggregator contactAggregator, PhotoStore photoStore);

    /** Makes the calling thread work on the SA profile (true) or the local profile (false). */
    public abstract void switchProfileMode(boolean useSaProfile);

    /** Makes the calling thread work on the contacts database again. */
    public void switchToContactsMode() {
        this.dbHelperLocal.set(this.databaseHelper);
        this.profileFlag.set(Boolean.FALSE);
        this.contactAggregatorLocal.set(this.aggregator);
        this.aggregatorLocal.set(this.aggregator);
        this.settingsLocal.set(this.settings);
        if (this.providerHelper != null) {
            this.providerHelper.mThreadLocalDb.set(this);
        }
    }

    public void clearProfileMode() {
        switchToContactsMode();
    }

    /**
     * 0: contacts database, 1: local profile, 2: SA profile. A profile path goes to the SA profile
     * when the caller is allowed (isCallerAllowed), as the SIM helper's profile writes do.
     */
    public int getDatabaseModeForUri(Uri uri) {
        String first = uri.getPathSegments().isEmpty() ? null : uri.getPathSegments().get(0);
        if (!"profile".equals(first)) {
            return 0;
        }
        return ((SamsungContactsProvider2) this).isCallerAllowed(uri) ? 2 : 1;
    }

    public void switchDatabaseMode(int mode) {
        if (mode == 0) {
            switchToContactsMode();
        } else {
            switchProfileMode(mode == 2);
        }
    }

    /** The helper of the database the calling thread works on. */
    public ContactsDatabaseHelper getThreadDbHelper() {
        ContactsDatabaseHelper helper = this.dbHelperLocal.get();
        return helper != null ? helper : this.databaseHelper;
    }

    // ---- background tasks ----

    /** Schedules background task taskId (see ContactsBackgroundTask.runTask) with its argument. */
    public void initUriType(int taskId, Object argument) {
        if (this.backgroundTask == null) {
            AppLog.warn(TAG, "initUriType " + taskId + " before the background task exists");
            return;
        }
        this.backgroundTask.scheduleTask(taskId, argument);
    }

    /** Waits until onCreate has finished. */
    public void ensureReady() {
        CountDownLatch latch = this.readyLatch;
        if (latch == null) {
            return;
        }
        while (true) {
            try {
                latch.await();
                return;
            } catch (InterruptedException e) {
                // keep waiting
            }
        }
    }

    @Override
    public void onAccountsUpdated(Account[] accounts) {
        initUriType(3, null);
    }

    /**
     * Removes the accounts rows (and the raw contacts and groups under them) of the thread's
     * database whose account is gone from the device. Local accounts (no account, and the system
     * accounts of ContactsProviderHelper.addSystemAccounts: phone, SIM, aggregate...) stay.
     * True when something was removed.
     */
    public boolean syncAccounts(Account[] accounts) {
        SQLiteDatabase db = getThreadDbHelper().getWritableDatabase();
        HashSet<String> present = new HashSet<>();
        for (Account account : this.providerHelper.addSystemAccounts(accounts)) {
            present.add(account.type + "/" + account.name);
        }
        ArrayList<Long> stale = new ArrayList<>();
        try (Cursor c = db.query("accounts", new String[]{"_id", "account_type", "account_name"}, null, null, null, null, null)) {
            while (c.moveToNext()) {
                String type = c.getString(1);
                if (type == null) {
                    continue;
                }
                if (!present.contains(type + "/" + c.getString(2))) {
                    stale.add(c.getLong(0));
                }
            }
        }
        if (stale.isEmpty()) {
            return false;
        }
        db.beginTransactionNonExclusive();
        try {
            for (Long accountId : stale) {
                String[] args = {String.valueOf(accountId)};
                db.delete("data", "raw_contact_id IN (SELECT _id FROM raw_contacts WHERE account_id=?)", args);
                db.delete("raw_contacts", "account_id=?", args);
                db.delete("groups", "account_id=?", args);
                db.delete("accounts", "_id=?", args);
            }
            db.delete("contacts", "_id NOT IN (SELECT contact_id FROM raw_contacts WHERE contact_id IS NOT NULL)", null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        AppLog.info(TAG, "syncAccounts removed " + stale.size() + " accounts");
        return true;
    }

    public void accountsChanged(Account[] accounts) {
        AppLog.info(TAG, "accountsChanged " + accounts.length);
        this.pendingChanges = true;
    }

    /** Records whether the last account sync changed anything, and sends the change out if so. */
    public void setFlag(boolean changed) {
        this.accountsFlag = changed;
        if (changed) {
            this.pendingChanges = true;
            afterWrites();
        }
    }

    /** Sends the pending change notification out. */
    public void afterWrites() {
        boolean changes = this.pendingChanges;
        this.pendingChanges = false;
        this.pendingWrite = false;
        if (changes && getContext() != null) {
            new ContactsTaskRunnable(1, this).run();
        }
    }

    public void flushPending() {
        afterWrites();
    }

    public void notifyUpdate(int reason, Object extra) {
        AppLog.verbose(TAG, "notifyUpdate " + reason);
        this.pendingChanges = true;
    }

    public void markTrace(int begin, String section) {
        if (begin == 1) {
            Trace.beginSection(section);
        } else {
            Trace.endSection();
        }
    }

    /** Points every contact at its lowest raw contact for its name, after a re-aggregation. */
    public void rebuildAggregationData(SQLiteDatabase db) {
        db.execSQL("UPDATE contacts SET name_raw_contact_id = (SELECT MIN(_id) FROM raw_contacts"
                + " WHERE raw_contacts.contact_id = contacts._id AND deleted = 0)"
                + " WHERE EXISTS (SELECT 1 FROM raw_contacts WHERE raw_contacts.contact_id = contacts._id AND deleted = 0)");
    }

    public void clearCaches() {
        synchronized (this.groupIdCache) {
            this.groupIdCache.clear();
        }
        if (this.profileCallCheckSet != null) {
            this.profileCallCheckSet.clear();
        }
    }

    public void refreshCaches() {
        clearCaches();
        this.pendingChanges = true;
        afterWrites();
    }

    public void refreshAll() {
        refreshCaches();
    }

    /**
     * The daily sweep of the thread's database: data rows whose raw contact is gone and contacts
     * left without raw contacts are removed.
     */
    public void runSecTask(KnoxUtils policy) {
        SQLiteDatabase db = getThreadDbHelper().getWritableDatabase();
        int data = db.delete("data", "raw_contact_id NOT IN (SELECT _id FROM raw_contacts)", null);
        int contacts = db.delete("contacts", "_id NOT IN (SELECT contact_id FROM raw_contacts WHERE contact_id IS NOT NULL)", null);
        AppLog.verbose(TAG, "runSecTask removed " + data + " data rows, " + contacts + " contacts");
    }

    /** Removes raw contacts that are marked deleted and belong to no sync account. */
    public void runCleanup() {
        SQLiteDatabase db = this.databaseHelper.getWritableDatabase();
        String local = "deleted = 1 AND (account_id IS NULL OR account_id IN (SELECT _id FROM accounts"
                + " WHERE account_type IS NULL OR account_type LIKE 'vnd.sec.contact.%'))";
        db.delete("data", "raw_contact_id IN (SELECT _id FROM raw_contacts WHERE " + local + ")", null);
        int removed = db.delete("raw_contacts", local, null);
        AppLog.verbose(TAG, "runCleanup removed " + removed);
    }

    // ---- queries ----

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return query(uri, projection, selection, selectionArgs, sortOrder, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, CancellationSignal cancellationSignal) {
        EventLog.query(uri, projection, selection, selectionArgs, sortOrder);
        return inMode(uri, null, () -> queryInMode(uri, projection, selection, selectionArgs, sortOrder, cancellationSignal));
    }

    /**
     * Runs work on the database the URI names, on the calling thread, and closes the event-log
     * section that the entry opened on every way out (result or exception; none is the result
     * logged when work throws).
     */
    private <T> T inMode(Uri uri, T none, java.util.function.Supplier<T> work) {
        T result = none;
        RuntimeException thrown = null;
        try {
            ensureReady();
            switchDatabaseMode(getDatabaseModeForUri(uri));
            return result = work.get();
        } catch (RuntimeException e) {
            throw thrown = e;
        } finally {
            switchToContactsMode();
            EventLog.endSection(result, thrown);
        }
    }

    /** The query on the database the calling thread works on. */
    public Cursor queryInMode(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, CancellationSignal cancellationSignal) {
        if (emergency.ContactsQueryHelper.hasBlockedProjection(uri, projection)) {
            // the preferred phone-account columns, refused as the phone look-up's strict map refuses them
            throw new IllegalArgumentException("Invalid column in " + java.util.Arrays.toString(projection));
        }
        ContactsDatabaseHelper helper = getThreadDbHelper();
        SQLiteDatabase db = helper.getReadableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        int match = uriMatcher.match(uri);
        String limit = uri.getQueryParameter("limit");
        switch (match) {
            case CONTACTS:
            case PROFILE:
                qb.setTables(helper.views.getContactView(false));
                break;
            case CONTACTS_ID:
            case CONTACTS_LOOKUP_ID:
                qb.setTables(helper.views.getContactView(false));
                qb.appendWhere("_id=" + ContentUris.parseId(uri));
                break;
            case CONTACTS_FILTER: {
                qb.setTables(helper.views.getContactView(false));
                String filter = uri.getPathSegments().size() > 2 ? uri.getLastPathSegment() : null;
                if (!TextUtils.isEmpty(filter)) {
                    // The contacts whose search index rows (names, numbers, addresses...) match.
                    StringBuilder where = new StringBuilder("_id IN");
                    this.providerHelper.appendSearchIndexClause(where, filter);
                    qb.appendWhere(where.toString());
                }
                break;
            }
            case RAW_CONTACTS: {
                // in_trash=true also shows the raw contacts in the trash; with the address book
                // index asked for, the cursor carries the trash index (rows per trash day).
                boolean inTrash = readBooleanQueryParameter(uri, "in_trash");
                qb.setTables(helper.views.getRawContactsView(helper.resolveViewType(false, inTrash)));
                if (inTrash && readBooleanQueryParameter(uri, ContactsContract.Contacts.EXTRA_ADDRESS_BOOK_INDEX)) {
                    Cursor cursor = queryWithProjection(db, qb, projection, selection, selectionArgs, sortOrder, null, null, limit, 0,
                            cancellationSignal, false);
                    this.providerHelper.bundleTrashIndexExtras(cursor, db, qb, selection, selectionArgs, sortOrder, cancellationSignal);
                    return cursor;
                }
                break;
            }
            case RAW_CONTACTS_ID:
                qb.setTables(helper.views.getRawContactsView(1));
                qb.appendWhere("_id=" + ContentUris.parseId(uri));
                break;
            case DATA:
                qb.setTables(helper.views.getDataView(1));
                break;
            case DATA_ID:
                qb.setTables(helper.views.getDataView(1));
                qb.appendWhere("_id=" + ContentUris.parseId(uri));
                break;
            case PHONES:
            case PHONES_FILTER: {
                qb.setTables(helper.views.getDataView(1));
                qb.appendWhere("mimetype='vnd.android.cursor.item/phone_v2'");
                String filter = match == PHONES_FILTER && uri.getPathSegments().size() > 3 ? uri.getLastPathSegment() : null;
                if (!TextUtils.isEmpty(filter)) {
                    qb.appendWhere(" AND (display_name LIKE ");
                    qb.appendWhereEscapeString("%" + filter + "%");
                    qb.appendWhere(" OR data1 LIKE ");
                    qb.appendWhereEscapeString("%" + filter + "%");
                    qb.appendWhere(")");
                }
                break;
            }
            case EMAILS:
            case EMAILS_LOOKUP:
                qb.setTables(helper.views.getDataView(1));
                qb.appendWhere("mimetype='vnd.android.cursor.item/email_v2'");
                if (match == EMAILS_LOOKUP) {
                    qb.appendWhere(" AND data1=");
                    qb.appendWhereEscapeString(uri.getLastPathSegment());
                }
                break;
            case PHONE_LOOKUP:
            case PHONE_LOOKUP_ENTERPRISE: {
                SamsungContactsProvider2 self = (SamsungContactsProvider2) this;
                // Docomo: the dialled number without its caller-ID prefix and with +81 as 0, as the
                // stored numbers are compared (removeNoMatchPhoneNumbers, queryByNumberLookup).
                String number = self.normalizeDocomoNumber(self.cleanDialNumber(uri.getPathSegments().size() > 1 ? uri.getLastPathSegment() : ""));
                boolean emergency = self.isEmergencyNumber(number);
                if (emergency || self.isCallerIdSearchEnabled()) {
                    // Korean caller-ID search: exact number first, then the number's suffix; the
                    // emergency number 08: only the phones stored as exactly that number.
                    AtomicReference<String> where = new AtomicReference<>(selection);
                    AtomicReference<String[]> whereArgs = new AtomicReference<>(selectionArgs);
                    AtomicReference<String> order = new AtomicReference<>(sortOrder);
                    Cursor[] cursors = null;
                    if (emergency) {
                        self.setupContactFilterQuery(qb, number, where, whereArgs, order);
                    } else {
                        Uri lookupUri = uri.getBooleanQueryParameter("sip", false) || uri.getPathSegments().size() < 2 ? uri
                                : uri.buildUpon().path(uri.getPathSegments().get(0)).appendPath(number).build();
                        // removeNoMatchPhoneNumbers reads the "number" column: the inner query asks for it.
                        String[] lookupProjection = projection == null || java.util.Arrays.asList(projection).contains("number") ? projection
                                : appendSelectionArg("number", projection);
                        cursors = self.performCallerIdSearch(where, whereArgs, order, match, db, lookupUri, qb, lookupProjection, limit, cancellationSignal);
                    }
                    if (cursors != null) {
                        return cursors.length == 1 ? cursors[0] : new MergeCursor(cursors);
                    }
                    return queryWithProjection(db, qb, projection, where.get(), whereArgs.get(), order.get(), null, null, limit, 0, cancellationSignal, false);
                }
                String normalized = PhoneNumberUtils.normalizeNumber(number);
                String e164 = PhoneNumberUtils.formatNumberToE164(number, helper.countryMonitor.getCountryIso());
                StringBuilder tables = new StringBuilder();
                helper.appendPhoneLookupTables(tables, ContactsDatabaseHelper.toMinMatch(normalized), true);
                qb.setTables(tables.toString());
                StringBuilder lookupWhere = new StringBuilder();
                helper.appendPhoneLookupSelection(lookupWhere, normalized, e164);
                qb.appendWhere(lookupWhere.toString());
                qb.setProjectionMap(projectionMap);
                break;
            }
            case 1004002: { // phone_lookup_with_profile/*: the local profile's rows first, then the contacts' rows
                Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                        Uri.encode(uri.getPathSegments().size() > 1 ? uri.getLastPathSegment() : ""));
                return this.providerHelper.queryWithProfile(0L, lookupUri, cancellationSignal, new KnoxUtils(), selection, sortOrder,
                        projection, selectionArgs);
            }
            case GROUPS:
                qb.setTables(helper.views.getGroupView());
                break;
            case GROUPS_ID:
                qb.setTables(helper.views.getGroupView());
                qb.appendWhere("_id=" + ContentUris.parseId(uri));
                break;
            default: {
                SecQueryLocalParams params = new SecQueryLocalParams(qb, uri, projection, selection, selectionArgs, sortOrder, null, null, limit, null);
                Cursor cursor = ((SamsungContactsProvider2) this).buildQueryForUri(uri, projection, this.timeoutMs, cancellationSignal,
                        new KnoxUtils(), db, qb, match, params);
                if (cursor != null) {
                    return cursor;
                }
                if (!params.handled) {
                    throw new IllegalArgumentException("Unknown URI " + uri);
                }
                return queryWithProjection(db, params.qb, projection, params.selection, params.selectionArgs, params.sortOrder,
                        params.groupBy, params.having, params.limit, 0, cancellationSignal, false);
            }
        }
        return queryWithProjection(db, qb, projection, selection, selectionArgs, sortOrder, null, null, limit, 0, cancellationSignal, false);
    }

    /** A query as a caller under the given policy makes it. */
    public Cursor queryWithPolicy(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder,
                                  CancellationSignal cancellationSignal, KnoxUtils policy) {
        return query(uri, projection, selection, selectionArgs, sortOrder, cancellationSignal);
    }

    /** The phone-lookup tables of the SIP and number look-ups (see applyContactsFilter). */
    public void configureDataQuery(SQLiteQueryBuilder qb, Uri uri, String[] projection, boolean includeTrash,
                                   boolean phoneLookup, String filter, boolean withProfile) {
        applyContactsFilter(qb, uri, projection, includeTrash, phoneLookup, filter, withProfile);
    }

    public void setContactsTables(SQLiteQueryBuilder qb, Uri uri) {
        applyContactsTables(qb, uri, null, false);
    }

    /** A query through the content resolver's contract on this provider (used by the helpers). */
    public Cursor queryLocal(long directoryId, Uri uri, CancellationSignal cancellationSignal, Object operationContext,
                             String selection, String sortOrder, String[] projection, String[] selectionArgs) {
        return queryInMode(uri, projection, selection, selectionArgs, sortOrder, cancellationSignal);
    }

    /** The query of uri on the contacts database (the phone-lookup fallback). */
    public Cursor queryProfileLookup(long callingUid, Uri uri, CancellationSignal cancellationSignal, Object operationContext,
                                     String selection, String sortOrder, String[] projection, String[] selectionArgs) {
        switchToContactsMode();
        return queryInMode(uri, projection, selection, selectionArgs, sortOrder, cancellationSignal);
    }

    /** The query of uri on the local profile database; the thread is back on contacts afterwards. */
    public Cursor queryProfileCursor(long directoryId, Uri uri, CancellationSignal cancellationSignal, Object operationContext,
                                     String selection, String sortOrder, String[] projection, String[] selectionArgs) {
        switchProfileMode(false);
        try {
            return queryInMode(uri, projection, selection, selectionArgs, sortOrder, cancellationSignal);
        } finally {
            switchToContactsMode();
        }
    }

    /**
     * The enterprise lookup: the same number on phone_lookup_n, the profile rows first, then the
     * contacts rows (ContactsProviderHelper.queryWithProfile).
     */
    public Cursor queryDefaultProfile(long callingUid, Uri uri, CancellationSignal cancellationSignal, KnoxUtils profileLookup,
                                      String selection, String sortOrder, String[] projection, String[] selectionArgs) {
        Uri lookupUri = Uri.parse(uri.toString().replace("phone_lookup_n_enterprise", "phone_lookup_n"));
        return this.providerHelper.queryWithProfile(callingUid, lookupUri, cancellationSignal, profileLookup, selection, sortOrder, projection, selectionArgs);
    }

    /** Readies the provider for a write from a worker (the photo writer): start-up done, contacts database. */
    public void prepareForWrite() {
        ensureReady();
        switchToContactsMode();
    }

    /** The local query of the running provider, with the URI's own selection. */
    public static Cursor queryLocal(Uri uri, String[] projection) {
        return instance.query(uri, projection, null, null, null);
    }

    /**
     * Runs qb on db. offset, when positive, is skipped before the limit; distinct makes the rows
     * distinct.
     */
    public Cursor queryWithProjection(SQLiteDatabase db, SQLiteQueryBuilder qb, String[] projection, String selection,
                                      String[] selectionArgs, String sortOrder, String groupBy, String having, String limit,
                                      int offset, CancellationSignal cancellationSignal, boolean distinct) {
        if (distinct) {
            qb.setDistinct(true);
        }
        if (offset > 0 && limit != null) {
            limit = offset + "," + limit;
        }
        return qb.query(db, projection, selection, selectionArgs, groupBy, having, sortOrder, limit, cancellationSignal);
    }

    /**
     * Sets the tables and projection map of a query on the data view (A: setTablesAndProjectionMapForData):
     * the data view the caller may see (restricted, in_trash), the presence/status joins the
     * projection asks for and the per-row usage sums; distinct rows when asked. The where clause
     * starts with the URI's account restriction ("1" without one), so callers append " AND ...".
     */
    public void applyContactsFilter(SQLiteQueryBuilder qb, Uri uri, String[] projection, boolean distinct,
                                    boolean sipLookup, String usageType, boolean secUsageStats) {
        ContactsDatabaseHelper helper = getThreadDbHelper();
        boolean restricted = providerHelper != null && providerHelper.mQueryHelper != null
                && providerHelper.mQueryHelper.isRestrictedRequest(uri);
        StringBuilder tables = new StringBuilder(helper.views.getDataView(
                helper.resolveViewType(restricted, readBooleanQueryParameter(uri, "in_trash"))));
        tables.append(" data");
        appendContactJoins(tables, projection, "contact_id");
        appendProjectionJoins(tables, projection);
        appendDataJoins(tables, projection, "data._id");
        appendDataStatusJoins(tables, projection, "data._id");
        tables.append(" LEFT OUTER JOIN (SELECT data_id as STAT_DATA_ID, SUM(ifnull(x_times_used,0)) as x_times_used,"
                + " SUM(ifnull(usage_point,0)) as usage_point, MAX(ifnull(x_last_time_used,0)) as x_last_time_used,"
                + " SUM(ifnull(times_used,0)) as times_used, MAX(ifnull(last_time_used,0)) as last_time_used"
                + " FROM view_sec_data_usage GROUP BY data_id) as sec_data_usage_stat ON (STAT_DATA_ID=data._id)");
        qb.setTables(tables.toString());
        qb.setProjectionMap(DATA_PROJECTION_MAP);
        qb.setDistinct(distinct);
        appendDataRestrictions(qb, uri);
    }

    /** Sets the contacts view as the tables of qb. */
    public void applyContactsTables(SQLiteQueryBuilder qb, Uri uri, String[] projection, boolean includeProfile) {
        qb.setTables(getThreadDbHelper().views.getContactView(false));
    }

    // ---- writes: the contacts, raw_contacts and data tables ----

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        EventLog.insert(uri, values);
        return inMode(uri, null, () -> insertEntry(uri, values));
    }

    public Uri insertEntry(Uri uri, ContentValues values) {
        int match = uriMatcher.match(uri);
        boolean callerIsSyncAdapter = readBooleanQueryParameter(uri, "caller_is_syncadapter");
        long id;
        switch (match) {
            case RAW_CONTACTS:
            case PROFILE:
                id = insertRawContact(uri, values, callerIsSyncAdapter, false);
                break;
            case DATA:
                id = insertData(values, callerIsSyncAdapter);
                break;
            case GROUPS:
                id = insertGroup(uri, values, callerIsSyncAdapter);
                break;
            default: // the vendor stores (VendorStores); an unknown code is refused there
                id = vendorStores().insert(match, uri, values);
                break;
        }
        afterWrites();
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    // ---- the write transaction ----

    /** Depth of the calling thread's nested writes; the outermost one finishes the transaction. */
    private final ThreadLocal<int[]> writeDepth = ThreadLocal.withInitial(() -> new int[1]);

    /** Starts a write on the thread's database (a nested write joins the running one). */
    public SQLiteDatabase beginWrite() {
        SQLiteDatabase db = getThreadDbHelper().getWritableDatabase();
        db.beginTransactionNonExclusive();
        writeDepth.get()[0]++;
        return db;
    }

    /**
     * Ends a write begun by beginWrite. The outermost successful write first brings what depends
     * on the changed rows up to date (finishWrites); a failed one forgets them.
     */
    public void endWrite(SQLiteDatabase db, boolean success) {
        int[] depth = writeDepth.get();
        try {
            if (success && depth[0] == 1) {
                finishWrites(db);
            }
            if (success) {
                db.setTransactionSuccessful();
            }
        } finally {
            depth[0]--;
            if (depth[0] == 0 && !success) {
                ((ContactIndexer) this.sessionHolder.get()).clearAll();
            }
            db.endTransaction();
        }
    }

    /** The aggregator of the database the calling thread works on. */
    public ContactAggregator getThreadAggregator() {
        Object aggregator = this.contactAggregatorLocal.get();
        if (aggregator instanceof ContactAggregator) {
            return (ContactAggregator) aggregator;
        }
        return Boolean.TRUE.equals(this.profileFlag.get()) && this.profileAggregator != null ? this.profileAggregator : this.aggregator;
    }

    /**
     * The end of a write: dirty marks are written, the changed raw contacts get their display
     * name and are aggregated, those moved to the trash get their trash index rows, the contacts
     * they were in or joined get their rows and their search index rows rebuilt (and the index
     * rows of contacts that are gone are dropped after a delete).
     */
    public void finishWrites(SQLiteDatabase db) {
        ContactIndexer indexer = (ContactIndexer) this.sessionHolder.get();
        ContactAggregator aggregator = getThreadAggregator();
        indexer.flush(db);
        ArrayList<Long> rows = new ArrayList<>(indexer.changedRows);
        HashSet<Long> contacts = new HashSet<>(indexer.changedContacts);
        for (Long rawContactId : rows) {
            ContactAggregator.refreshRow(db, rawContactId);
            getThreadDbHelper().views.updateDialerKeypadLookup(db, rawContactId);
            long contactId = ContactAggregator.contactIdOf(db, rawContactId);
            if (contactId > 0) {
                contacts.add(contactId);
                indexer.markContactChanged(contactId);
            }
            aggregator.markRow(rawContactId, 0);
        }
        aggregator.aggregateMarked(indexer, db);
        HashSet<Long> trashed = new HashSet<>();
        for (Long rawContactId : rows) {
            if (android.database.DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM raw_contacts WHERE _id=? AND sec_in_trash=1",
                    new String[]{String.valueOf(rawContactId)}) > 0) {
                trashed.add(rawContactId);
            }
        }
        if (!trashed.isEmpty() && this.providerHelper != null) {
            this.providerHelper.mCacheUpdater.markKeysTrashed(com.android.providers.contacts.util.sec.SecAccountPolicy.getSetString(trashed));
        }
        for (Long rawContactId : rows) {
            long contactId = ContactAggregator.contactIdOf(db, rawContactId);
            if (contactId > 0) {
                contacts.add(contactId);
            }
        }
        boolean dropOrphans = this.providerHelper != null && this.providerHelper.mNeedsSearchRefresh;
        com.android.providers.contacts.SearchIndexManager searchIndex = this.databaseHelper.searchIndexManager;
        if (searchIndex != null) {
            searchIndex.updateIndexForContacts(db, contacts, dropOrphans);
        }
        if (this.providerHelper != null) {
            this.providerHelper.mNeedsSearchRefresh = false;
        }
        indexer.clearAll();
        this.pendingChanges = true;
    }

    /** The data-row handler of the mimetype; a mimetype without one gets the plain handler. */
    public DataRowHandler getDataRowHandler(String mimetype) {
        Object handler = this.dataRowHandlers.get(mimetype);
        if (handler instanceof DataRowHandler) {
            return (DataRowHandler) handler;
        }
        return new DataRowHandler(getContext(), this.databaseHelper, this.aggregator, mimetype) {
        };
    }

    /** Inserts a raw contact; the account columns go to accounts. Aggregation gives it its contact. */
    public long insertRawContact(Uri uri, ContentValues values, boolean callerIsSyncAdapter, boolean defaultAccountEnabled) {
        ContentValues rawValues = new ContentValues(values);
        rawValues.remove("contact_id");
        SQLiteDatabase db = beginWrite();
        boolean success = false;
        try {
            simContacts.resolveAccountWithDataSet(uri, rawValues, defaultAccountEnabled, true, true);
            putAccountId(db, rawValues);
            if (!callerIsSyncAdapter) {
                rawValues.put("dirty", 1);
            }
            long rawContactId = db.insert("raw_contacts", null, rawValues);
            // Marked for aggregation only (which reads its aggregation mode): the display name
            // it was given stays until its data change.
            getThreadAggregator().markRow(rawContactId, 0);
            success = true;
            return rawContactId;
        } finally {
            endWrite(db, success);
        }
    }

    /** Replaces the account columns of values by the id of their account (made if new). */
    private void putAccountId(SQLiteDatabase db, ContentValues values) {
        long accountId = getOrCreateAccountId(db, values.getAsString("account_name"), values.getAsString("account_type"),
                values.getAsString("data_set"));
        values.remove("account_name");
        values.remove("account_type");
        values.remove("data_set");
        values.put("account_id", accountId);
    }

    public long getOrCreateAccountId(SQLiteDatabase db, String accountName, String accountType, String dataSet) {
        // A null column matches IS NULL; the others go in as arguments.
        String[] columns = {"account_name", "account_type", "data_set"};
        String[] values = {accountName, accountType, dataSet};
        StringBuilder where = new StringBuilder();
        ArrayList<String> args = new ArrayList<>();
        for (int i = 0; i < columns.length; i++) {
            where.append(i == 0 ? "" : " AND ").append(columns[i]);
            if (values[i] == null) {
                where.append(" IS NULL");
            } else {
                where.append("=?");
                args.add(values[i]);
            }
        }
        try (Cursor c = db.query("accounts", new String[]{"_id"}, where.toString(), args.toArray(new String[0]), null, null, null)) {
            if (c.moveToFirst()) {
                return c.getLong(0);
            }
        }
        ContentValues account = new ContentValues();
        account.put("account_name", accountName);
        account.put("account_type", accountType);
        account.put("data_set", dataSet);
        return db.insert("accounts", null, account);
    }

    /**
     * Inserts a data row through the handler of its mimetype, which also writes the row's lookup
     * rows (name_lookup, phone_lookup) and marks its raw contact changed. A row needs a mimetype
     * and a raw contact.
     */
    public long insertData(ContentValues values, boolean callerIsSyncAdapter) {
        ContentValues dataValues = new ContentValues(values);
        String mimetype = dataValues.getAsString("mimetype");
        if (mimetype == null) {
            throw new IllegalArgumentException("mimetype is required");
        }
        Long rawContactId = dataValues.getAsLong("raw_contact_id");
        if (rawContactId == null) {
            throw new IllegalArgumentException("raw_contact_id is required");
        }
        SQLiteDatabase db = beginWrite();
        boolean success = false;
        try {
            long id = getDataRowHandler(mimetype).insertName(db, (ContactIndexer) this.sessionHolder.get(), rawContactId, dataValues);
            success = true;
            return id;
        } finally {
            endWrite(db, success);
        }
    }

    /** Inserts a group; the account columns go to accounts. */
    public long insertGroup(Uri uri, ContentValues values, boolean callerIsSyncAdapter) {
        ContentValues groupValues = new ContentValues(values);
        SQLiteDatabase db = beginWrite();
        boolean success = false;
        try {
            simContacts.resolveAccountWithDataSet(uri, groupValues, false, true, true);
            putAccountId(db, groupValues);
            if (!callerIsSyncAdapter) {
                groupValues.put("dirty", 1);
            }
            long id = db.insert("groups", null, groupValues);
            success = true;
            return id;
        } finally {
            endWrite(db, success);
        }
    }

    public void markRawContactDirty(SQLiteDatabase db, long rawContactId) {
        ContentValues dirty = new ContentValues();
        dirty.put("dirty", 1);
        db.update("raw_contacts", dirty, "_id=?", new String[]{String.valueOf(rawContactId)});
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        EventLog.update(uri, values, selection, selectionArgs);
        return inMode(uri, 0, () -> updateInMode(uri, values, selection, selectionArgs));
    }

    /** The update on the database the calling thread works on. */
    public int updateInMode(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = uriMatcher.match(uri);
        boolean callerIsSyncAdapter = readBooleanQueryParameter(uri, "caller_is_syncadapter");
        SQLiteDatabase db = beginWrite();
        boolean success = false;
        int count;
        try {
            switch (match) {
                case RAW_CONTACTS:
                    count = db.update("raw_contacts", values, selection, selectionArgs);
                    break;
                case RAW_CONTACTS_ID:
                    count = updateRawContact(db, ContentUris.parseId(uri), values, callerIsSyncAdapter, true, true);
                    break;
                case DATA:
                    count = updateDataRows(db, values, selection, selectionArgs, callerIsSyncAdapter);
                    break;
                case DATA_ID:
                    count = updateDataRows(db, values, "_id=" + ContentUris.parseId(uri), null, callerIsSyncAdapter);
                    break;
                case CONTACTS_ID:
                    count = db.update("contacts", values, "_id=?", new String[]{String.valueOf(ContentUris.parseId(uri))});
                    break;
                case GROUPS:
                    count = updateGroups(db, values, selection, selectionArgs, callerIsSyncAdapter);
                    break;
                case GROUPS_ID:
                    count = updateGroups(db, values, "_id=" + ContentUris.parseId(uri), null, callerIsSyncAdapter);
                    break;
                case 1006000: { // link_contacts/<contact id>,<contact id>...: the contacts join the first
                    String[] parts = uri.getLastPathSegment().split(",");
                    long[] contactIds = new long[parts.length];
                    for (int i = 0; i < parts.length; i++) {
                        contactIds[i] = Long.parseLong(parts[i].trim());
                    }
                    count = getThreadAggregator().linkContacts(db, (ContactIndexer) this.sessionHolder.get(), contactIds);
                    break;
                }
                case 1006001: { // unlink_contacts/<contact id>: every raw contact of the contact stands apart
                    ArrayList<Long> rawContactIds = ContactAggregator.rawContactsOf(db, Long.parseLong(uri.getLastPathSegment()));
                    count = rawContactIds.isEmpty() ? 0
                            : getThreadAggregator().unlinkRawContacts(db, (ContactIndexer) this.sessionHolder.get(), rawContactIds.subList(1, rawContactIds.size()));
                    break;
                }
                case 1006002: { // unlink_contacts: the raw contacts the selection names leave their contacts
                    ArrayList<Long> rawContactIds = new ArrayList<>();
                    try (Cursor c = db.query("raw_contacts", new String[]{"_id"}, selection, selectionArgs, null, null, "_id")) {
                        while (c.moveToNext()) {
                            rawContactIds.add(c.getLong(0));
                        }
                    }
                    count = getThreadAggregator().unlinkRawContacts(db, (ContactIndexer) this.sessionHolder.get(), rawContactIds);
                    break;
                }
                case DATA_USAGE_FEEDBACK_ID: // raises the rows' usage_point (ContactsProviderHelper.updateDataUsage)
                    count = this.providerHelper.updateDataUsage(uri, false, null) ? 1 : 0;
                    break;
                default: // the vendor stores (VendorStores); an unknown code is refused there
                    count = vendorStores().update(match, uri, values, selection, selectionArgs);
                    break;
            }
            success = true;
        } finally {
            endWrite(db, success);
        }
        if (count > 0) {
            this.pendingChanges = true;
        }
        afterWrites();
        return count;
    }

    /** Updates the data rows the selection names (on the data view), each through its mimetype's handler. */
    public int updateDataRows(SQLiteDatabase db, ContentValues values, String selection, String[] selectionArgs,
                              boolean callerIsSyncAdapter) {
        int count = 0;
        try (Cursor c = db.query(getThreadDbHelper().views.getDataView(1), new String[]{"_id", "raw_contact_id", "mimetype"},
                selection, selectionArgs, null, null, null)) {
            while (c.moveToNext()) {
                if (getDataRowHandler(c.getString(2)).updateName(db, (ContactIndexer) this.sessionHolder.get(),
                        new ContentValues(values), c, callerIsSyncAdapter)) {
                    count++;
                }
            }
        }
        return count;
    }

    /** Updates the groups the selection names; a new group_order goes to every group of the same title. */
    public int updateGroups(SQLiteDatabase db, ContentValues values, String selection, String[] selectionArgs,
                            boolean callerIsSyncAdapter) {
        ContentValues groupValues = new ContentValues(values);
        if (!callerIsSyncAdapter && !groupValues.containsKey("dirty")) {
            groupValues.put("dirty", 1);
        }
        ArrayList<String> titles = new ArrayList<>();
        try (Cursor c = db.query("groups", new String[]{"title"}, selection, selectionArgs, null, null, null)) {
            while (c.moveToNext()) {
                titles.add(c.getString(0));
            }
        }
        int count = db.update("groups", groupValues, selection, selectionArgs);
        for (String title : titles) {
            ((SamsungContactsProvider2) this).updateGroupOrder(values, values.containsKey("title") ? values.getAsString("title") : title);
        }
        return count;
    }

    /** Updates one raw contact; markDirty sets its dirty flag, as a write by a non-sync caller does. */
    public int updateRawContact(SQLiteDatabase db, long rawContactId, ContentValues values, boolean callerIsSyncAdapter,
                                boolean markDirty, boolean notify) {
        ContentValues rawValues = new ContentValues(values);
        if (markDirty && !callerIsSyncAdapter && !rawValues.containsKey("dirty")) {
            rawValues.put("dirty", 1);
        }
        int count = db.update("raw_contacts", rawValues, "_id=?", new String[]{String.valueOf(rawContactId)});
        if (count > 0 && notify) {
            this.pendingChanges = true;
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        EventLog.delete(uri, selection, selectionArgs);
        return inMode(uri, 0, () -> deleteInMode(uri, selection, selectionArgs));
    }

    /**
     * The delete on the database the calling thread works on. Raw contacts and contacts go the
     * helper's ways: with in_trash=true out of the trash (deleteRawContactsAndTrash), with the
     * trash setting on into the trash (deleteRawContact / deleteContactData, which move a raw
     * contact there with moveToTrash, or deleteRawContactsAndTrash for a selection), with it off
     * for good (deleteRawContacts; a sync account's raw contact is only marked deleted for its
     * sync adapter).
     */
    public int deleteInMode(Uri uri, String selection, String[] selectionArgs) {
        int match = uriMatcher.match(uri);
        boolean inTrash = readBooleanQueryParameter(uri, "in_trash");
        boolean trashOn = this.providerHelper.mIsTrashBinOn;
        String callerPackage = getCallerPackage();
        SQLiteDatabase db = beginWrite();
        boolean success = false;
        int count;
        try {
            switch (match) {
                case RAW_CONTACTS_ID: {
                    long rawContactId = ContentUris.parseId(uri);
                    if (trashOn && !inTrash) {
                        count = this.providerHelper.deleteRawContact(rawContactId, ContactAggregator.contactIdOf(db, rawContactId),
                                false, false, callerPackage);
                    } else {
                        count = deleteRawContactSet(db, "_id=" + rawContactId, null, inTrash, false, callerPackage);
                    }
                    break;
                }
                case RAW_CONTACTS:
                    count = deleteRawContactSet(db, selection, selectionArgs, inTrash, trashOn, callerPackage);
                    break;
                case CONTACTS_ID: {
                    long contactId = ContentUris.parseId(uri);
                    if (trashOn) {
                        count = this.providerHelper.deleteContactData(contactId, false, callerPackage);
                    } else {
                        count = deleteRawContactSet(db, "contact_id=" + contactId, null, false, false, callerPackage);
                    }
                    break;
                }
                case DATA:
                    count = deleteDataRows(db, selection, selectionArgs);
                    break;
                case DATA_ID:
                    count = deleteDataRows(db, "_id=" + ContentUris.parseId(uri), null);
                    break;
                case GROUPS:
                    count = deleteGroups(db, selection, selectionArgs);
                    break;
                case GROUPS_ID:
                    count = deleteGroups(db, "_id=" + ContentUris.parseId(uri), null);
                    break;
                default: // the vendor stores (VendorStores); an unknown code is refused there
                    count = vendorStores().delete(match, uri, selection, selectionArgs);
                    break;
            }
            this.providerHelper.mNeedsSearchRefresh = true;
            success = true;
        } finally {
            endWrite(db, success);
        }
        if (count > 0) {
            this.pendingChanges = true;
        }
        afterWrites();
        return count;
    }

    /** The package of the caller being served, or null. */
    public String getCallerPackage() {
        try {
            return getCallingPackage();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Deletes the raw contacts the selection names (on the raw contacts view, with the trashed
     * ones when fromTrash): out of the trash, into the trash (trashOn) or for good. The helper's
     * batch deletes take the ids with, per contact, the number of its raw contacts.
     */
    public int deleteRawContactSet(SQLiteDatabase db, String selection, String[] selectionArgs, boolean fromTrash,
                                   boolean trashOn, String callerPackage) {
        ContactsDatabaseHelper helper = getThreadDbHelper();
        HashSet<Long> rawContactIds = new HashSet<>();
        try (Cursor c = db.query(helper.views.getRawContactsView(helper.resolveViewType(false, fromTrash)), new String[]{"_id"},
                selection, selectionArgs, null, null, null)) {
            while (c.moveToNext()) {
                rawContactIds.add(c.getLong(0));
            }
        }
        if (rawContactIds.isEmpty()) {
            return 0;
        }
        HashMap<Long, Long> contactIdsWithCount = new HashMap<>();
        try (Cursor c = db.rawQuery("SELECT IFNULL(contact_id, 0), CASE WHEN contact_id IS NULL THEN COUNT(*)"
                + " ELSE (SELECT COUNT(*) FROM raw_contacts other WHERE other.contact_id=raw_contacts.contact_id) END"
                + " FROM raw_contacts WHERE _id IN " + com.android.providers.contacts.util.sec.SecAccountPolicy.getSetString(rawContactIds)
                + " GROUP BY IFNULL(contact_id, 0)", null)) {
            while (c.moveToNext()) {
                contactIdsWithCount.put(c.getLong(0), c.getLong(1));
            }
        }
        if (fromTrash || trashOn) {
            return this.providerHelper.deleteRawContactsAndTrash(rawContactIds, contactIdsWithCount, false, false, fromTrash, callerPackage);
        }
        return this.providerHelper.deleteRawContacts(rawContactIds, contactIdsWithCount, false, false, callerPackage);
    }

    /** Deletes the data rows the selection names (on the data view), each through its mimetype's handler. */
    public int deleteDataRows(SQLiteDatabase db, String selection, String[] selectionArgs) {
        int count = 0;
        try (Cursor c = db.query(getThreadDbHelper().views.getDataView(1), new String[]{"_id", "mimetype_id", "raw_contact_id", "is_primary", "mimetype"},
                selection, selectionArgs, null, null, null)) {
            while (c.moveToNext()) {
                count += getDataRowHandler(c.getString(4)).deleteByCursor(db, (ContactIndexer) this.sessionHolder.get(), c);
            }
        }
        return count;
    }

    /** Deletes the groups the selection names with their membership rows. */
    public int deleteGroups(SQLiteDatabase db, String selection, String[] selectionArgs) {
        ArrayList<Long> groupIds = new ArrayList<>();
        try (Cursor c = db.query("groups", new String[]{"_id"}, selection, selectionArgs, null, null, null)) {
            while (c.moveToNext()) {
                groupIds.add(c.getLong(0));
            }
        }
        for (Long groupId : groupIds) {
            deleteDataRows(db, "mimetype='vnd.android.cursor.item/group_membership' AND data1=" + groupId, null);
            this.groupIdCache.clear();
        }
        return groupIds.isEmpty() ? 0 : db.delete("groups", "_id IN (" + TextUtils.join(",", groupIds) + ")", null);
    }

    /** updateRawContact on every raw contact matching selection; the number updated. */
    public int updateRawContacts(ContentValues values, String selection, String[] selectionArgs, boolean callerIsSyncAdapter,
                                 boolean markDirty, boolean notify) {
        SQLiteDatabase db = getThreadDbHelper().getWritableDatabase();
        int count = 0;
        try (Cursor c = db.query("raw_contacts", new String[]{"_id"}, selection, selectionArgs, null, null, null)) {
            while (c.moveToNext()) {
                count += updateRawContact(db, c.getLong(0), values, callerIsSyncAdapter, markDirty, notify);
            }
        }
        return count;
    }

    /** Forgets the trash state kept beside the raw contacts: the trash search index. */
    public void clearTrashState() {
        getThreadDbHelper().getWritableDatabase().delete("trash_search_index", null, null);
        this.pendingChanges = true;
    }

    /** The SIP look-up selection on the thread's database; its arguments. */
    public String[] buildSipSelection(StringBuilder selection, String sipAddress) {
        return getThreadDbHelper().buildSipContactQuery(selection, sipAddress);
    }

    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case CONTACTS:
            case CONTACTS_FILTER:
                return ContactsContract.Contacts.CONTENT_TYPE;
            case CONTACTS_ID:
            case PROFILE:
                return ContactsContract.Contacts.CONTENT_ITEM_TYPE;
            case CONTACTS_AS_VCARD:
            case PROFILE_AS_VCARD:
                return ContactsContract.Contacts.CONTENT_VCARD_TYPE;
            case RAW_CONTACTS:
                return ContactsContract.RawContacts.CONTENT_TYPE;
            case RAW_CONTACTS_ID:
                return ContactsContract.RawContacts.CONTENT_ITEM_TYPE;
            case DATA:
                return ContactsContract.Data.CONTENT_TYPE;
            case PHONES:
            case PHONES_FILTER:
                return ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE;
            case EMAILS:
                return ContactsContract.CommonDataKinds.Email.CONTENT_TYPE;
            case PHONE_LOOKUP:
            case PHONE_LOOKUP_ENTERPRISE:
                return ContactsContract.PhoneLookup.CONTENT_TYPE;
            case GROUPS:
                return ContactsContract.Groups.CONTENT_TYPE;
            case GROUPS_ID:
                return ContactsContract.Groups.CONTENT_ITEM_TYPE;
            default:
                return null;
        }
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        EventLog.call(extras, method);
        Bundle result = null;
        RuntimeException thrown = null;
        try {
            ensureReady();
            return result = vendorStores().call(method, arg, extras);
        } catch (RuntimeException e) {
            throw thrown = e;
        } finally {
            EventLog.endSection(result, thrown);
        }
    }

    /**
     * contacts/as_vcard/<lookup keys> and profile/as_vcard (openVCard), profile_card_file/# and
     * profile/profile_card_file/# (VendorStores); other URIs are refused.
     */
    @Override
    public android.content.res.AssetFileDescriptor openAssetFile(Uri uri, String mode) throws java.io.FileNotFoundException {
        EventLog.openAsset(uri, mode);
        android.content.res.AssetFileDescriptor fd = null;
        Exception thrown = null;
        try {
            int match = uriMatcher.match(uri);
            fd = match == CONTACTS_AS_VCARD || match == PROFILE_AS_VCARD ? openVCard(uri, match == PROFILE_AS_VCARD)
                    : vendorStores().openProfileCardFile(match, uri);
            if (fd == null) {
                throw new java.io.FileNotFoundException("No file for " + uri);
            }
            return fd;
        } catch (Exception e) {
            thrown = e;
            throw e;
        } finally {
            EventLog.endSection(fd, thrown);
        }
    }

    /**
     * The vCards of the contacts whose lookup keys the URI's last segment names (':' between keys),
     * or of the profile's contact: each groups its raw contacts' data rows by mimetype for the
     * device's composer; the text is in the composer's charset (UTF-8 when it has none). Null when
     * a key names no contact.
     */
    private android.content.res.AssetFileDescriptor openVCard(Uri uri, boolean profile) throws java.io.FileNotFoundException {
        switchDatabaseMode(getDatabaseModeForUri(uri));
        try {
            SQLiteDatabase db = getThreadDbHelper().getReadableDatabase();
            VCardComposer composer = AnalyticsUtils.createVCardComposer(getContext());
            String path = uri.getLastPathSegment();
            StringBuilder text = new StringBuilder();
            for (String key : profile ? new String[]{null} : path.split(":")) {
                HashMap<String, List<ContentValues>> rows = new HashMap<>();
                try (Cursor c = db.query("view_raw_entities", null, "deleted=0 AND contact_id IN (SELECT _id FROM contacts"
                        + (profile ? ")" : " WHERE lookup=?)"), profile ? null : new String[]{key}, null, null, "_id")) {
                    AnalyticsUtils.groupEntityValues(ContactsContract.RawContacts.newEntityIterator(c), rows);
                }
                if (rows.isEmpty()) {
                    return null; // an unknown key: refused as no file
                }
                text.append(composer.buildVCard(rows));
            }
            byte[] bytes = text.toString().getBytes(composer.charset == null ? "UTF-8" : composer.charset);
            java.io.File file = java.io.File.createTempFile("vcard", ".vcf", getContext().getCacheDir());
            java.nio.file.Files.write(file.toPath(), bytes);
            ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            file.delete();
            return new android.content.res.AssetFileDescriptor(descriptor, 0, bytes.length);
        } catch (java.io.IOException e) {
            throw new java.io.FileNotFoundException(e.toString());
        } finally {
            switchToContactsMode();
        }
    }

    /** The vendor half of the provider (call(), files, the vendor writes). */
    public VendorStores vendorStores() {
        if (this.vendorStores == null) {
            this.vendorStores = new VendorStores(this);
        }
        return this.vendorStores;
    }

    private VendorStores vendorStores;

    @Override
    public void dump(FileDescriptor fd, PrintWriter pw, String[] args) {
        pw.println("ContactsProvider: " + getClass().getSimpleName());
        pw.println("  database: " + (this.databaseHelper != null ? this.databaseHelper.getDatabaseName() : null));
        pw.println("  local profile: " + (this.localProfileDatabaseHelper != null ? this.localProfileDatabaseHelper.getDatabaseName() : null));
        pw.println("  pending changes: " + this.pendingChanges + ", last notify: " + this.lastNotifyChangeTime);
        pw.println("  last sweep: " + this.lastSweepTime + ", last dangling cleanup: " + this.lastDanglingCleanup);
        pw.println("  accounts changed: " + this.accountsFlag + ", index time: " + this.indexTimeTotal);
    }

    /**
     * Updates the data row at the cursor's position (column 0: _id, 1: raw_contact_id) with
     * values, through the handler of the row's mimetype.
     */
    public int updateData(ContentValues values, Cursor c, boolean callerIsSyncAdapter) {
        SQLiteDatabase db = beginWrite();
        boolean success = false;
        try {
            String mimetype = null;
            try (Cursor row = db.rawQuery("SELECT mimetypes.mimetype FROM data JOIN mimetypes ON (mimetypes._id=data.mimetype_id)"
                    + " WHERE data._id=?", new String[]{String.valueOf(c.getLong(0))})) {
                if (row.moveToFirst()) {
                    mimetype = row.getString(0);
                }
            }
            int count = mimetype != null && getDataRowHandler(mimetype).updateName(db, (ContactIndexer) this.sessionHolder.get(),
                    new ContentValues(values), c, callerIsSyncAdapter) ? 1 : 0;
            success = true;
            return count;
        } finally {
            endWrite(db, success);
        }
    }

    /** Deletes the data rows matching selection through their handlers; markDirty marks their raw contacts dirty first. */
    public int deleteData(String selection, String[] selectionArgs, boolean callerIsSyncAdapter, boolean markDirty, Object helper) {
        SQLiteDatabase db = beginWrite();
        boolean success = false;
        try {
            if (markDirty && !callerIsSyncAdapter) {
                db.execSQL("UPDATE raw_contacts SET dirty=1 WHERE _id IN (SELECT raw_contact_id FROM data WHERE " + selection + ")",
                        selectionArgs == null ? new Object[0] : selectionArgs);
            }
            int count = 0;
            try (Cursor c = db.rawQuery("SELECT data._id, data.mimetype_id, data.raw_contact_id, data.is_primary, mimetypes.mimetype"
                    + " FROM data JOIN mimetypes ON (mimetypes._id=data.mimetype_id) WHERE data._id IN (SELECT _id FROM data WHERE "
                    + selection + ")", selectionArgs)) {
                while (c.moveToNext()) {
                    count += getDataRowHandler(c.getString(4)).deleteByCursor(db, (ContactIndexer) this.sessionHolder.get(), c);
                }
            }
            success = true;
            return count;
        } finally {
            endWrite(db, success);
        }
    }

    /** True when the raw contact is marked read-only. */
    public boolean isReadOnlyRawContact(long rawContactId) {
        SQLiteDatabase db = getThreadDbHelper().getReadableDatabase();
        try (Cursor c = db.query("raw_contacts", new String[]{"raw_contact_is_read_only"}, "_id=?",
                new String[]{String.valueOf(rawContactId)}, null, null, null)) {
            return c.moveToFirst() && c.getInt(0) != 0;
        }
    }

    /** Deletes a stream item with its photos. */
    public void deleteStreamItem(SQLiteDatabase db, long streamItemId) {
        String[] args = {String.valueOf(streamItemId)};
        db.delete("stream_item_photos", "stream_item_id=?", args);
        db.delete("stream_items", "_id=?", args);
        this.pendingChanges = true;
    }

    /** Joins the contact's presence and status when the projection asks for them. */
    public void appendContactJoins(StringBuilder sb, String[] projection, String contactIdColumn) {
        if (projectionHas(projection, "contact_presence", "contact_chat_capability")) {
            sb.append(" LEFT OUTER JOIN agg_presence ON (").append(contactIdColumn).append(" = agg_presence.presence_contact_id)");
        }
    }

    /** Joins the contact's status update when the projection asks for it (A: appendContactStatusUpdateJoin). */
    public void appendProjectionJoins(StringBuilder sb, String[] projection) {
        if (projectionHas(projection, "contact_status", "contact_status_res_package", "contact_status_icon",
                "contact_status_label", "contact_status_ts")) {
            sb.append(" LEFT OUTER JOIN status_updates contacts_status_updates"
                    + " ON (status_update_id=contacts_status_updates.status_update_data_id)");
        }
    }

    /** Joins the data row's presence when the projection asks for it. */
    public void appendDataJoins(StringBuilder sb, String[] projection, String dataIdColumn) {
        if (projectionHas(projection, "mode", "chat_capability")) {
            sb.append(" LEFT OUTER JOIN presence ON (presence_data_id=").append(dataIdColumn).append(")");
        }
    }

    /** Joins the data row's status update when the projection asks for it. */
    public void appendDataStatusJoins(StringBuilder sb, String[] projection, String dataIdColumn) {
        if (projectionHas(projection, "status", "status_res_package", "status_icon", "status_label", "status_ts")) {
            sb.append(" LEFT OUTER JOIN status_updates ON (status_updates.status_update_data_id=").append(dataIdColumn).append(")");
        }
    }

    /** Restricts data rows to the account named by the URI's account_name and account_type parameters. */
    public void appendDataRestrictions(SQLiteQueryBuilder qb, Uri uri) {
        String accountName = uri.getQueryParameter("account_name");
        String accountType = uri.getQueryParameter("account_type");
        if (!TextUtils.isEmpty(accountName) && !TextUtils.isEmpty(accountType)) {
            qb.appendWhere("account_name=");
            qb.appendWhereEscapeString(accountName);
            qb.appendWhere(" AND account_type=");
            qb.appendWhereEscapeString(accountType);
            qb.appendWhere(" AND ");
        }
        qb.appendWhere("1");
    }

    /** True when projection is null (all columns) or names one of columns. */
    public static boolean projectionHas(String[] projection, String... columns) {
        if (projection == null) {
            return true;
        }
        for (String name : projection) {
            for (String column : columns) {
                if (column.equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    // ---- static helpers ----

    /** projection with the id columns it lacks added at the end (for a query on another user's provider). */
    public static String[] filterProjection(String[] projection, String[] idColumns) {
        addedIdColumns.set(0);
        if (projection == null) {
            return null;
        }
        ArrayList<String> columns = new ArrayList<>(java.util.Arrays.asList(projection));
        for (String id : idColumns) {
            if (!columns.contains(id)) {
                columns.add(id);
            }
        }
        addedIdColumns.set(columns.size() - projection.length);
        return columns.toArray(new String[0]);
    }

    /** The column names without the id columns the last filterProjection on this thread added. */
    public static String[] remapColumns(String[] columnNames) {
        Integer added = addedIdColumns.get();
        int keep = columnNames.length - (added == null ? 0 : added);
        String[] names = new String[keep];
        System.arraycopy(columnNames, 0, names, 0, keep);
        return names;
    }

    /** The indices of the id columns present in the cursor. */
    public static int[] getColumnIndices(Cursor cursor, String[] idColumns) {
        ArrayList<Integer> found = new ArrayList<>();
        for (String column : idColumns) {
            int index = cursor.getColumnIndex(column);
            if (index >= 0) {
                found.add(index);
            }
        }
        int[] indices = new int[found.size()];
        for (int i = 0; i < indices.length; i++) {
            indices[i] = found.get(i);
        }
        return indices;
    }

    /** A search string as the index stores it: trimmed and lower case. */
    public static String normalizeQuery(String query) {
        return query == null ? null : query.trim().toLowerCase(java.util.Locale.ROOT);
    }

    /** The text of a MATCH term: everything but letters, digits and @ . _ becomes a space. */
    public static String sanitizeMatchText(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            sb.append(Character.isLetterOrDigit(c) || c == '@' || c == '.' || c == '_' ? c : ' ');
        }
        return sb.toString().trim();
    }

    /**
     * The usage_type stored for a data-usage feedback type: call 0, long_text 1, short_text 2; an
     * unknown type gives defaultType, or throws when there is none.
     */
    public static int resolveUsageType(String type, Integer defaultType) {
        if (ContactsContract.DataUsageFeedback.USAGE_TYPE_CALL.equals(type)) {
            return 0;
        }
        if (ContactsContract.DataUsageFeedback.USAGE_TYPE_LONG_TEXT.equals(type)) {
            return 1;
        }
        if (ContactsContract.DataUsageFeedback.USAGE_TYPE_SHORT_TEXT.equals(type)) {
            return 2;
        }
        if (defaultType != null) {
            return defaultType;
        }
        throw new IllegalArgumentException("Invalid usage type " + type);
    }

    public static String[] appendSelectionArg(String arg, String[] selectionArgs) {
        if (selectionArgs == null) {
            return new String[]{arg};
        }
        String[] args = new String[selectionArgs.length + 1];
        System.arraycopy(selectionArgs, 0, args, 0, selectionArgs.length);
        args[selectionArgs.length] = arg;
        return args;
    }

    /** True for "1" and "true" (any case); false when absent. */
    public static boolean readBooleanQueryParameter(Uri uri, String parameter) {
        String value = uri.getQueryParameter(parameter);
        return value != null && ("1".equals(value) || "true".equalsIgnoreCase(value));
    }

    public static boolean readBooleanParameter(Uri uri, String parameter) {
        return readBooleanQueryParameter(uri, parameter);
    }

    public static boolean hasBooleanParam(Uri uri, String parameter) {
        return readBooleanQueryParameter(uri, parameter);
    }

    public static String getStringParam(Uri uri, String parameter) {
        return uri.getQueryParameter(parameter);
    }

    public static String getUriParameter(Uri uri, String parameter) {
        return uri.getQueryParameter(parameter);
    }

    public static int parseIntParameter(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** True when query holds a digit and only dialable characters (digits, separators, +, *, #). */
    public static boolean isPhoneNumber(String query) {
        if (TextUtils.isEmpty(query)) {
            return false;
        }
        boolean digit = false;
        for (int i = 0; i < query.length(); i++) {
            char c = query.charAt(i);
            if (c >= '0' && c <= '9') {
                digit = true;
            } else if (c != ' ' && c != '-' && c != '(' && c != ')' && c != '.' && c != '/' && c != '+' && c != '*' && c != '#') {
                return false;
            }
        }
        return digit;
    }
}
