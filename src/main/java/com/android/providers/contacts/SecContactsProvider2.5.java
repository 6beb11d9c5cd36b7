/*
 * Supplies the vendor-specific extensions that a ContactsProvider2 instance calls into. It stamps
 * sync3, data_sync3 and creation_time columns for the row ids gathered in the current transaction
 * context, appends built-in local accounts to an account list, and merges and filters cursors. It
 * also parses data usage feedback URIs, cleans up easy-signup data, restores database cache
 * limits, and registers a date/time receiver and setting observers. Several getters return a field
 * set on this object and otherwise fall back to the provider's own value. Every SQL-building
 * method clears the builder from getSharedBuilder before appending, so no text from an earlier
 * statement carries into the next.
 */
package com.android.providers.contacts;

import android.accounts.Account;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDoneException;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.text.TextUtils;

import com.android.common.content.ProjectionMap;
import com.android.providers.contacts.aggregation.AbstractContactAggregator;
import com.android.providers.contacts.sec.ContactsProvider2SecHelper;
import com.android.providers.contacts.sec.SecContactsProvider3;
import com.android.providers.contacts.sec.SecMergeCursor;
import com.android.providers.contacts.sec.TrashSearchIndexManager;
import com.android.providers.contacts.sec.datasource.AndroidSettingDataSource;
import com.android.providers.contacts.sec.queryhelper.common.base.PrevDbMemoryInfo;
import com.android.providers.contacts.sec.queryhelper.dataHandler.StarredPinnedPositionHandler;
import com.android.providers.contacts.sec.samsungcloud.ScloudDiffTimeManager;
import com.android.providers.contacts.util.TaskScheduler;
import com.android.providers.contacts.util.sec.ApplicationUtil;
import com.android.providers.contacts.util.sec.ContactsProviderUtils;
import com.android.providers.contacts.util.sec.CursorWindowSizeCalculator;
import com.android.providers.contacts.util.sec.KnoxUtils;
import com.android.providers.contacts.util.sec.LoadCscFeatureUtils;
import com.android.providers.contacts.util.sec.ProviderAccessStats;
import com.android.providers.contacts.util.sec.log.CpLog;
import com.google.common.collect.Lists;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds per-provider state such as observers, the receiver, helpers and flags, plus static data
 * that is shared across instances.
 */
public class SecContactsProvider2 {
    /**
     * Projection of raw-contact columns in which display_name_reverse is aliased to the
     * display_name_alt expression, while the other entries map to themselves.
     */
    public static final ProjectionMap rawContactProjection;
    public static final List<String> SYNC3_ACCOUNT_TYPES;

    /**
     * Static slot for a provider instance; it is not assigned in the shown code.
     */
    public static ContactsProvider2 INSTANCE = null;

    /**
     * Static context written by setContext; appendDefaultAccounts passes it to the multi-SIM
     * check, so it must be set before that method runs.
     */
    public static Context appContext = null;

    public SAProfileDatabaseHelper mSaProfileDatabaseHelper;
    public TrashSearchIndexManager trashSearchIndexManager;
    public ContactsProvider2SecHelper secHelper;
    public TransactionContext transactionContext2;
    public ProviderAccessStats providerAccessStats;
    public String[] columnNames;
    public SecContactsProvider3 secContactsProvider3 = new SecContactsProvider3();

    public final TransactionContext transactionContext = new TransactionContext(true);

    public final ThreadLocal callerThreadLocal = new ThreadLocal<>();
    /**
     * Each thread starts with the value returned by returnFalse until it sets its own.
     */
    public final ThreadLocal<Boolean> threadLocalFlag = ThreadLocal.withInitial(() ->
        SecContactsProvider2.returnFalse());

    public final boolean enabled;
    public boolean initialized;
    public boolean contactsModified;
    public boolean isAutoSyncOn;
    public boolean personalAccountEnabled;

    public AndroidSettingDataSource.Observer trashSettingObserver;
    public BroadcastReceiver broadcastReceiver;
    public AndroidSettingDataSource.Observer koreaKeypadObserver;

    public NameSplitter nameSplitter;

    public final ContactsProvider2 contactsProvider;

    static {
        rawContactProjection = ProjectionMap.builder().add("_id").add("raw_contact_id").add("hash_id")
            .add("contact_id").add("name_raw_contact_id").add("raw_contact_is_user_profile")
            .add("display_name_reverse", "display_name_alt").add("is_sim").add("creation_time").build();

        SYNC3_ACCOUNT_TYPES = Lists.newArrayList(new String[]{"com.google", "vnd.sec.contact.phone",
            "com.android.nttdocomo", "com.osp.app.signin", "com.samsung.android.exchange",
            "com.skt.prod", "vnd.tmobileus.contact.phone", "com.kddi.ast.auoneid",
            "com.android.sharepoint", "com.google.android.gm.exchange"});
    }

    /**
     * Only the account type "com.osp.app.signin" gets a sync3 value, the difference time from
     * ScloudDiffTimeManager; values for any other type are left unchanged.
     */
    public void putSync3ForAccount(ContentValues values, final String other) {
        if ("com.osp.app.signin".equals(other)) {
            values.put("sync3", ScloudDiffTimeManager.getDiffTimeMillis());
        }
    }

    /**
     * A null first cursor means there is nothing to merge, so the second cursor comes back as is,
     * even if it is null as well; otherwise both are wrapped in one SecMergeCursor.
     */
    public Cursor mergeCursors(final Cursor cursor, final Cursor cursor2) {
        if (cursor != null) {
            return new SecMergeCursor(new Cursor[] { cursor, cursor2 });
        }
        else {
            return cursor2;
        }
    }

    /**
     * Stamps sync3 on the raw contacts and data_sync3 on the data rows recorded in the transaction
     * context; an empty id set is skipped, so no UPDATE runs without ids.
     */
    public void updateSyncTimestamps(final SQLiteDatabase sqLiteDatabase) {
        final Set<Long> rawContactIds = this.getTransactionContext().getSync3RawContactIds();
        if (!rawContactIds.isEmpty()) {
            this.updateRawContactSync3Ids(sqLiteDatabase, rawContactIds);
        }
        final Set<Long> dataIds = this.getTransactionContext().getSync3DataIds();
        if (!dataIds.isEmpty()) {
            this.updateDataSync3(sqLiteDatabase, dataIds);
        }
    }

    /**
     * Appends the built-in local accounts (phone, SIM cards, aggregated and, if enabled,
     * personal phone account) to the given accounts.
     */
    public Account[] appendDefaultAccounts(final Account[] accounts, final ContentProvider provider,
            final KnoxUtils knoxUtils) {
        // Number of built-in accounts to add. For example, with SIM accounts supported and
        // multi-SIM enabled it is 4 (phone, SIM, SIM2, aggregated); with a single SIM it is 3;
        // without SIM support it is 2; the personal account adds one more.
        int extraCount;
        if (LoadCscFeatureUtils.getInstance().isSimAccountSupported()) {
            if (ContactsProviderUtils.isMultiSimEnabled(appContext)) {
                extraCount = 4;
            } else {
                extraCount = 3;
            }
        } else {
            extraCount = 2;
        }
        if (this.personalAccountEnabled) {
            extraCount++;
        }
        int index = 0;
        final Account[] result;
        // A null input gives an array holding only the built-in accounts; otherwise the caller's
        // accounts are copied first, in order. For example, 5 accounts with multi-SIM and personal
        // enabled give an array of 10.
        if (accounts == null) {
            result = new Account[extraCount];
        } else {
            result = new Account[accounts.length + extraCount];
            for (final Account account : accounts) {
                result[index] = account;
                index++;
            }
        }
        // The fill order, phone then SIM(s) then aggregated then personal, checks the same
        // conditions used to size the array, so every slot is filled.
        result[index++] = new Account("vnd.sec.contact.phone", "vnd.sec.contact.phone");
        if (LoadCscFeatureUtils.getInstance().isSimAccountSupported()) {
            result[index++] = new Account("primary.sim.account_name", "vnd.sec.contact.sim");
            if (ContactsProviderUtils.isMultiSimEnabled(appContext)) {
                result[index++] = new Account("primary.sim2.account_name", "vnd.sec.contact.sim2");
            }
        }
        result[index++] = new Account("vnd.sec.contact.agg.account_name", "vnd.sec.contact.agg.account_type");
        if (this.personalAccountEnabled) {
            // The personal account takes the last slot, so index is not advanced.
            result[index] = new Account("vnd.sec.contact.phone_personal", "vnd.sec.contact.phone_personal");
        }
        return result;
    }

    /**
     * Runs three independent passes over the inserted ids in the transaction context: sync3 for
     * raw contacts, creation_time for raw contacts, and creation_time for groups. Any empty set is
     * skipped.
     */
    public void updateInsertTimestamps(final SQLiteDatabase sqLiteDatabase) {
        final Set<Long> sync3RawContactIds = this.getTransactionContext().getInsertedSync3RawContactIds();
        if (!sync3RawContactIds.isEmpty()) {
            this.updateInsertedRawContactSync3(sqLiteDatabase, sync3RawContactIds);
        }
        final Set<Long> rawContactIds = this.getTransactionContext().getInsertedRawContactIds();
        if (!rawContactIds.isEmpty()) {
            this.updateRawContactCreationTime(sqLiteDatabase, rawContactIds);
        }
        final Set<Long> groupIds = this.getTransactionContext().getInsertedGroupIds();
        if (!groupIds.isEmpty()) {
            this.updateGroupCreationTime(sqLiteDatabase, groupIds);
        }
    }

    // Uses the columns set here, else the provider's own.
    public final String[] getColumnNames() {
        final String[] columnNames = this.columnNames;
        if (columnNames != null) {
            return columnNames;
        }
        return this.contactsProvider.columnNames;
    }

    /**
     * Sets sync3 to the current difference time on the given raw contacts, but only on those whose
     * account has type "com.osp.app.signin". The type is bound as a parameter, while the ids and
     * the timestamp are written into the SQL text.
     */
    public void updateInsertedRawContactSync3(final SQLiteDatabase db, final Set<Long> set) {
        getSharedBuilder().setLength(0);
        getSharedBuilder().append("UPDATE raw_contacts SET sync3= " + ScloudDiffTimeManager.getDiffTimeMillis() + " WHERE _id IN (");
        this.contactsProvider.appendIds(getSharedBuilder(), set);
        getSharedBuilder().append(") AND account_id IN (SELECT accounts._id FROM accounts WHERE accounts.account_type=?)");
        db.execSQL(getSharedBuilder().toString(), new String[]{"com.osp.app.signin"});
    }

    /**
     * Sets data_sync3 only on data rows whose view_data entry belongs to the "com.osp.app.signin"
     * account type and has a non-null data_sync1; other ids in the set are left untouched.
     */
    public void updateDataSync3(final SQLiteDatabase db, final Set<Long> set) {
        getSharedBuilder().setLength(0);
        getSharedBuilder().append("UPDATE data SET data_sync3= " + ScloudDiffTimeManager.getDiffTimeMillis() + " WHERE _id IN (");
        this.contactsProvider.appendIds(getSharedBuilder(), set);
        getSharedBuilder().append(")  AND _id IN (SELECT ");
        getSharedBuilder().append("_id FROM view_data");
        getSharedBuilder().append(" WHERE account_type=?");
        getSharedBuilder().append(" AND data_sync1 IS NOT NULL)");
        db.execSQL(getSharedBuilder().toString(), new String[]{"com.osp.app.signin"});
    }

    // Uses the stats set here, else the provider's own.
    public final ProviderAccessStats getProviderAccessStats() {
        final ProviderAccessStats providerAccessStats = this.providerAccessStats;
        if (providerAccessStats != null) {
            return providerAccessStats;
        }
        return this.contactsProvider.providerAccessStats;
    }

    /**
     * Produces the same statement as updateInsertedRawContactSync3 apart from spacing; the two
     * differ only in which transaction set feeds them (updated ids here, inserted ids there).
     */
    public void updateRawContactSync3Ids(final SQLiteDatabase db, final Set<Long> set) {
        getSharedBuilder().setLength(0);
        getSharedBuilder().append("UPDATE raw_contacts SET sync3= " + ScloudDiffTimeManager.getDiffTimeMillis() + " WHERE _id IN (");
        this.contactsProvider.appendIds(getSharedBuilder(), set);
        getSharedBuilder().append(")  AND account_id IN (SELECT accounts._id FROM accounts WHERE accounts.account_type=?)");
        db.execSQL(getSharedBuilder().toString(), new String[]{"com.osp.app.signin"});
    }

    /**
     * Waits on the provider's read access first, so the database is not handed out before the
     * provider allows reads.
     */
    public SQLiteDatabase getReadableDatabase() {
        this.contactsProvider.waitForReadAccess();
        return this.getDatabaseHelper().getReadableDatabase();
    }

    /**
     * Reads the clock once, so every group in the set gets the same creation_time; there is no
     * account filter here.
     */
    public void updateGroupCreationTime(final SQLiteDatabase db, final Set<Long> set) {
        final long currentTimeMillis = System.currentTimeMillis();
        getSharedBuilder().setLength(0);
        getSharedBuilder().append("UPDATE groups SET creation_time= " + currentTimeMillis + " WHERE _id IN (");
        this.contactsProvider.appendIds(getSharedBuilder(), set);
        getSharedBuilder().append(")");
        db.execSQL(getSharedBuilder().toString());
    }

    // Uses the transaction context set here, else the provider's per-thread one.
    public final TransactionContext getTransactionContext() {
        final TransactionContext transactionContext2 = this.transactionContext2;
        if (transactionContext2 != null) {
            return transactionContext2;
        }
        return (TransactionContext) this.contactsProvider.transactionContext.get();
    }

    /**
     * Reads the clock once, so every raw contact in the batch shares one creation_time; unlike the
     * sync3 updates, there is no account restriction.
     */
    public void updateRawContactCreationTime(final SQLiteDatabase db, final Set<Long> set) {
        final long currentTimeMillis = System.currentTimeMillis();
        getSharedBuilder().setLength(0);
        getSharedBuilder().append("UPDATE raw_contacts SET creation_time= " + currentTimeMillis + " WHERE _id IN (");
        this.contactsProvider.appendIds(getSharedBuilder(), set);
        getSharedBuilder().append(")");
        db.execSQL(getSharedBuilder().toString());
    }

    /**
     * Registers at most once, because the receiver field stays non-null afterwards. The one
     * receiver is registered twice, for DATE_CHANGED and for TIME_SET, so the runnable runs on
     * either broadcast.
     */
    public void registerDateChangeReceiver(final Runnable runnable) {
        if (this.broadcastReceiver == null) {
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.DATE_CHANGED");
            this.broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(final Context context, final Intent intent) {
                    runnable.run();
                }
            };
            ApplicationUtil.getContext().registerReceiver(this.broadcastReceiver, intentFilter);
            final IntentFilter intentFilter2 = new IntentFilter();
            intentFilter2.addAction("android.intent.action.TIME_SET");
            ApplicationUtil.getContext().registerReceiver(this.broadcastReceiver, intentFilter2);
        }
    }

    // The last path segment holds comma-separated data ids.
    public boolean handleDataUsageFeedback(final Uri uri, final boolean forceUpdate, final String source) {
        // Reads the feedback type from the "type" query parameter.
        final String queryParameter = uri.getQueryParameter("type");
        // Trimming applies to the whole segment only, so "3,7" parses to [3, 7], but "3, 7" makes
        // Long.valueOf throw on " 7" before the type is checked.
        final String[] ids = uri.getLastPathSegment().trim().split(",");
        final ArrayList<Long> list = new ArrayList<>(ids.length);
        boolean updated = false;
        for (final String id : ids) {
            list.add(Long.valueOf(id));
        }
        // A missing type is tolerated only when forceUpdate is set; otherwise the request is
        // logged and false is returned. The result is true only when updateFrequentContacts
        // reports more than zero rows changed.
        if (TextUtils.isEmpty(queryParameter) && !forceUpdate) {
            CpLog.warn("SecContactsProvider2", "Method for data usage feedback isn't specified. Ignoring.");
        } else if (updateFrequentContacts(list, queryParameter, forceUpdate, source) > 0) {
            updated = true;
        }
        return updated;
    }

    /**
     * Registers once; the stored observer forwards each new keypad setting value, together with
     * the runnable, to runWithKoreaKeypadSetting.
     */
    public void registerKoreanKeypadObserver(final Runnable runnable) {
        if (this.koreaKeypadObserver == null) {
            CpLog.debug("SecContactsProvider2", "KoreaKeypadSettingObserver :: registerKoreaKeypadSettingObserver", null);
            final AndroidSettingDataSource.Observer observer = this.koreaKeypadObserver =
                value -> runWithKoreaKeypadSetting(runnable, value);
            AndroidSettingDataSource.INSTANCE.registerObserver(AndroidSettingDataSource.ObserveItem.KOREAN_KEYPAD_TYPE, observer);
        }
    }

    /**
     * Registers once; each trash setting change is passed to onTrashSettingChanged on this object.
     */
    public void registerTrashSettingObserver() {
        if (this.trashSettingObserver == null) {
            final SecContactsProvider2 provider = this;
            final AndroidSettingDataSource.Observer observer = this.trashSettingObserver =
                value -> provider.onTrashSettingChanged(value);
            AndroidSettingDataSource.INSTANCE.registerObserver(AndroidSettingDataSource.ObserveItem.TRASH_SETTING, observer);
        }
    }

    /**
     * Adds handlers for four mimetypes to the caller's map. The three photo-style handlers receive
     * the provider's maximum display-photo and thumbnail dimensions, and the profile relation
     * handler does not.
     */
    public void registerDataRowHandlers(final Map map, final ContactsDatabaseHelper contactsDatabaseHelper, final AbstractContactAggregator abstractContactAggregator, final PhotoStore photoStore, final Context context) {
        map.put("vnd.android.cursor.item/photo_deleted", new DataRowHandlerForPhoto(context, contactsDatabaseHelper, abstractContactAggregator, photoStore, this.contactsProvider.getMaxDisplayPhotoDim(), this.contactsProvider.getMaxThumbnailDim()));
        map.put("vnd.sec.cursor.item/name_card", new DataRowHandlerForNamecard(context, contactsDatabaseHelper, abstractContactAggregator, photoStore, this.contactsProvider.getMaxDisplayPhotoDim(), this.contactsProvider.getMaxThumbnailDim()));
        map.put("vnd.sec.cursor.item/kids_photo", new DataRowHandlerForKidsPhoto(context, contactsDatabaseHelper, abstractContactAggregator, photoStore, this.contactsProvider.getMaxDisplayPhotoDim(), this.contactsProvider.getMaxThumbnailDim()));
        map.put("vnd.android.cursor.item/profile_relation", new DataRowHandlerForProfileRelation(context, contactsDatabaseHelper, abstractContactAggregator));
    }

    /**
     * Acts only for the account type "com.sec.orca.easysignup". Only the first matching
     * easy-signup data row is removed, with its presence rows deleted before the data row.
     */
    public void deleteEasySignupData(final SQLiteDatabase sqLiteDatabase, final com.android.providers.contacts.seccommon.AccountWithDataSet obj, final ContentProvider contentProvider) {
        if (!"com.sec.orca.easysignup".equals(obj.getAccountType())) {
            return;
        }
        long dataId;
        try (Cursor rawQuery = sqLiteDatabase.rawQuery("SELECT _id FROM data WHERE mimetype_id IN (SELECT _id FROM mimetypes WHERE mimetype=?)", new String[] { "vnd.sec.cursor.item/samsung_easysignup" })) {
            if (rawQuery != null && rawQuery.getCount() > 0) {
                rawQuery.moveToFirst();
                dataId = rawQuery.getLong(0);
            } else {
                // With no matching row the id becomes -1, and both DELETE statements still run
                // against that id.
                dataId = -1L;
            }
        }
        sqLiteDatabase.execSQL("DELETE FROM presence WHERE presence_data_id=?", new String[] { String.valueOf(dataId) });
        sqLiteDatabase.execSQL("DELETE FROM data WHERE _id=?", new String[] { String.valueOf(dataId) });
        // Mode 0 opens the private "RecentSharedReceiver" preferences; they are cleared even when
        // no easy-signup row was found.
        final SharedPreferences sharedPreferences = contentProvider.getContext().getSharedPreferences("RecentSharedReceiver", 0);
        if (sharedPreferences != null) {
            sharedPreferences.edit().clear().apply();
        }
    }

    /**
     * Writes the static field, so the most recent call sets the context for all instances.
     */
    public void setContext(final Context context) {
        SecContactsProvider2.appContext = context;
    }

    /**
     * A null cursor passes through. When the flag is set and the helper uses strict phone
     * comparison for tests, the cursor comes back unfiltered; otherwise rows are filtered against
     * the number using the helper's current country ISO.
     */
    public Cursor applyPhoneLookupFilter(final Cursor cursor, final String s, final boolean b) {
        if (cursor == null) {
            return null;
        }
        if (b && this.getDatabaseHelper().getUseStrictPhoneNumberComparisonForTest()) {
            return cursor;
        }
        return PhoneLookupWithStarPrefix.filterCursorByNumber(s, cursor, this.getDatabaseHelper().getCurrentCountryIso());
    }

    /**
     * Builds the adapters that the sec helper uses to reach the provider and its database helper.
     * Each adapter method looks up the provider or helper when it is called rather than capturing
     * it here, and number normalization is routed to extractDigits.
     */
    public void initSecHelper() {
        this.secHelper = new ContactsProvider2SecHelper(new ContactsProvider2SecHelper.ContactsProviderInterfaces() {
            @Override
            public Context getContext() {
                return SecContactsProvider2.getContactsProvider(SecContactsProvider2.this).getContext();
            }

            @Override
            public boolean getBooleanQueryParameter(final Uri uri, final String s, final boolean b) {
                return ContactsProvider2.readBooleanQueryParameter(uri, s, b);
            }

            @Override
            public String getQueryParameter(final Uri uri, final String s) {
                return ContactsProvider2.getQueryParameter(uri, s);
            }

            @Override
            public boolean isPhoneNumber(final String s) {
                return SecContactsProvider2.getContactsProvider(SecContactsProvider2.this).isPhoneNumber(s);
            }

            @Override
            public void applyGroupValues(final SQLiteDatabase sqLiteDatabase, final ContentValues contentValues) {
                // Group values get their pinned position from StarredPinnedPositionHandler before
                // use.
                StarredPinnedPositionHandler.assignPinnedPosition(sqLiteDatabase, contentValues);
            }

            @Override
            public boolean isAllowedPackage(final String s) {
                return SecContactsProvider2.accessDatabaseHelper(SecContactsProvider2.this).isAllowedPackage(s);
            }

            @Override
            public String normalizeNumber(final String s) {
                return SecContactsProvider2.this.extractDigits(s);
            }
        }, new ContactsProvider2SecHelper.ContactsDatabaseHelperInterface() {
            @Override
            public long getMimetypeId(final String s) {
                return SecContactsProvider2.accessDatabaseHelper(SecContactsProvider2.this).getMimeTypeId(s);
            }

            @Override
            public long getNameMimetypeId() {
                return SecContactsProvider2.accessDatabaseHelper(SecContactsProvider2.this).getNameMimetypeId();
            }

            @Override
            public SQLiteDatabase getWritableDatabase() {
                return SecContactsProvider2.accessDatabaseHelper(SecContactsProvider2.this).getWritableDatabase();
            }
        });
    }

    /**
     * Runs inside a transaction that is always ended, and is marked successful even when nothing
     * was changed.
     */
    public void applyCacheLimits(final SQLiteDatabase sqLiteDatabase, final PrevDbMemoryInfo prevDbMemoryInfo) {
        sqLiteDatabase.beginTransaction();
        try {
            // Defaults are restored only when the recorded count is exactly 1: cache_size is set
            // to the used memory, then soft_heap_limit to the max memory.
            if (prevDbMemoryInfo.getCount() == 1) {
                CpLog.info("SecContactsProvider2", "Set to Default CacheSize = " + prevDbMemoryInfo.getUsedMemory());
                sqLiteDatabase.execSQL("PRAGMA cache_size = " + prevDbMemoryInfo.getUsedMemory() + ";");
                try (SQLiteStatement compileStatement = sqLiteDatabase.compileStatement("PRAGMA soft_heap_limit = " + prevDbMemoryInfo.getMaxMemory() + ";")) {
                    compileStatement.simpleQueryForLong();
                    CpLog.info("SecContactsProvider2", "Set to Default HeapLimit = " + prevDbMemoryInfo.getMaxMemory());
                }
                catch (SQLiteDoneException ex) {
                    CpLog.error("SecContactsProvider2", "### SQLiteDoneException HeapLimit is not supported!");
                }
            }
            sqLiteDatabase.setTransactionSuccessful();
        }
        finally {
            sqLiteDatabase.endTransaction();
        }
    }

    /**
     * Hands the scheduler to CursorWindowSizeCalculator, which observes the contacts count.
     */
    public void configureCursorWindowSize(final TaskScheduler taskScheduler) {
        CursorWindowSizeCalculator.observeContactsCount(taskScheduler);
    }
}
