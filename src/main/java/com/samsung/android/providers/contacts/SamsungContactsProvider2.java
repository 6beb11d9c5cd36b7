/*
 * Extends the base contacts provider with start-up wiring, extra content URIs, custom query
 * building and phone-number matching. setUpProvider fills shared helpers, registers broadcast
 * receivers and setting observers, and replaces process-wide profile and event-log state. It also
 * adds the URI patterns whose codes buildQueryForUri's first switch handles. buildQueryForUri
 * either fills params.qb, the qb argument and params for the caller to run and returns null, or
 * runs a query itself and returns the cursor. The number lookups and the group and profile helpers
 * read the per-thread helper in dbHelperLocal, which setUpProvider sets for its own thread and
 * switchProfileMode redirects to a profile database.
 */
package com.samsung.android.providers.contacts;

import app.analytics2.AnalyticsUtils;

import uris.ContactsUris2;

import com.android.providers.contacts.util.RepeatableTaskScheduler;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;

import kotlin.collections.CollectionsKt;

import android.accounts.Account;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Binder;
import android.os.CancellationSignal;
import android.os.StrictMode;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.telephony.SubscriptionManager;
import android.text.TextUtils;

import com.android.providers.contacts.ContactMover;
import com.android.providers.contacts.ContactsDatabaseHelper;
import com.android.providers.contacts.DefaultAccountManager;
import com.android.providers.contacts.util.sec.ContactsPolicySupplier;
import com.android.providers.contacts.util.sec.EventFlushContinuation;
import com.android.providers.contacts.util.sec.FilteredCursor;
import com.android.providers.contacts.util.sec.KnoxUtils;
import com.android.providers.contacts.util.sec.LoadCscFeatureUtils;
import com.android.providers.contacts.util.sec.SecCallLogUtils;
import com.android.providers.contacts.util.sec.DialerKeypadNumberUtils;
import com.android.providers.contacts.util.sec.SimSlotInfo;
import com.android.providers.contacts.util.sec.SimSlotRegistry;
import com.android.providers.contacts.util.sec.ThreadSupplier;

import app.calllog.CallLogWorker;
import app.calllog.ChangeListener;
import app.calllog.ContactsBackgroundTask;
import app.calllog.ContactsEvents;
import app.calllog.ContactsProvider;
import app.calllog.ContactsProviderHelper;
import app.calllog.ValueHolder;
import app.calllog.BatchNotifier;
import app.calllog.EmergencyQueries;
import app.calllog.EmergencyTask;
import app.calllog.GroupMembershipHandler;
import app.calllog.SettingsProvider;
import app.calllog.HeapOwner;
import app.calllog.IdentityHandler;
import app.calllog.LocalProfileDatabaseHelper;
import com.android.providers.contacts.NameNormalizer;
import app.calllog.NameTokenizer;
import app.calllog.NoteHandler;
import app.calllog.PhoneLookupUpdater;
import app.calllog.PhotoHandler;
import app.calllog.PhotoSize;
import app.calllog.PhotoStore;
import app.calllog.PostalAddressHandler;
import app.calllog.ProfileProvider;
import app.calllog.ProfileRelationHandler;
import app.calllog.ProviderHolder;
import app.calllog.QueryClauseBuilder;
import app.calllog.SecDatabaseConnection;
import app.calllog.SecNameSplitter;
import app.calllog.SettingsLoader;
import app.calllog.SetupCallback;
import app.calllog.SimContactsHelper;
import app.calllog.SimSlotColumns;
import app.calllog.SimpleDataRowHandler;
import app.calllog.StructuredNameHandler;
import com.android.providers.contacts.util.sec.PathUriMatcher;

import app.contacts.maintenance.ContactsTaskManager;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;

import emergency.ContactsQueryHelper;
import com.android.providers.contacts.util.sec.ApplicationUtil;
import emergency.DocomoPrefixHelper;

import contacts.settings.AndroidSettingDataSource;
import contacts.settings.SettingKey;

import app.lanvalin.EventLog;
import app.lanvalin.EventLogContext;
import app.lanvalin.EventLogSettings;
import app.lanvalin.EventLogger;
import app.lanvalin.Injected;

import app.process.LogSettings;

import app.logging.LogNode;

import com.android.providers.contacts.sec.eventlog.SnapshotEventLog;
import com.android.providers.contacts.sec.eventlog.datasource.SnapshotDataSource;

import com.android.providers.contacts.sec.eventlog.mapper.ContentsMapperInterface;

import kotlin.Lazy;

import app.projection.ContactsViewProjection;
import app.projection.KidsProjection;
import app.projection.RawContactsProjection;

import app.calllog.settings.ProviderUtils;

import com.android.providers.contacts.sec.queryhelper.common.base.SecQueryLocalParams;

import com.android.providers.contacts.sec.ProjectionMap;

import aggregation.ContactAggregator;
import aggregation.ProfileAggregator;

import com.google.i18n.phonenumbers.MissingMetadataException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import kotlin.text.StringsKt;

import util.StringUtils;

import contacts.ContactsProjectionMaps;
import contacts.ContactsQueries;

import app.calllog.log.AppLog;

import app.calllog.memo.ProviderHelper;

import trust.RestrictPolicyGuard;

import cache.CacheHolder;

import database.ContactsDatabases;

import profile.HandlerSupplier;
import profile.SaProfileProvider;

import profile.storage.ProfileDatabaseHelper;

/**
 * The static fields below are shared by every instance loaded by the same class loader, which is
 * how onCreate recognises a second creation within one application.
 */
public class SamsungContactsProvider2 extends ContactsProvider {
    /**
     * Set by the first onCreate. Together with createdIn, it makes later onCreate calls in the
     * same application context return false without doing any set-up.
     */
    public static boolean providerCreated;
    /** The application the provider was created in; a new application (a new process) creates it afresh. */
    public static Context createdIn;
    /**
     * Task manager built around this provider. setUpProvider reads its first field back, casts it
     * to this class, and uses it to reach databaseHelper and to register the 10000-range URI
     * types.
     */
    public final ContactsTaskManager delegate = new ContactsTaskManager(this, new ThreadSupplier(1), 14, false);

    /**
     * Wires the collaborators in a fixed order: per-thread state, receivers and observers, the
     * profile providers, the event log, caches, the min_match check, and finally URI types and
     * extra matcher entries. Later steps read what earlier ones stored. For example,
     * resetPolicyAccounts casts the helper that dbHelperLocal received near the top, so moving
     * that call earlier would leave nothing for it to read.
     */
    @Override
    public final void setUpProvider() {
        // Violations on the calling thread are only logged, never fatal. Disk reads, disk writes
        // and custom slow calls are permitted, so the database and preference work done during
        // set-up is not reported.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectAll()
                .permitDiskReads()
                .permitDiskWrites()
                .permitCustomSlowCalls()
                .penaltyLog()
                .build());

        this.settings = SettingsLoader.load(getContext());

        this.subscriptionManager = getContext().getSystemService(SubscriptionManager.class);

        // databaseHelper becomes an alias of dbHelper. primaryHelper, the profile providers, the
        // account manager and the SIM helper below all take this same reference.
        this.databaseHelper = this.dbHelper;
        this.providerHelper.mContext = getContext();
        ApplicationUtil.setContext(getContext());

        // A ThreadLocal holds the helper for the set-up thread only. The number lookups and
        // updateGroupOrder read dbHelperLocal on their own thread and see whatever that thread
        // last stored.
        dbHelperLocal.set(this.databaseHelper);

        ContactsProviderHelper pHelper1 = this.providerHelper;
        ChangeListener dateListener = new ChangeListener(this, 0);

        // The null check limits the receiver to one registration per helper. The single receiver
        // object is registered twice, once for DATE_CHANGED and once for TIME_SET, so either
        // broadcast reaches it.
        if (pHelper1.mDateTimeReceiver == null) {
            IntentFilter dateFilter = new IntentFilter();
            dateFilter.addAction("android.intent.action.DATE_CHANGED");

            // The receiver wraps ChangeListener code 0, the listener built just above.
            pHelper1.mDateTimeReceiver = new CallLogWorker(3, dateListener);
            SecCallLogUtils.getAppContext().registerReceiver(pHelper1.mDateTimeReceiver, dateFilter);

            IntentFilter timeFilter = new IntentFilter();
            timeFilter.addAction("android.intent.action.TIME_SET");
            SecCallLogUtils.getAppContext().registerReceiver(pHelper1.mDateTimeReceiver, timeFilter);
        }

        ContactsProviderHelper pHelper3 = this.providerHelper;
        ChangeListener listener = new ChangeListener(this, 1);

        AndroidSettingDataSource settingSource = AndroidSettingDataSource.INSTANCE;
        // Reads the keypad type before the observer exists, so DialerKeypadNumberUtils._mode has a
        // value from the start; a missing setting gives 0. The keypad lookup in buildQueryForUri
        // changes its matching only when this value is 1.
        DialerKeypadNumberUtils._mode = Settings.Global.getInt(settingSource.getResolver(), "dialpad_setting_korea_keypad_type", 0);

        // Registered once, guarded by the null check. The observer carries ChangeListener code 1.
        if (pHelper3.mKeypadTypeObserver == null) {

            AppLog.info("SecContactsProvider2", "KoreaKeypadSettingObserver :: registerKoreaKeypadSettingObserver");
            ProviderHelper keyPadObserver = new ProviderHelper(5, listener);
            pHelper3.mKeypadTypeObserver = keyPadObserver;

            settingSource.registerObserver(SettingKey.KOREAN_KEYPAD_TYPE, keyPadObserver);
        }

        ContactsProviderHelper pHelper4 = this.providerHelper;
        // The trash bin defaults to on. A missing setting reads as 1, giving true; only a stored
        // value other than 1, such as 0, turns it off.
        pHelper4.mIsTrashBinOn = Settings.Global.getInt(settingSource.getResolver(), "contact_setting_trash_bin_on", 1) == 1;

        // The trash observer receives the helper itself rather than a ChangeListener, and the null
        // check registers it only once.
        if (pHelper4.mTrashSettingObserver == null) {
            ProviderHelper trashObserver = new ProviderHelper(6, pHelper4);
            pHelper4.mTrashSettingObserver = trashObserver;

            settingSource.registerObserver(SettingKey.TRASH_SETTING, trashObserver);
        }

        this.primaryHelper = this.databaseHelper;

        // This provider and, below, both profile providers get the same authority string and the
        // same two back-references to this instance.
        this.authority = "contacts";
        this.providerRef = this;
        this.providerSelf = this;

        this.contactsEvents = new ContactsEvents(this);
        this.nameLookupSearch = new ProviderHolder(this);
        // The contact mover, accountManager and simContacts all end up holding manager1, the
        // second DefaultAccountManager built from the same context and helper.
        DefaultAccountManager manager = this.accountManager = new DefaultAccountManager(getContext(), this.databaseHelper);
        this.simContacts = new SimContactsHelper(this.databaseHelper, manager);
        DefaultAccountManager manager1 = new DefaultAccountManager(getContext(), this.databaseHelper);
        this.accountManager = manager1;
        this.simContacts = new SimContactsHelper(this.databaseHelper, manager1);
        this.contactMover = new ContactMover(this, this.databaseHelper, manager1);
        // The phone-account receiver is registered only when the helper's feature flag is on.
        if (this.databaseHelper.featureFlags.isEnabled()) {
            IntentFilter phoneAccountFilter = new IntentFilter("android.telecom.action.PHONE_ACCOUNT_REGISTERED");
            getContext().registerReceiver(phoneAccountReceiver, phoneAccountFilter);
        }
        // Each latch opens after a single countDown. Any thread waiting on it blocks until then.
        this.initLatch = new CountDownLatch(1);
        this.readyLatch = new CountDownLatch(1);
        // The background task is named after the runtime class, so a subclass gets its own name.
        this.backgroundTask = new ContactsBackgroundTask(this, getClass().getSimpleName());
        // The local profile provider is configured like this provider, sharing its primaryHelper,
        // its authority and its references to this instance.
        ProfileProvider pProvider1 = new ProfileProvider(this);
        this.profileProvider = pProvider1;
        pProvider1.primaryHelper = this.databaseHelper;
        pProvider1.authority = "contacts";
        pProvider1.providerRef = this;
        pProvider1.providerSelf = this;

        // A single ProviderInfo with authority com.android.contacts is attached both to the local
        // profile provider and, further down, to the HandlerSupplier provider.
        ProviderInfo providerInfo = new ProviderInfo();
        providerInfo.authority = "com.android.contacts";
        this.profileProvider.attachInfo(getContext(), providerInfo);

        // The cast requires the profile provider's dbHelper to be a LocalProfileDatabaseHelper
        // after attachInfo; any other type throws ClassCastException here. switchProfileMode
        // installs this helper when local profile mode is chosen.
        this.localProfileDatabaseHelper = (LocalProfileDatabaseHelper) this.profileProvider.dbHelper;

        SaProfileProvider previousProvider = HandlerSupplier.provider;
        // Replaces the process-wide HandlerSupplier.provider with one built for this instance, so
        // each start-up in the process swaps it again.
        HandlerSupplier.provider = new SaProfileProvider(this);

        // Configures the connection obtained from HandlerSupplier the same way as the local
        // profile provider: the same helper, authority and references.
        SecDatabaseConnection db1 = HandlerSupplier.getProvider();
        db1.primaryHelper = this.databaseHelper;
        db1.authority = "contacts";
        db1.providerRef = this;
        db1.providerSelf = this;

        HandlerSupplier.getProvider().attachInfo(getContext(), providerInfo);
        // Stores the singleton profile helper as a fallback. getProfileDatabaseHelper returns it
        // when the connection's own dbHelper is null.
        HandlerSupplier.getProvider().profileDatabaseHelper = ProfileDatabaseHelper.getInstance(getContext());

        ContactsProviderHelper pHelper5 = this.providerHelper;

        // SettingsProvider code 1 over the provider helper feeds this task manager. The same
        // taskManager1 later goes to the event log context and to the flush coroutine.
        ContactsTaskManager taskManager1 = new ContactsTaskManager(new SettingsProvider(pHelper5, 1));
        // The contacts count task starts unless a run of it is already active.
        RepeatableTaskScheduler syncState = (RepeatableTaskScheduler) taskManager1.second;
        syncState.start();

        ContactsProviderHelper pHelper6 = this.providerHelper;
        Context context = getContext();
        // Each SettingsProvider reads one value from the provider helper, chosen by its code from
        // 2 to 7. Together with the ValueHolder, they are the data sources handed to the event
        // log.
        SettingsProvider contactsDbSource = new SettingsProvider(pHelper6, 2);
        SettingsProvider profileDbSource = new SettingsProvider(pHelper6, 3);
        SettingsProvider saProfileDbSource = new SettingsProvider(pHelper6, 4);
        ValueHolder callLogDbSource = new ValueHolder(0, context);
        SettingsProvider countryIsoProvider = new SettingsProvider(pHelper6, 5);
        SettingsProvider dbSizeProvider = new SettingsProvider(pHelper6, 6);
        SettingsProvider walSizeProvider = new SettingsProvider(pHelper6, 7);
        Lazy scopeValue;
        // Locking EventLog.INSTANCE makes disabling the old dumpSink and installing the new one a
        // single step with respect to another provider doing the same set-up.
        synchronized (EventLog.INSTANCE) {
            // A provider started again in the process (a new application) replaces the state log
            // of the one before, which stops writing.
            if (EventLog.dumpSink != null) {
                EventLog.dumpSink.setEnabled(false);
            }
            // scopeValue is assigned inside the argument list so that the same logger Lazy can be
            // reused for the snapshot log and the section cache after the lock is released.
            EventLog.dumpSink = new EventLogContext((LogNode) (scopeValue = Injected.loggerLazy).getValue(), contactsDbSource, profileDbSource,
                    saProfileDbSource, callLogDbSource, (Map) EventLogSettings.settingsLazy.getValue(), taskManager1,
                    (LogSettings) Injected.availabilityLazy.getValue(), countryIsoProvider, dbSizeProvider, walSizeProvider);
        }
        // Both static logs are replaced on every start-up. They share the logger with dumpSink,
        // and the snapshot log also shares the contacts data source.
        EventLog.snapshotLog = new SnapshotEventLog((LogNode) scopeValue.getValue(), (SnapshotDataSource) Injected.snapshotDataSourceLazy.getValue(), contactsDbSource);
        EventLog.sectionCache = new EventLogger((LogNode) scopeValue.getValue(), (ContentsMapperInterface) Injected.contextEnricherLazy.getValue(),
                (ConcurrentHashMap) Injected.threadsLazy.getValue());
        // Starts the flush work right away on the IO dispatcher with default start. The coroutine
        // scope is created inline and not stored, and EventFlushContinuation receives
        // taskManager1.
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new EventFlushContinuation(taskManager1));

        // The cache holder takes two ContactsPolicySupplier instances, codes 3 and 4, and the
        // shared SecDatabaseConnection cache policy.
        paginator = new CacheHolder(getContext(), new ContactsPolicySupplier(3), new ContactsPolicySupplier(4), SecDatabaseConnection.cachePolicy);
        profileCallCheckSet = new HashSet<>();
        // 300000 ms is five minutes.
        timeoutMs = 300000L;

        ContactsProviderHelper pHelper7 = this.providerHelper;
        // Both notifiers wrap the same helper. buildQueryForUri, the SIM helper and the emergency
        // queries read mQueryHelper from here.
        pHelper7.mQueryHelper = new ContactsQueryHelper(new BatchNotifier(pHelper7), new BatchNotifier(pHelper7));

        // 저장된 min_match 값이 CSC 값과 다르면 phone_lookup 재생성을 요청
        Context context1 = getContext();
        // Without a context, the check is only logged and any stored min_match value is left
        // untouched.
        if (context1 == null) {
            AppLog.info("SecContactsProvider2", "checkMinMatchChanged context is NULL");
        } else {
            SharedPreferences sharedPreferences = context1.getSharedPreferences("ContactsUpgradeReceiver", Context.MODE_PRIVATE);
            // A missing preference reads as 7. For example, a stored 7 and a configured min match
            // of 8 set the phone_lookup property to 0 and store 8, so the next start-up finds
            // equal values and does nothing.
            int storedMinMatch = sharedPreferences.getInt("min_match", 7);
            AppLog.info("SecContactsProvider2", "checkMinMatchChanged min_match " + storedMinMatch);
            AppLog.info("SecContactsProvider2",
                    "checkMinMatchChanged getMinMatch " + LoadCscFeatureUtils.getInstance().getMinMatch());
            if (storedMinMatch != LoadCscFeatureUtils.getInstance().getMinMatch()) {
                AppLog.info("SecContactsProvider2",
                        "checkMinMatchChanged CallerIdMatchingDigit " + storedMinMatch + " -> "
                        + LoadCscFeatureUtils.getInstance().getMinMatch());
                ((SamsungContactsProvider2) this.delegate.first).databaseHelper.setProperty("phone_lookup", String.valueOf(0));
                // apply saves asynchronously. The phone_lookup property has already been changed
                // on the statement before.
                sharedPreferences.edit().putInt("min_match", LoadCscFeatureUtils.getInstance().getMinMatch()).apply();
            }
        }

        // URI types registered on this instance. What each code selects is decided inside
        // initUriType.
        initUriType(0, null);
        initUriType(3, null);
        initUriType(14, null);
        initUriType(4, null);
        initUriType(5, null);
        initUriType(6, null);
        initUriType(7, null);
        initUriType(1, null);
        initUriType(10, null);
        initUriType(11, null);
        initUriType(13, null);

        // The 10000-range URI types are registered through delegate.first, cast to the base
        // ContactsProvider type, rather than through this reference.
        ContactsProvider provider2 = (SamsungContactsProvider2) this.delegate.first;
        provider2.initUriType(10000, null);
        provider2.initUriType(10001, null);
        provider2.initUriType(10002, null);
        provider2.initUriType(10003, null);
        provider2.initUriType(10004, null);
        provider2.initUriType(10005, null);
        provider2.initUriType(10006, null);
        provider2.initUriType(10012, null);
        provider2.initUriType(10013, null);
        provider2.initUriType(10014, null);

        HeapOwner.init(getContext());

        // The helper's initialisation is given ChangeListener code 2 and SetupCallback code 2,
        // both bound to this provider.
        this.providerHelper.initializeKnox(new ChangeListener(this, 2), new SetupCallback(this, 2));

        ContactsProviderHelper pHelper8 = this.providerHelper;

        boolean pMatch;
        // mHasPendingWrite becomes true when multi-pinyin search or stroke BPMF support is on.
        // Otherwise it depends on whether the holiday-display value is one of
        // ContactsQueryHelper.regionCodes. For example, both flags off and a value not in
        // regionCodes gives false.
        if (!LoadCscFeatureUtils.getInstance().getEnableMultiPinyinSearch() && !LoadCscFeatureUtils.getInstance().getEnableSupportStrokeBPMF()) {
            String holidayRegion = LoadCscFeatureUtils.getInstance().getEnableLocalHolidayDisplay();
            pMatch = ContactsQueryHelper.regionCodes.contains(holidayRegion);
        } else {
            pMatch = true;
        }

        pHelper8.mHasPendingWrite = pMatch;

        // Casts dbHelperLocal.get() with no null check, so it relies on the helper stored for this
        // thread earlier in set-up.
        AnalyticsUtils.resetPolicyAccounts(getContext(), ((ContactsDatabaseHelper) dbHelperLocal.get()).getWritableDatabase());

        // Adds patterns to the shared static matcher. Codes 1001000, 1004000, 1004003, 1107000,
        // 1107001, 1108000, 1108001, 1113000 and 1113001 are handled by buildQueryForUri's first
        // switch; the other codes added here are not among its cases.
        PathUriMatcher matcher1 = ContactsProvider.uriMatcher;
        matcher1.addURI("com.android.contacts", "contacts/frequent_data", 1001000);
        matcher1.addURI("com.android.contacts", "profile_card_file/#", 1200000);
        matcher1.addURI("com.android.contacts", "profile/accounts", 1108001);
        matcher1.addURI("com.android.contacts", "profile/profile_card_file/#", 1200001);
        matcher1.addURI("com.android.contacts", "scpm_policy_account", 1114000);
        matcher1.addURI("com.android.contacts", "raw_contacts/wipe_out", 1002007);
        matcher1.addURI("com.android.contacts", "accounts", 1108000);
        matcher1.addURI("com.android.contacts", "accounts/recovered", 1113000);
        matcher1.addURI("com.android.contacts", "accounts/recovered/#", 1113001);
        matcher1.addURI("com.android.contacts", "kids", 1107000);
        matcher1.addURI("com.android.contacts", "kids/#", 1107001);
        matcher1.addURI("com.android.contacts", "kids/import", 1107002);
        // Both phone_lookup_n forms carry a number segment and a text segment, and both codes go
        // to ProviderUtils.prepareQuery.
        matcher1.addURI("com.android.contacts", "phone_lookup_n/#/*", 1004000);
        matcher1.addURI("com.android.contacts", "phone_lookup_n_with_profile/#/*", 1004003);
    }

    /**
     * Decides whether the cursor passed as profileResult answers a number lookup. On a match it
     * sets profileIncluded to TRUE and returns a one-element array holding that cursor filtered by
     * rawNumber; otherwise it returns an empty array. When the direct comparison fails, it also
     * leaves a new SQLiteQueryBuilder in structuredQueryBuilder, which the caller can read.
     */
    public final Cursor[] queryByNumberLookup(AtomicReference structuredQueryBuilder, AtomicReference profileIncluded, SQLiteDatabase db, Uri uri, String rawNumber, String normalizedNumber, Cursor profileResult, String[] projection, String sortOrder, String limit, CancellationSignal cancellationSignal) {
        ThreadLocal helperLocal = dbHelperLocal;

        // A null or empty rawNumber skips all matching and falls through to the empty array.
        if (!TextUtils.isEmpty(rawNumber)) {
            Phonenumber.PhoneNumber parsedNumber;
            try {
                PhoneNumberUtil parser = PhoneNumberUtil.getInstance();
                ContactsDatabaseHelper contactsDatabaseHelper = (ContactsDatabaseHelper) helperLocal.get();
                // Parses with the country code of the thread's helper when one is stored. Any
                // parse failure leaves parsedNumber null, which also ends in the empty array.
                parsedNumber = parser.parse(rawNumber, contactsDatabaseHelper != null ? contactsDatabaseHelper.countryMonitor.getCountryIso() : null);
            } catch (Exception exception) {
                AppLog.error("ContactsProvider", "Exception : " + exception);

                if (exception instanceof MissingMetadataException) {
                    AppLog.info("ContactsProvider", "secQueryForDocomoDefaultAccount MissingMetadataException");
                }
                parsedNumber = null;
            }

            if (parsedNumber != null) {
                // The national number is the parsed number without its country code. For example,
                // +1 650 555 0100 yields 6505550100.
                String profilePhoneNormalized = String.valueOf(parsedNumber.getNationalNumber());
                if (!TextUtils.isEmpty(profilePhoneNormalized)) {
                    // If normalizedNumber equals the national number as text, the match is
                    // accepted without any query.
                    boolean sameNumber = Objects.equals(normalizedNumber, profilePhoneNormalized);
                    ContactsProviderHelper providerHelper = this.providerHelper;
                    if (sameNumber) {
                        profileIncluded.set(Boolean.TRUE);
                        Cursor profileCursor = providerHelper.removeNoMatchPhoneNumbers(profileResult, rawNumber, false);
                        Objects.requireNonNull(profileCursor);
                        return new Cursor[]{profileCursor};
                    }
                    structuredQueryBuilder.set(new SQLiteQueryBuilder());
                    int numberLength = profilePhoneNormalized.length();
                    ContactsDatabaseHelper contactsDatabaseHelper2 = (ContactsDatabaseHelper) helperLocal.get();
                    if (contactsDatabaseHelper2 != null) {
                        SQLiteQueryBuilder qb = (SQLiteQueryBuilder) structuredQueryBuilder.get();
                        // The lookup tables are narrowed by the min-match form of
                        // normalizedNumber, while the WHERE below compares against the national
                        // number.
                        String minMatch = ContactsDatabaseHelper.toMinMatch(normalizedNumber);

                        StringBuilder lookupTables = new StringBuilder();

                        contactsDatabaseHelper2.appendPhoneLookupTables(lookupTables, minMatch, true);
                        qb.setTables(lookupTables.toString());

                        StringBuilder whereClause = new StringBuilder();
                        // Keeps lookup rows longer than the national number whose last n
                        // characters equal it. For example, national 12345678 (n = 8) and a
                        // normalized_number of 0212345678 with len 10 give
                        // substr(normalized_number, 10 + 1 - 8 = 3) = 12345678, a match. A row of
                        // exactly 8 characters fails lookup.len > 8.
                        whereClause.append(" lookup.data_id=data._id AND data.raw_contact_id=raw_contacts._id AND  ( lookup.len > ");
                        whereClause.append(numberLength);
                        whereClause.append(" AND substr(lookup.normalized_number,lookup.len +1 - ");
                        whereClause.append(numberLength);
                        whereClause.append(")= ");
                        // The national number enters the SQL as an escaped literal, not as raw
                        // text.
                        DatabaseUtils.appendEscapedSQLString(whereClause, profilePhoneNormalized);
                        qb.appendWhere(whereClause.append(")").toString());
                    }

                    // Runs even when no helper is stored for the thread; the builder then has no
                    // tables set by this method.
                    ContactsQueryHelper.appendUploadableAccountWhere((SQLiteQueryBuilder) structuredQueryBuilder.get(), uri);

                    SQLiteQueryBuilder qb2 = (SQLiteQueryBuilder) structuredQueryBuilder.get();

                    // Copies the base projection map into a new ProjectionMap, stores its keys
                    // sorted in columns, and passes the result through
                    // removeSecurePreferredAccounts for this uri.
                    ProjectionMap baseMap = new ProjectionMap();
                    for (Map.Entry entry : ContactsProvider.projectionMap.entrySet()) {
                        ProjectionMap.putColumn(baseMap, (String) entry.getKey(), (String) entry.getValue());
                    }

                    String[] keys = new String[baseMap.size()];
                    baseMap.keySet().toArray(keys);
                    Arrays.sort(keys);

                    baseMap.columns = keys;

                    qb2.setProjectionMap(ContactsQueryHelper.removeSecurePreferredAccounts(baseMap, uri));
                    ((SQLiteQueryBuilder) structuredQueryBuilder.get()).setStrict(true);

                    // Strict mode is turned on before the query runs. No selection or arguments
                    // are passed, so only the builder's own WHERE filters the rows.
                    Cursor phonesByLookupCursor = queryWithProjection(db, (SQLiteQueryBuilder) structuredQueryBuilder.get(), projection, null, null, sortOrder, null, null, limit, 0, cancellationSignal, false);

                    // Starts empty, so a null cursor, no rows, or no number column all end without
                    // a match.
                    String ph = "";

                    if (phonesByLookupCursor != null) {
                        // Only the first row's number is examined; any further rows are ignored.
                        try {
                            if (phonesByLookupCursor.moveToNext()) {
                                int idx = phonesByLookupCursor.getColumnIndex("number");
                                if (idx > -1) {
                                    ph = phonesByLookupCursor.getString(idx);
                                }
                            }
                        } catch (Throwable error) {
                            // On an exception, the cursor is closed together with the error and
                            // the error is rethrown. On success, it is closed once after the
                            // block.
                            try {
                                throw error;
                            } finally {
                                AnalyticsUtils.closeSafely(phonesByLookupCursor, error);
                            }
                        }
                        AnalyticsUtils.closeSafely(phonesByLookupCursor, null);
                    }
                    if (ph.length() > 0) {
                        String[] prefixes = DocomoPrefixHelper.DOCOMO_CODES;
                        // *2020 is five characters, so substring(5) removes exactly that prefix
                        // before stripPrefix is applied.
                        if (ph.startsWith("*2020")) {
                            ph = ph.substring(5);
                        }
                        String dispNumber = DocomoPrefixHelper.stripPrefix(ph);

                        // A leading +81 is turned into 0. Pattern.quote is needed because + is a
                        // regex quantifier, and only the first occurrence is replaced. For
                        // example, +81312345678 becomes 0312345678.
                        if (StringsKt.startsWith(dispNumber, "+81", false)) {
                            String quoted = Pattern.quote("+81");
                            Pattern pat = Pattern.compile(quoted);
                            dispNumber = pat.matcher(dispNumber).replaceFirst("0");
                        }

                        // Matches when the stripped number, normalised as dialable, equals
                        // normalizedNumber. The profile cursor is then filtered and returned, as
                        // in the direct match.
                        if (Objects.equals(ContactsProviderHelper.normalizeDialableNumber(dispNumber), normalizedNumber)) {
                            profileIncluded.set(Boolean.TRUE);
                            Cursor profileCursor = providerHelper.removeNoMatchPhoneNumbers(profileResult, rawNumber, false);
                            Objects.requireNonNull(profileCursor);
                            return new Cursor[]{profileCursor};
                        }
                    }
                }
            }
        }

        // No match: the caller gets an empty array, though structuredQueryBuilder may already hold
        // the lookup builder.
        return new Cursor[0];
    }

    /**
     * Two-level dispatch. The first switch uses the URI's own match code for patterns added in
     * setUpProvider and writes to params.qb. Any other URI goes to a switch on the match argument,
     * whose cases write to the qb argument; its default hands the rest to a third switch, which
     * again writes to params.qb. A null return means the builders and params are ready for the
     * caller; a cursor means the query already ran. Unknown codes set params.handled to false.
     */
    public final Cursor buildQueryForUri(Uri uri, String[] projection, long timeoutMillis, CancellationSignal cancellationSignal, KnoxUtils knoxUtils, SQLiteDatabase db, SQLiteQueryBuilder qb, int match, SecQueryLocalParams params) {
        try {
            int uriMatch = ContactsProvider.uriMatcher.match(uri);
            ContactsProviderHelper providerHelper = this.providerHelper;
            // paramsUri and paramsQb come from params, not from the uri and qb arguments, so the
            // first switch reads and writes only what params carries.
            Uri paramsUri = params.uri;
            SQLiteQueryBuilder paramsQb = params.qb;
            // The starting text for the name-prefix selection when params.selection is null.
            String emptySelection = "";
            switch (uriMatch) {
                case 1001000: // contacts/frequent_data
                    {
                        ProjectionMap frequentMap = ContactsViewProjection.projection;
                        // Data view index 1 is resolved once and used twice: as the row source,
                        // and as the source of each contact's photo row, whose data15 is brought
                        // in by a left join on contact_id.
                        String dataView = providerHelper.getDatabaseHelper().views.getDataView(1);
                        // Takes one usage-stat row per contact_id from view_sec_data_usage_stat
                        // and joins it to the data row it points to. setDistinct removes repeated
                        // result rows.
                        paramsQb.setTables("\n                (SELECT *\n                FROM\n                    (SELECT *\n                        FROM view_sec_data_usage_stat\n                        ORDER BY x_last_time_used)\n                GROUP BY contact_id) AS sec_data_usage_stat\n                INNER JOIN\n                    (SELECT view2.data15 , view1.*\n                        FROM "
                                + dataView
                                + " AS view1\n                        LEFT OUTER JOIN\n                            (SELECT contact_id, data15\n                                FROM "
                                + dataView
                                + " AS view2\n                                WHERE mimetype = 'vnd.android.cursor.item/photo') AS view2\n                        ON (view1.contact_id = view2.contact_id)) as view_data\n                ON (sec_data_usage_stat.data_id\n                    = view_data._id)\n                ");
                        paramsQb.setProjectionMap(ContactsViewProjection.projection);
                        paramsQb.setDistinct(true);
                        String additionalSort = params.sortOrder;
                        // A non-empty SORT_BY_DATA_USAGE parameter sorts by usage_point; otherwise
                        // rows sort by last use, then by localized name. The caller's sort is
                        // appended after a comma. For example, a caller sort of starred DESC with
                        // the parameter set gives usage_point DESC, starred DESC.
                        params.sortOrder = StringUtils.concat(!TextUtils.isEmpty(paramsUri.getQueryParameter("SORT_BY_DATA_USAGE"))
                                ? "usage_point DESC" : "x_last_time_used DESC, display_name COLLATE LOCALIZED ASC",
                                additionalSort != null && additionalSort.length() != 0 ? ", ".concat(additionalSort) : "");
                        break;
                    }
                case 1004000: // phone_lookup_n
                case 1004003: // phone_lookup_n_with_profile
                    ProviderUtils.prepareQuery(this, params);
                    break;
                case 1107000: // kids
                case 1107001: // kids/#
                    {
                        ProjectionMap kidsMap = KidsProjection.projection;
                        paramsQb.setTables("kids");
                        paramsQb.setProjectionMap(KidsProjection.projection);
                        // kids has one path segment and kids/7 has two. Only the second form adds
                        // _id=? and passes 7 through appendSelectionArg.
                        if (paramsUri.getPathSegments().size() > 1) {
                            String queryId = paramsUri.getLastPathSegment();
                            String[] selectionArgs = params.selectionArgs;
                            params.selectionArgs = ContactsProvider.appendSelectionArg(String.valueOf(queryId), selectionArgs);
                            paramsQb.appendWhere("_id=?");
                        }
                        break;
                    }
                case 1108000: // accounts
                case 1108001: // profile/accounts
                    {
                        ProjectionMap accountsMap = RawContactsProjection.projection;
                        paramsQb.setTables("accounts");
                        paramsQb.setProjectionMap(RawContactsProjection.projection);
                        break;
                    }
                case 1113000: // accounts/recovered
                case 1113001: // accounts/recovered/#
                    {
                        String lastPathSeg;
                        // accounts/recovered has two segments, so only accounts/recovered/5 yields
                        // an id, which becomes the filter _id = 5.
                        if (paramsUri.getPathSegments().size() > 2) {
                            lastPathSeg = paramsUri.getLastPathSegment();
                        } else {
                            lastPathSeg = null;
                        }
                        paramsQb.setTables("sec_recovered_account");
                        if (lastPathSeg != null) {
                            paramsQb.appendWhere("_id = ".concat(lastPathSeg));
                        }
                        // Clearing selection, arguments, groupBy and having drops any
                        // caller-supplied filter for recovered accounts. Only the path id can
                        // filter rows.
                        params.selection = null;
                        params.selectionArgs = null;
                        params.groupBy = null;
                        params.having = null;
                        break;
                    }
                default:
                    {
                        // URIs outside the patterns above are dispatched on the match argument,
                        // which the caller supplies and which can differ from uriMatch.
                        ContactsProvider provider = providerHelper.mProvider;
                        Cursor cursor;
                        switch (match) {
                            case 1001009:
                                {
                                    SimContactsHelper simHelper = new SimContactsHelper(provider);
                                    List<String> pathSegments = uri.getPathSegments();
                                    String lastPathSeg;
                                    // The number comes from the last segment only when there are
                                    // more than three segments; otherwise it is empty. Segment 2
                                    // selects the filter type.
                                    if (uri.getPathSegments().size() > 3) {
                                        lastPathSeg = uri.getLastPathSegment();
                                    } else {
                                        lastPathSeg = "";
                                    }
                                    String normalizedNumber = PhoneNumberUtils.normalizeNumber(lastPathSeg);
                                    String filterType = pathSegments.get(2);
                                    // For any type other than custom_list, the phone_lookup tables
                                    // are narrowed by min match. The selection is built from the
                                    // normalized form and the E.164 form, which uses the helper's
                                    // country code.
                                    if (!"custom_list".equals(filterType)) {
                                        SecDatabaseConnection connection = (ContactsProvider) simHelper.mProvider;
                                        String e164Number = PhoneNumberUtils.formatNumberToE164(lastPathSeg, connection.dbHelper.countryMonitor.getCountryIso());
                                        ContactsDatabaseHelper lookupHelper = connection.dbHelper;
                                        String minMatch = ContactsDatabaseHelper.toMinMatch(normalizedNumber);
                                        StringBuilder tableNames = new StringBuilder();
                                        lookupHelper.appendPhoneLookupTables(tableNames, minMatch, true);
                                        qb.setTables(tableNames.toString());
                                        StringBuilder whereBuilder = new StringBuilder();
                                        lookupHelper.appendPhoneLookupSelection(whereBuilder, normalizedNumber, e164Number);
                                        // all keeps every number match; favorite also requires
                                        // starred = 1; custom also requires
                                        // sec_custom_dormant_contact = 1. Any other type gets the
                                        // tables but no WHERE from this method.
                                        if ("all".equals(filterType)) {
                                            qb.appendWhere("(");
                                            qb.appendWhere(whereBuilder.toString());
                                            qb.appendWhere(")");
                                        } else if ("favorite".equals(filterType)) {
                                            qb.appendWhere("((");
                                            qb.appendWhere(whereBuilder.toString());
                                            qb.appendWhere(")");
                                            qb.appendWhere(" AND contacts_view.starred = 1");
                                            qb.appendWhere(")");
                                        } else if ("custom".equals(filterType)) {
                                            qb.appendWhere("((");
                                            qb.appendWhere(whereBuilder.toString());
                                            qb.appendWhere(")");
                                            qb.appendWhere(" AND contacts_view.sec_custom_dormant_contact = 1");
                                            qb.appendWhere(")");
                                        } else if ("custom_list".equals(filterType)) {
                                            qb.appendWhere("(contacts_view.sec_custom_dormant_contact = 1)");
                                        }
                                        // The projection map exposes only _id and display_name,
                                        // both taken from contacts_view.
                                        HashMap<String, String> columnMap = new HashMap<>();
                                        columnMap.put("_id", "contacts_view._id as _id");
                                        columnMap.put("display_name", "contacts_view.display_name as display_name");
                                        qb.setProjectionMap(columnMap);
                                        break;
                                    }
                                    // custom_list ignores the number and lists every dormant
                                    // contact under the display name of the contact's name raw
                                    // contact.
                                    HashMap columnMap = StringUtils.mapOf("_id", "_id", "display_name", "display_name");
                                    qb.setTables("( SELECT contacts._id, raw_contacts.display_name FROM raw_contacts INNER JOIN contacts ON raw_contacts._id = contacts.name_raw_contact_id WHERE contacts.sec_custom_dormant_contact = 1)");
                                    qb.setProjectionMap(columnMap);
                                    break;
                                }
                            case 1002001:
                                {
                                    ContactsQueryHelper rawQueryHelper = providerHelper.mQueryHelper;
                                    // Trash search tables come from a SIM helper that also carries
                                    // mQueryHelper.
                                    new SimContactsHelper(provider, rawQueryHelper).setTablesForTrashSearch(qb, uri, params);
                                    break;
                                }
                            case 1002004:
                                // The first-slot form uses index 0 with its own account-name key
                                // and account type. The second-slot case below differs only in the
                                // key, the type and index 1.
                                new SimContactsHelper(provider).setTablesForAdn(qb, "primary.sim.account_name", "vnd.sec.contact.sim", 0);
                                break;
                            case 1002006:
                                // The email variant for the first slot. The second-slot form below
                                // changes only the key and the account type.
                                new SimContactsHelper(provider).setTablesForAdnEmails(qb, "primary.sim.account_name", "vnd.sec.contact.sim");
                                break;
                            case 1002008:
                                new SimContactsHelper(provider).setTablesForAdn(qb, "primary.sim2.account_name", "vnd.sec.contact.sim2", 1);
                                break;
                            case 1002010:
                                new SimContactsHelper(provider).setTablesForAdnEmails(qb, "primary.sim2.account_name", "vnd.sec.contact.sim2");
                                break;
                            case 1003000:
                            case 1003001:
                            case 1003100:
                                {
                                    ContactsQueryHelper queryHelper = providerHelper.mQueryHelper;
                                    // All three data codes are passed on with the match value, so
                                    // the helper can tell them apart.
                                    new SimContactsHelper(provider, queryHelper).setTablesAndProjectionMapForData(match, qb, uri, projection, params);
                                    break;
                                }
                            case 1003006:
                                // Contacts filtering is applied first; after that, only phone and
                                // email rows remain.
                                provider.applyContactsFilter(qb, uri, projection, false, false, null, true);
                                qb.appendWhere(" AND  ( mimetype = 'vnd.android.cursor.item/phone_v2' OR mimetype = 'vnd.android.cursor.item/email_v2' ) ");
                                break;
                            case 1003007:
                                provider.applyContactsFilter(qb, uri, projection, false, false, null, true);
                                qb.appendWhere(" AND  ( mimetype = 'vnd.android.cursor.item/phone_v2' OR mimetype = 'vnd.android.cursor.item/email_v2' ) ");
                                // ContentUris.parseId reads the trailing number and throws
                                // NumberFormatException when the last segment is not numeric.
                                qb.appendWhere(" AND _id=" + ContentUris.parseId(uri));
                                break;
                            case 1003008:
                                {
                                    ContactsQueryHelper queryHelper = providerHelper.mQueryHelper;
                                    // Filters contacts and keeps phone and email rows. With more
                                    // than three segments, the last segment is matched as a
                                    // filter. The caller's groupBy is replaced so that each
                                    // contact appears once per distinct data4 value, or per data1
                                    // where data4 is null.
                                    provider.applyContactsFilter(qb, uri, projection, true, false, null, true);
                                    qb.appendWhere(" AND mimetype IN ('vnd.android.cursor.item/phone_v2' , 'vnd.android.cursor.item/email_v2' ) ");
                                    if (uri.getPathSegments().size() > 3) {
                                        qb.appendWhere(" AND ");
                                        // Tokens for the full-text name match are computed up
                                        // front but used only if the sort-key check below passes.
                                        String nameTokens = NameTokenizer.tokenize(uri.getLastPathSegment(), QueryClauseBuilder.FILTER);
                                        String filter = uri.getLastPathSegment();
                                        StringBuilder where = new StringBuilder();
                                        // An empty last segment counts as no filter, and the WHERE
                                        // becomes 0, which matches nothing.
                                        if (TextUtils.isEmpty(filter)) {
                                            filter = null;
                                        }
                                        if (filter == null) {
                                            qb.appendWhere(" 0 ");
                                        } else {
                                            where.append(" (_id IN (SELECT _id FROM data WHERE mimetype_id=");
                                            where.append(queryHelper.dbHelperHolder.helper.getDatabaseHelper().getMimeTypeIdForEmail());
                                            where.append(" AND data1 LIKE ");
                                            // Email data1 is matched as a prefix, with the filter
                                            // escaped as a literal.
                                            DatabaseUtils.appendEscapedSQLString(where, filter.concat("%"));
                                            where.append(" ) OR (");
                                            // A filter containing @ uses only the email prefix
                                            // test; the OR branch becomes 0.
                                            if (!filter.contains("@")) {
                                                // Spaces are removed, and % and _ are escaped with a
                                                // backslash; the ESCAPE clause is added only when
                                                // one of them was present. For example, a_b c gives
                                                // the pattern '%a\_bc%' with ESCAPE '\'.
                                                int needsEscape = !filter.contains("%")
                                                        && !filter.contains("_") ? 0 : 1;
                                                String likePattern = DatabaseUtils.sqlEscapeString("%"
                                                        + filter.replace("%", "\\%").replace("_", "\\_")
                                                        .replace(" ", "") + "%");
                                                where.append("raw_contact_id IN (SELECT raw_contacts._id FROM search_index JOIN raw_contacts ON (search_index.contact_id=raw_contacts.contact_id) WHERE sec_name LIKE ");
                                                where.append(likePattern);
                                                if (needsEscape != 0) {
                                                    where.append(" ESCAPE '\\'");
                                                }
                                                where.append(")");
                                                // The full-text MATCH is added only when the
                                                // filter's sort key equals the filter without spaces
                                                // and tokenizing produced some text.
                                                if (NameNormalizer.toSortKey(filter).equals(filter.replace(" ", ""))
                                                        && nameTokens.length() > 0) {
                                                    where.append(" OR raw_contact_id IN (SELECT raw_contacts._id FROM search_index JOIN raw_contacts ON (search_index.contact_id=raw_contacts.contact_id) WHERE name MATCH '");
                                                    where.append(nameTokens);
                                                    where.append("')");
                                                }
                                                String digits;
                                                // Character.digit turns any Unicode decimal digit
                                                // into its 0 to 9 value, so full-width digits are
                                                // stored as ASCII digits, and a + is kept only in
                                                // the first position. For example, if isPhoneNumber
                                                // accepts +1 (555) 12, the digits become +155512.
                                                if (ContactsProvider.isPhoneNumber(filter)) {
                                                    // 숫자와 맨 앞의 '+'만 남김
                                                    StringBuilder digitBuilder = new StringBuilder();
                                                    int length = filter.length();
                                                    for (int i = 0; i < length; i++) {
                                                        char charAt = filter.charAt(i);
                                                        int digit = Character.digit(charAt, 10);
                                                        if (digit != -1) {
                                                            digitBuilder.append(digit);
                                                        } else if (i == 0 && charAt == '+'
                                                                || PhoneNumberUtils.isISODigit(charAt)) {
                                                            digitBuilder.append(charAt);
                                                        }
                                                    }
                                                    digits = digitBuilder.toString();
                                                } else {
                                                    digits = "";
                                                }
                                                // With no digits, the phone_lookup alternative is
                                                // left out.
                                                if (!TextUtils.isEmpty(digits)) {
                                                    StringUtils.appendAll(where, " OR ",
                                                            "_id IN (SELECT DISTINCT data_id FROM phone_lookup WHERE normalized_number LIKE '%",
                                                            digits, "%')");
                                                }
                                            } else {
                                                where.append("0");
                                            }
                                            // The two closing parentheses end the OR group and the
                                            // outer group opened at the start of the clause.
                                            qb.appendWhere(where.append("))"));
                                        }
                                    }
                                    ContactsQueryHelper.appendUploadableWhere(qb, uri);
                                    params.groupBy = "(CASE WHEN data4 IS NOT NULL THEN data4 ELSE data1 END), contact_id";
                                    break;
                                }
                            case 1003016:
                                // Restricts rows to contacts whose id is found by a search_index
                                // MATCH on the tokenized filter, unioned with a name-lookup query
                                // when multi-pinyin search allows it. Rows are grouped by data1
                                // and contact_id.
                                provider.applyContactsFilter(qb, uri, projection, true, false, null, true);
                                qb.appendWhere(" AND mimetype IN ('vnd.android.cursor.item/phone_v2' , 'vnd.android.cursor.item/email_v2' ) ");
                                if (uri.getPathSegments().size() > 3) {
                                    qb.appendWhere(" AND contact_id IN ");
                                    String filter = uri.getLastPathSegment();
                                    StringBuilder where = new StringBuilder();
                                    if (TextUtils.isEmpty(filter)) {
                                        filter = null;
                                    }
                                    if (filter == null) {
                                        qb.appendWhere(" 0 ");
                                    } else {
                                        where.append(" (SELECT contact_id AS snippet_contact_id FROM search_index WHERE search_index MATCH ");
                                        DatabaseUtils.appendEscapedSQLString(where, NameTokenizer.tokenize(filter, QueryClauseBuilder.SEARCH));
                                        pinyinSearch: {
                                            // With fuzzy search also on, any character in the
                                            // range checked below skips the union, leaving only
                                            // the full-text match. Without fuzzy search, the union
                                            // is always added.
                                            if (LoadCscFeatureUtils.getInstance().getEnableMultiPinyinSearch()) {
                                                if (LoadCscFeatureUtils.getInstance().getEnableSupportFuzzySearch()) {
                                                    // 한자(CJK 통합 한자)가 포함되면 병음 검색을 붙이지 않음
                                                    for (int i = 0; i < filter.length(); i++) {
                                                        int codePointAt = filter.codePointAt(i);
                                                        if (codePointAt >= 19968 && codePointAt <= 40869) {
                                                            break pinyinSearch;
                                                        }
                                                    }
                                                    where.append(" UNION");
                                                    SimContactsHelper.appendNameLookupQuery(where, filter);
                                                } else {
                                                    where.append(" UNION ");
                                                    SimContactsHelper.appendNameLookupQuery(where, filter);
                                                }
                                            }
                                        }
                                        qb.appendWhere(where.append(" ) "));
                                    }
                                }
                                params.groupBy = "data1,contact_id";
                                // The default sort applies only when the caller gave none.
                                if (params.sortOrder == null) {
                                    params.sortOrder = "is_sim,in_visible_group DESC, contact_id";
                                }
                                break;
                            case 1004001:
                                {
                                    String selection = params.selection;
                                    String[] selectionArgs = params.selectionArgs;
                                    // Answers directly with the default profile, using id 0 and
                                    // the caller's selection, arguments and sort.
                                    return provider.queryDefaultProfile(0L, uri, cancellationSignal, knoxUtils, selection, params.sortOrder, projection, selectionArgs);
                                }
                            case 1008000:
                                return providerHelper.queryLinkCandidates(uri, db, projection);
                            case 1012005:
                                // Each name-lookup code is passed through unchanged to
                                // nameLookupSearch.query.
                                return provider.nameLookupSearch.query(db, uri, 1012005);
                            case 1012006:
                                return provider.nameLookupSearch.query(db, uri, 1012006);
                            case 1012007:
                                return provider.nameLookupSearch.query(db, uri, 1012007);
                            case 1012008:
                                return provider.nameLookupSearch.query(db, uri, 1012008);
                            case 1012009:
                                return provider.nameLookupSearch.query(db, uri, 1012009);
                            case 1101000:
                            case 1101004:
                                {
                                    ContactsQueryHelper queryHelper = providerHelper.mQueryHelper;
                                    EmergencyQueries emergencyQueries = new EmergencyQueries(provider, queryHelper);
                                    // Emergency numbers are cleaned before reading: EmergencyTask
                                    // code 0 here, and code 1 for the ICE list below.
                                    new ContactsTaskManager(db, new EmergencyTask(emergencyQueries, 0), 13, false).cleanEmergencyNumbers();
                                    // Only the single-entry code reads an id. Long.parseLong
                                    // throws NumberFormatException for a non-numeric last segment,
                                    // and only the parsed long enters the SQL.
                                    Long emergencyId = match == 1101004 ? Long.valueOf(Long.parseLong(uri.getLastPathSegment())) : null;
                                    // Rows with a non-zero phone_data_id take name, photo and
                                    // lookup from that data row. Other rows use the emergency
                                    // row's own name and NULL placeholders, so the columns line up
                                    // with the contacts list.
                                    StringBuilder emergencyTable = new StringBuilder(" ( SELECT emergency._id AS _id, ( CASE WHEN emergency.phone_data_id THEN ( SELECT display_name FROM view_data WHERE _id = emergency.phone_data_id) ELSE name END ) AS display_name, ( CASE WHEN emergency.phone_data_id THEN ( SELECT display_name_alt FROM view_data WHERE _id = emergency.phone_data_id) ELSE name END ) AS display_name_alt, phone_data_id, NULL AS sort_key, NULL AS starred, NULL AS contact_presence, NULL AS contact_status, (CASE WHEN phone_data_id THEN (SELECT photo_id FROM view_data WHERE _id = phone_data_id)  ELSE NULL END) AS photo_id, number, NULL AS photo_thumb_uri, (CASE WHEN phone_data_id THEN (SELECT lookup FROM view_data WHERE _id = phone_data_id)  ELSE NULL END) AS lookup, NULL AS phonetic_name,  NULL AS sort_key_alt, default_emergency, NULL AS link, NULL AS is_user_profile, default_emergency, NULL AS has_email, 1 AS has_phone_number, 0 AS is_private FROM emergency");
                                    if (match == 1101004) {
                                        emergencyTable.append(" WHERE _id = " + emergencyId);
                                    }
                                    StringBuilder closedTable = emergencyTable.append(" )");
                                    SQLiteQueryBuilder emergencyQb = new SQLiteQueryBuilder();
                                    emergencyQb.setTables(closedTable.toString());
                                    // The caller's sort gets a localized collation suffix. The
                                    // query runs on a fresh builder rather than qb, so nothing set
                                    // up on qb applies.
                                    String sortOrder = params.sortOrder = StringUtils.concat(new StringBuilder(), params.sortOrder, " COLLATE LOCALIZED ASC ");
                                    cursor = emergencyQb.query(db, projection, params.selection, params.selectionArgs, null, null, sortOrder, params.limit, cancellationSignal);
                                    if (cursor != null) {
                                        // The notification URI lets observers of EMERGENCY_URI be
                                        // told to requery this cursor.
                                        cursor.setNotificationUri(getContext().getContentResolver(), ContactsUris2.EMERGENCY_URI);
                                    }
                                    return cursor;
                                }
                            case 1101005:
                                {
                                    ContactsQueryHelper queryHelper = providerHelper.mQueryHelper;
                                    EmergencyQueries emergencyQueries = new EmergencyQueries(provider, queryHelper);
                                    new ContactsTaskManager(db, new EmergencyTask(emergencyQueries, 1), 13, false).cleanEmergencyNumbers();
                                    ContactsDatabaseHelper iceHelper = provider.dbHelper;
                                    // Builds the ICE list from two parts: emergency rows with
                                    // default_emergency = 2, ordered first, and one phone per
                                    // contact for raw contacts in a group titled ICE. phoneFilter
                                    // limits that second part to phone rows ordered by
                                    // is_super_primary and id.
                                    String groupJoin = " FROM data JOIN groups ON (mimetype_id= "
                                            + iceHelper.getMimeTypeId(iceHelper.getWritableDatabase(),
                                            "vnd.android.cursor.item/group_membership")
                                            + " AND groups.title = 'ICE' AND groups._id = data.data1))";
                                    String phoneFilter = " AND mimetype_id= " + provider.dbHelper.getMimeTypeIdForPhone()
                                            + " ORDER BY is_super_primary, _id DESC)";
                                    qb.setTables(" (SELECT number AS data1, 0 AS emergency_order, name AS display_name FROM emergency WHERE default_emergency= 2 UNION  SELECT data1, 1 AS emergency_order, sort_key AS display_name FROM ( SELECT data1, contact_id, _id, is_super_primary, sort_key  FROM view_data WHERE raw_contact_id IN ( SELECT raw_contact_id"
                                            + groupJoin + phoneFilter + " GROUP BY contact_id ORDER BY emergency_order, display_name)");
                                    qb.setProjectionMap(EmergencyQueries.PROJECTION_MAP);
                                    break;
                                }
                            case 1102000:
                                // Passes -1000 where the next case passes the id parsed from the
                                // uri.
                                SimContactsHelper.setTablesForSpeedDial(qb, -1000L);
                                break;
                            case 1102001:
                                {
                                    long groupId = ContentUris.parseId(uri);
                                    SimContactsHelper.setTablesForSpeedDial(qb, groupId);
                                    break;
                                }
                            case 1109001:
                                {
                                    String lastPathSeg = uri.getLastPathSegment();
                                    if (lastPathSeg != null) {
                                        // A name style of 5 from guessFullNameStyle drops the
                                        // first two characters of the sort key and lets anything
                                        // come before the rest. For example, a sort key abcd gives
                                        // GLOB '*cd*' in that case, and GLOB 'abcd*' otherwise.
                                        int koreanStyle = SecNameSplitter.guessFullNameStyle(lastPathSeg) == 5 ? 1 : 0;
                                        // The caller's selection, if any, is kept, and the name
                                        // clause is joined to it with AND.
                                        StringBuilder selectionBuilder = new StringBuilder(params.selection != null
                                                ? StringUtils.concat(new StringBuilder(), params.selection, " AND ") : emptySelection);
                                        // A name with no sort-key characters left matches nothing.
                                        if (NameNormalizer.toSortKeyNoPunctuation(lastPathSeg).length() == 0) {
                                            selectionBuilder.append(" 0 ");
                                        } else {
                                            selectionBuilder.append(new StringBuilder("raw_contact_id IN (SELECT DISTINCT( raw_contact_id) FROM name_lookup WHERE normalized_name GLOB '")
                                                    .append(koreanStyle != 0 ? "*" + NameNormalizer.toSortKeyNoPunctuation(lastPathSeg).substring(2)
                                                    : NameNormalizer.toSortKeyNoPunctuation(lastPathSeg))
                                                    .append("*' AND name_type IN (2, 3) ) AND (mimetype= 'vnd.android.cursor.item/name' OR mimetype= 'vnd.android.cursor.item/phone_v2' OR mimetype= 'vnd.android.cursor.item/email_v2') ")
                                                    .toString());
                                        }
                                        params.selection = selectionBuilder.toString();
                                    }
                                    // When the default language is Korean, the SQL limit is
                                    // dropped and only FilteredCursor.limit applies; otherwise
                                    // both apply.
                                    boolean korean = Locale.KOREAN.getLanguage()
                                            .equals(Locale.getDefault().getLanguage());
                                    ContactsDatabaseHelper viewHelper = providerHelper.getDatabaseHelper();
                                    boolean restricted = providerHelper.mQueryHelper.isRestrictedRequest(uri);
                                    // The data view is chosen by whether the request is restricted
                                    // and by the in_trash parameter.
                                    int viewIndex = viewHelper.getDataViewIndex(restricted, ContactsProvider.readBooleanQueryParameter(uri, "in_trash"));
                                    Cursor dataCursor = db.query(false, providerHelper.getDatabaseHelper().views.getDataView(viewIndex), projection, params.selection, params.selectionArgs, null, null, params.sortOrder,
                                            korean ? null : params.limit, cancellationSignal);
                                    // FilteredCursor receives the raw last segment. A non-numeric
                                    // limit makes Integer.parseInt throw NumberFormatException.
                                    FilteredCursor filteredCursor = new FilteredCursor(dataCursor,
                                            uri.getLastPathSegment());
                                    cursor = filteredCursor;
                                    String limit = params.limit;
                                    if (limit != null) {
                                        filteredCursor.limit = Integer.parseInt(limit);
                                    }
                                    return cursor;
                                }
                            case 1110000:
                                {
                                    // The raw query joins phone rows with name_lookup rows of
                                    // types 7, 8 and 10 that match the sort-key pattern. Starred
                                    // contacts come first; then rows are ranked 0 for an exact
                                    // match on type 7 or 10, 1 for a prefix match, 2 for any other
                                    // contained match, and 3 otherwise, then by sort_key, up to
                                    // 1000 rows. For example, pattern 123 ranks 123 as 0 and 1234
                                    // as 1.
                                    String keypadPattern = NameNormalizer.toSortKey(uri.getLastPathSegment());
                                    StringBuilder keypadQuery = StringUtils.newBuilder("SELECT contact_id AS _id, _id AS data_id, display_name, photo_id, data1, data2, data3, account_type, sort_key, lookup FROM (  SELECT contact_id, _id, display_name, photo_id, data1, data2, data3, account_type, sort_key, raw_contact_id, starred, is_super_primary, lookup FROM view_data WHERE has_phone_number=1 AND mimetype='vnd.android.cursor.item/phone_v2' ) data LEFT OUTER JOIN (SELECT raw_contact_id, normalized_name, name_type FROM name_lookup WHERE name_type IN (7,8,10) AND  ((normalized_name GLOB '",
                                            keypadPattern, "' AND name_type IN (7,10)) OR (normalized_name GLOB '*", keypadPattern,
                                            "*' AND name_type IN (7,10)) OR ((normalized_name GLOB '*");
                                    StringUtils.appendAll(keypadQuery, keypadPattern, "*' AND name_type=7) OR (normalized_name GLOB '", keypadPattern,
                                            "*' AND name_type=8)))) name_lookup ON (data.raw_contact_id = name_lookup.raw_contact_id) WHERE name_type IN (7,8,10) AND  ((normalized_name GLOB '");
                                    StringUtils.appendAll(keypadQuery, keypadPattern, "' AND name_type IN (7,10)) OR (normalized_name GLOB '*", keypadPattern,
                                            "*' AND name_type IN (7,10)) OR ((normalized_name GLOB '*");
                                    StringUtils.appendAll(keypadQuery, keypadPattern, "*' AND name_type=7) OR (normalized_name GLOB '", keypadPattern,
                                            "*' AND name_type=8))) GROUP BY _id ORDER BY starred DESC, (CASE WHEN normalized_name GLOB '");
                                    StringUtils.appendAll(keypadQuery, keypadPattern,
                                            "' AND name_type IN (7,10) THEN 0 WHEN normalized_name GLOB '", keypadPattern,
                                            "*' AND name_type IN (7,10) THEN 1 WHEN normalized_name GLOB '*");
                                    return db.rawQuery(keypadQuery.append(keypadPattern)
                                            .append("*' AND name_type IN (7,8,10) THEN 2 ELSE 3 END), sort_key LIMIT 1000;")
                                            .toString(), null);
                                }
                            case 1112000:
                                {
                                    HashMap slotMap = SimSlotColumns.PROJECTION_MAP;
                                    Object[] row = new Object[2];
                                    // Integer.parseInt throws NumberFormatException for a
                                    // non-numeric slot segment.
                                    int slotId = Integer.parseInt(uri.getLastPathSegment());
                                    SimSlotInfo defaultSlot = SimSlotRegistry.DEFAULT;
                                    SimSlotInfo slotInfo = SecCallLogUtils.getSimInfo().getSlotInfo(slotId);
                                    // One row holding the slot id and slot name. moveToFirst
                                    // leaves the cursor already positioned on that row.
                                    MatrixCursor matrixCursor = new MatrixCursor(SimSlotColumns.COLUMNS);
                                    cursor = matrixCursor;
                                    row[0] = String.valueOf(slotId);
                                    row[1] = slotInfo.name;
                                    matrixCursor.addRow(row);
                                    matrixCursor.moveToFirst();
                                    return cursor;
                                }
                            case 1114001:
                                // This code is always rejected.
                                throw new UnsupportedOperationException(SecCallLogUtils.exceptionMessage(getContext(), null, uri));
                            default:
                                {
                                    // The third switch reads everything from params and from the
                                    // batch notifier's helper, and helper.mProvider supplies the
                                    // mime-type ids.
                                    Context context = providerHelper.mContext;
                                    BatchNotifier cp2Interface = providerHelper.mBatchNotifier;
                                    String[] columns = params.projection;
                                    Uri targetUri = params.uri;
                                    SQLiteQueryBuilder targetQb = params.qb;
                                    ContactsProviderHelper helper = cp2Interface.helper;
                                    switch (match) {
                                        case 1001002:
                                            {
                                                ProjectionMap keypadMap = ContactsProjectionMaps.dialerLookupProjection;
                                                helper.mProvider.applyContactsTables(targetQb, targetUri, columns, true);
                                                break;
                                            }
                                        case 1001004:
                                            {
                                                ProjectionMap keypadMap = ContactsProjectionMaps.dialerLookupProjection;
                                                String contactSegment = targetUri.getPathSegments().get(1);
                                                // Long.parseLong makes sure segment 1 is numeric
                                                // before it is concatenated. The rows are the
                                                // contact's raw contacts that are not deleted and
                                                // whose sec_supports_uploading is not 0.
                                                targetQb.setTables("\n               (SELECT view_raw_contacts._id AS _id,\n                    view_raw_contacts.account_type AS account_type,\n                    view_raw_contacts.account_name AS account_name,\n                    view_raw_contacts.custom_ringtone AS custom_ringtone,\n                    view_raw_contacts.display_name AS display_name,\n                    view_raw_contacts.display_name_alt AS display_name_alt,\n                    view_raw_contacts.phonetic_name AS phonetic_name,\n                    view_raw_contacts.sort_key AS sort_key,\n                    view_raw_contacts.sort_key_alt AS sort_key_alt, starred\n               FROM view_raw_contacts\n               WHERE view_raw_contacts.contact_id = "
                                                        + Long.parseLong(contactSegment)
                                                        + " AND view_raw_contacts.deleted = 0\n                    AND view_raw_contacts.sec_supports_uploading != 0\n               ) AS contacts_join_member\n        ");
                                                targetQb.setProjectionMap(ContactsProjectionMaps.rawContactProjection);
                                                break;
                                            }
                                        case 1001005:
                                        case 1001006:
                                            {
                                                ProjectionMap keypadMap = ContactsProjectionMaps.dialerLookupProjection;
                                                String[] selectionArgs = params.selectionArgs;
                                                // Exactly two selection arguments are required
                                                // because the tables contain two ? placeholders,
                                                // account type then account name. The FROM clause
                                                // comes before any WHERE in the final SQL, so these
                                                // two bind first. Any other count throws
                                                // IllegalArgumentException.
                                                if (selectionArgs == null || selectionArgs.length != 2) {
                                                    String message = SecCallLogUtils.exceptionMessage(context, null, targetUri);
                                                    throw new IllegalArgumentException(message.toString());
                                                }
                                                String tables;
                                                // The presence join is added only when
                                                // contact_presence is projected, and the status join
                                                // only when one of the status columns is.
                                                if (ContactsDatabaseHelper.projectionContains("contact_presence", columns)) {
                                                    tables = "\n            (SELECT *\n            FROM view_contacts\n            WHERE EXISTS (\n                SELECT contact_id\n                FROM view_raw_contacts\n                WHERE contact_id IS NOT NULL\n                    AND account_type = ?\n                    AND account_name = ?\n                    AND contact_id = view_contacts._id\n                )\n            ) AS contacts_account\n        \n                LEFT OUTER JOIN agg_presence\n                    ON (_id = presence_contact_id)\n                ";
                                                } else {
                                                    tables = "\n            (SELECT *\n            FROM view_contacts\n            WHERE EXISTS (\n                SELECT contact_id\n                FROM view_raw_contacts\n                WHERE contact_id IS NOT NULL\n                    AND account_type = ?\n                    AND account_name = ?\n                    AND contact_id = view_contacts._id\n                )\n            ) AS contacts_account\n        ";
                                                }
                                                targetQb.setTables(ContactsDatabaseHelper.isInProjection(columns, "contact_status",
                                                        "contact_status_res_package", "contact_status_icon",
                                                        "contact_status_label", "contact_status_ts")
                                                        ? tables.concat("\n                LEFT OUTER JOIN status_updates contacts_status_updates\n                    ON (status_update_id=contacts_status_updates.status_update_data_id)\n            ")
                                                        : tables);
                                                targetQb.setProjectionMap(ContactsProjectionMaps.contactsProjection);
                                                ContactsProjectionMaps.appendIdSelection(params, cp2Interface);
                                                break;
                                            }
                                        case 1001007:
                                            ContactsProjectionMaps.prepareContactsIdQuery(params, cp2Interface);
                                            break;
                                        case 1001008:
                                            {
                                                ProjectionMap keypadMap = ContactsProjectionMaps.dialerLookupProjection;
                                                // With strequent, phone rows are joined to usage
                                                // totals summed per data_id, grouped to one row per
                                                // contact, and sorted by starred and then usage
                                                // before any caller sort. Without it, only the
                                                // keypad lookup and the phone rows are joined.
                                                if (ContactsProvider.readBooleanQueryParameter(targetUri, "strequent")) {
                                                    targetQb.setTables("\n                view_dialer_keypad_lookup\n                    JOIN data\n                    ON (view_dialer_keypad_lookup.raw_contact_id = data.raw_contact_id\n                        AND mimetype_id="
                                                            + helper.mProvider.dbHelper.getMimeTypeIdForPhone()
                                                            + ")\n                    LEFT OUTER JOIN\n                        (SELECT data_id,\n                            SUM(x_times_used) as x_times_used,\n                            SUM(usage_point) as usage_point,\n                            MAX(x_last_time_used)\n                                as x_last_time_used\n                        FROM view_sec_data_usage_stat\n                        GROUP BY data_id) as sec_data_usage_stat\n                    ON (sec_data_usage_stat.data_id=_id)\n            ");
                                                    targetQb.setProjectionMap(ContactsProjectionMaps.dialerLookupDataProjection);
                                                    params.groupBy = "contact_id";
                                                    // In the HAVING expression, a super-primary row
                                                    // scores -1 and any other row scores its data._id.
                                                    params.having = "\n               MIN\n                (CASE WHEN is_super_primary=1\n                THEN -1\n                ELSE data._id\n                END)\n            ";
                                                    String sortOrder = params.sortOrder;
                                                    params.sortOrder = StringUtils.concat("\n                starred DESC,\n                usage_point DESC\n                ",
                                                            sortOrder != null && sortOrder.length() > 0 ? StringUtils.concat(", ", params.sortOrder) : "",
                                                            "\n            ");
                                                } else {
                                                    targetQb.setTables("\n                view_dialer_keypad_lookup\n                    JOIN data\n                    ON (view_dialer_keypad_lookup.raw_contact_id = data.raw_contact_id\n                        AND mimetype_id="
                                                            + helper.mProvider.dbHelper.getMimeTypeIdForPhone() + ")\n            ");
                                                    targetQb.setProjectionMap(ContactsProjectionMaps.dialerLookupProjection);
                                                }
                                                if (targetUri.getPathSegments().size() > 3) {
                                                    String keypadInput = targetUri.getLastPathSegment();
                                                    if (keypadInput != null) {
                                                        StringBuilder keypadWhere = new StringBuilder();
                                                        // The secret-code check sees the input before quotes
                                                        // are removed.
                                                        EventLog.handleSecretCode(keypadInput);
                                                        if (!TextUtils.isEmpty(keypadInput)) {
                                                            // Single quotes are removed because the input is
                                                            // pasted inside single-quoted literals below.
                                                            keypadInput = StringsKt.replace(keypadInput, "'", "", false);
                                                        }
                                                        if (ContactsProvider.readBooleanQueryParameter(targetUri, "intermediate_name_search")) {
                                                            // In mode 1, leading * and # characters are skipped
                                                            // unless the whole input consists of them. For
                                                            // example, *#12 becomes 12, while ** stays **.
                                                            if (1 == DialerKeypadNumberUtils._mode) {
                                                                // 앞쪽의 '*', '#'는 건너뜀
                                                                int start;
                                                                for (start = 0; start < keypadInput.length() && ('*'
                                                                        == keypadInput.charAt(start)
                                                                        || '#' == keypadInput.charAt(start)); start++) {}
                                                                if (start != keypadInput.length()) {
                                                                    keypadInput = keypadInput.substring(start);
                                                                }
                                                            }
                                                            if (1 == DialerKeypadNumberUtils._mode) {
                                                                // In mode 1, input without a digit matches
                                                                // display_name with spaces removed. Input with a
                                                                // digit matches action_code with ^ removed, where
                                                                // the input is followed either by a character other
                                                                // than * or # or by the end. * is written as [*] so
                                                                // GLOB treats it literally: for example, 1*2 gives
                                                                // GLOB '*1[*]2[^*#]*'.
                                                                Pattern pattern = Pattern.compile(".*[0-9].*");
                                                                if (!pattern.matcher(keypadInput).matches()) {
                                                                    keypadWhere.append("(REPLACE(display_name,' ','') LIKE '%"
                                                                            + keypadInput + "%') AND");
                                                                } else {
                                                                    String globInput = StringsKt.replace(keypadInput, "*", "[*]", false);
                                                                    keypadWhere.append("(( REPLACE(action_code, '^', '') GLOB '*"
                                                                            + globInput + "[^*#]*') OR ");
                                                                    keypadWhere.append("( REPLACE(action_code, '^', '') GLOB '*"
                                                                            + globInput + "')) AND ");
                                                                }
                                                            }
                                                            // Every intermediate search ends with a contains
                                                            // test on action_code without ^. Any mode 1 clause
                                                            // above is joined to it with AND.
                                                            keypadWhere.append("(REPLACE (action_code, '^', '') LIKE '%"
                                                                    + keypadInput + "%')");
                                                        } else if (!LoadCscFeatureUtils.getInstance()
                                                                .isSymbolIgnoredSearchEnabled()) {
                                                            // Without symbol-ignored search, action_code must
                                                            // start with the input or contain it right after a
                                                            // ^. For example, 12 matches 12^34 and 56^12.
                                                            keypadWhere.append("( action_code LIKE '" + keypadInput
                                                                    + "%'");
                                                            keypadWhere.append(" OR action_code LIKE '%^" + keypadInput
                                                                    + "%')");
                                                        } else {
                                                            // With symbol-ignored search, ^, * and # are removed
                                                            // from action_code before the contains test.
                                                            keypadWhere.append("( replace(replace(replace(action_code,'^',''),'*',''),'#','') LIKE '%"
                                                                    + keypadInput + "%')");
                                                        }
                                                        targetQb.appendWhere(keypadWhere.toString());
                                                    }
                                                }
                                                break;
                                            }
                                        case 1001018:
                                        case 1019000:
                                            {
                                                ProjectionMap keypadMap = ContactsProjectionMaps.dialerLookupProjection;
                                                // The service join links each phone row to a row of
                                                // the second mime type in the same contact whose
                                                // data1 equals the phone's data4, and exposes that
                                                // row's data2.
                                                targetQb.setTables("\n                contacts\n                    INNER JOIN raw_contacts\n                        ON (contacts._id = raw_contacts.contact_id), data\n                        ON (data.raw_contact_id = raw_contacts._id)\n                    LEFT OUTER JOIN\n                        (SELECT phones.data_id, phones.contact_id, easysignup.data2 as data2\n                        FROM\n                            (SELECT data._id as data_id, data4, contact_id\n                            FROM data\n                                JOIN raw_contacts\n                                ON (data.raw_contact_id = raw_contacts._id)\n                            WHERE data.mimetype_id =\n                                (SELECT mimetypes._id\n                                FROM mimetypes\n                                WHERE mimetypes.mimetype = 'vnd.android.cursor.item/phone_v2'\n                                )\n                            ) as phones\n                            JOIN\n                                (SELECT data._id as data_id, data1, data4, contact_id, data2\n                                FROM data\n                                    JOIN raw_contacts\n                                    ON (data.raw_contact_id = raw_contacts._id)\n                                WHERE data.mimetype_id =\n                                    (SELECT mimetypes._id\n                                    FROM mimetypes\n                                    WHERE mimetypes.mimetype = 'vnd.sec.cursor.item/samsung_easysignup'\n                                    )\n                                ) as easysignup\n                        WHERE phones.data4 = easysignup.data1\n                            AND phones.contact_id = easysignup.contact_id\n                        ) as service\n                    ON (data._id = service.data_id)\n            ");
                                                String[] selectionArgs = params.selectionArgs;
                                                // Selection arguments are turned into an escaped
                                                // literal list and then cleared, so the caller binds
                                                // nothing. For example, 3 and 7 give data._id IN
                                                // ('3', '7'). With no arguments, no id filter is
                                                // added.
                                                if (selectionArgs != null) {
                                                    StringBuilder idList = new StringBuilder();
                                                    idList.append("");
                                                    int count = 0;
                                                    for (String dataId : selectionArgs) {
                                                        count++;
                                                        if (count > 1) {
                                                            idList.append(", ");
                                                        }
                                                        DatabaseUtils.appendEscapedSQLString(idList, dataId);
                                                    }
                                                    idList.append("");
                                                    String ids = idList.toString();
                                                    targetQb.appendWhere("data._id IN (" + ids + ")");
                                                }
                                                params.selectionArgs = null;
                                                // The caller's sort is replaced by mime type, with
                                                // super-primary rows first within each type, because
                                                // is_super_primary is 0 evaluates to 0 for them and
                                                // 1 for the rest.
                                                params.sortOrder = "mimetype_id, is_super_primary is 0";
                                                targetQb.setProjectionMap(ContactsProjectionMaps.phoneLookupProjection);
                                                targetQb.setDistinct(true);
                                                break;
                                            }
                                        case 1001019:
                                            // Both contacts-query codes receive timeoutMillis and
                                            // differ only in the final flag.
                                            ContactsProjectionMaps.prepareContactsQuery(params, cp2Interface, timeoutMillis, false);
                                            break;
                                        case 1001020:
                                            {
                                                ProjectionMap keypadMap = ContactsProjectionMaps.dialerLookupProjection;
                                                // The id query is followed by appendRcsFilter with
                                                // false; code 1001022 below passes true.
                                                ContactsProjectionMaps.prepareContactsIdQuery(params, cp2Interface);
                                                ContactsProjectionMaps.appendRcsFilter(params, false);
                                                break;
                                            }
                                        case 1001021:
                                            ContactsProjectionMaps.prepareContactsQuery(params, cp2Interface, timeoutMillis, true);
                                            break;
                                        case 1001022:
                                            {
                                                ProjectionMap keypadMap = ContactsProjectionMaps.dialerLookupProjection;
                                                ContactsProjectionMaps.prepareContactsIdQuery(params, cp2Interface);
                                                ContactsProjectionMaps.appendRcsFilter(params, true);
                                                break;
                                            }
                                        case 1001024:
                                            {
                                                ProjectionMap groupsMap = ContactsQueries.GROUPS_PROJECTION_MAP;
                                                String[] queryArgs = new String[2];
                                                String contactSegment = targetUri.getPathSegments().get(1);
                                                long contactId = Long.parseLong(contactSegment);
                                                ArrayList groupIds = new ArrayList<>();
                                                queryArgs[0] = String.valueOf(contactId);
                                                queryArgs[1] = "vnd.android.cursor.item/group_membership";
                                                // Collects the contact's distinct group ids from its
                                                // group-membership rows. getLong keeps the list
                                                // numeric.
                                                Cursor groupCursor = db.rawQuery("\n                SELECT DISTINCT data1\n                FROM view_data\n                WHERE ( contact_id=?\n                    AND mimetype=?\n                    AND data1 IS NOT NULL)\n            ",
                                                        queryArgs);
                                                if (groupCursor != null) {
                                                    try {
                                                        while (groupCursor.moveToNext()) {
                                                            groupIds.add(String.valueOf(groupCursor.getLong(groupCursor.getColumnIndex("data1"))));
                                                        }
                                                    } catch (Throwable error) {
                                                        try {
                                                            throw error;
                                                        } finally {
                                                            AnalyticsUtils.closeSafely(groupCursor, error);
                                                        }
                                                    }
                                                    AnalyticsUtils.closeSafely(groupCursor, null);
                                                }
                                                // With no memberships, the list is empty; SQLite
                                                // treats _id IN () as false, so no group matches.
                                                targetQb.setTables("view_groups");
                                                targetQb.appendWhere("_id IN (" + TextUtils.join(", ", groupIds)
                                                        + ")");
                                                break;
                                            }
                                        case 1010002:
                                            {
                                                // buildPhoneEmailSelection may return null, and then
                                                // no account filter is added.
                                                String accountSelection = ContactsQueries.buildPhoneEmailSelection(targetUri);
                                                String accountFilter = accountSelection != null ? " AND ".concat(accountSelection) : "";
                                                // Counts distinct contacts per group from membership
                                                // rows, giving 0 instead of NULL to groups with
                                                // none. Groups of account type vnd.sec.contact.phone
                                                // get groups_type 0 and sort first, and deleted
                                                // groups are left out.
                                                targetQb.setTables("\n            (SELECT _id, title, system_id, data_set, account_type, account_name, auto_add, favorites,should_sync,\n                group_visible,\n                (CASE\n                    WHEN group_member.groups_count IS NULL\n                    THEN 0\n                    ELSE group_member.groups_count\n                END) AS groups_count,\n                (CASE\n                    WHEN account_type IS 'vnd.sec.contact.phone'\n                    THEN 0\n                    ELSE 1\n                END) AS groups_type, '0' AS group_order, sec_custom_dormant_group\n            FROM view_groups as view_groups\n                LEFT OUTER JOIN\n                (SELECT data1, count(DISTINCT contact_id) AS groups_count\n                    FROM view_data\n                    WHERE mimetype_id = "
                                                        + cp2Interface.getGroupMembershipMimeTypeId() + " AND contact_id IS NOT NULL\n                    "
                                                        + accountFilter
                                                        + "\n                    GROUP BY data1) AS group_member\n                ON (view_groups._id = group_member.data1)\n            WHERE view_groups.deleted = 0\n            ORDER BY groups_type, account_type, account_name, data_set, title COLLATE LOCALIZED ASC)\n            AS groups_list_assigned\n        ");
                                                targetQb.setProjectionMap(ContactsQueries.GROUPS_SYNC_PROJECTION_MAP);
                                                break;
                                            }
                                        case 1010003:
                                            {
                                                String accountSelection = ContactsQueries.buildPhoneEmailSelection(targetUri);
                                                String accountFilter = accountSelection != null ? " AND ".concat(accountSelection) : "";
                                                Context appContext = SecCallLogUtils.getAppContext();
                                                // The same string resource supplies both the title
                                                // and the system_id of the single pseudo-row, whose
                                                // _id is 0.
                                                String title = appContext.getString(2131361818);
                                                String systemId = appContext.getString(2131361818);
                                                String contactView = helper.getDatabaseHelper().views.getContactView(false);
                                                String membershipMimeTypeId = cp2Interface.getGroupMembershipMimeTypeId();
                                                String membershipMimeTypeId2 = cp2Interface.getGroupMembershipMimeTypeId();
                                                // The pseudo-row counts contacts in the contact view
                                                // that either have no group membership, or have a
                                                // raw contact with exactly one membership row under
                                                // one specific account type; SIM contacts are
                                                // excluded. The membership mime-type id is inserted
                                                // twice.
                                                StringBuilder notAssigned = StringUtils.newBuilder("\n            (SELECT 0 AS _id, '",
                                                        title, "' AS title,\n                '", systemId,
                                                        "' AS system_id, '' AS data_set, '' AS account_type ,\n                '' AS account_name, COUNT(_id) AS groups_count, NULL AS group_order, 0 AS group_default_order,\n                0 AS auto_add, 0 AS favorites, 0 AS sec_custom_dormant_group\n            FROM ");
                                                StringUtils.appendAll(notAssigned, contactView,
                                                        " AS view_contacts\n            WHERE (_id NOT IN (\n                SELECT contact_id\n                FROM raw_contacts\n                    JOIN data\n                    ON (raw_contact_id = raw_contacts._id)\n                WHERE mimetype_id = ",
                                                        membershipMimeTypeId,
                                                        " AND contact_id IS NOT NULL) \n                OR _id IN (\n                SELECT contact_id\n                FROM raw_contacts\n                    JOIN data\n                    ON (raw_contact_id = raw_contacts._id)\n                    JOIN groups\n                    ON (data1 = groups._id)\n                    JOIN accounts\n                    ON (raw_contacts.account_id = accounts._id)\n                WHERE raw_contacts._id IN (\n                    \tSELECT raw_contacts._id\n\t                    FROM raw_contacts JOIN data ON(raw_contact_id = raw_contacts._id)\n\t                    WHERE mimetype_id = ");
                                                targetQb.setTables(notAssigned.append(membershipMimeTypeId2)
                                                        .append("\n                            AND contact_id IS NOT NULL AND account_type = 'com.google' \n\t                        GROUP BY raw_contacts._id HAVING count(*) = 1)\n                ))\n                AND is_sim =0\n                ")
                                                        .append(accountFilter)
                                                        .append("\n            ) AS groups_list_not_assigned\n        ")
                                                        .toString());
                                                targetQb.setProjectionMap(ContactsQueries.GROUPS_BASIC_PROJECTION_MAP);
                                                break;
                                            }
                                        case 1010005:
                                        case 1010006:
                                            {
                                                ProjectionMap groupsMap = ContactsQueries.GROUPS_PROJECTION_MAP;
                                                cp2Interface.setContactsTables(targetQb, targetUri, columns, -1L, false, true);
                                                // With more than two segments, segment 1 is
                                                // prepended to the arguments so it binds before the
                                                // caller's, because the builder's WHERE comes first
                                                // in the final SQL.
                                                if (targetUri.getPathSegments().size() > 2) {
                                                    targetQb.appendWhere(ContactsQueries.GROUP_MEMBERSHIP_SELECTION);
                                                    String[] selectionArgs = params.selectionArgs;
                                                    String groupSegment = targetUri.getPathSegments().get(1);
                                                    params.selectionArgs = cp2Interface.prependSelectionArg(groupSegment, selectionArgs);
                                                }
                                                // Segment 3, when present, is a list of ids handed
                                                // to appendSearchIndexClause.
                                                if (targetUri.getPathSegments().size() > 3) {
                                                    String ids = targetUri.getPathSegments().get(3);
                                                    StringBuilder idWhere = new StringBuilder();
                                                    idWhere.append("_id IN ");
                                                    helper.appendSearchIndexClause(idWhere, ids);
                                                    targetQb.appendWhere(" AND (" + idWhere + ") ");
                                                }
                                                break;
                                            }
                                        case 1010015:
                                            {
                                                ProjectionMap groupsMap = ContactsQueries.GROUPS_PROJECTION_MAP;
                                                boolean isExclude = "true"
                                                        .equalsIgnoreCase(targetUri.getQueryParameter("account_exclude"));
                                                AppLog.debug("SecGroupQueryBuilder",
                                                        "queryLocal SEC_GROUPS_LIST_AGGREGATED isExclude="
                                                        + isExclude);
                                                String excludeClause;
                                                // Account ids are gathered only when account_exclude
                                                // is true. Once an account without a name appears,
                                                // it and every later account get 0, and no clause is
                                                // built. For example, accounts with ids 4 and 9 and
                                                // title Family give AND CASE WHEN title = 'Family'
                                                // THEN account_id NOT IN (4,9) ELSE 1 END.
                                                if (isExclude) {
                                                    ArrayList accounts = SecCallLogUtils.getAccounts(targetUri);
                                                    StringBuilder accountIds = new StringBuilder();
                                                    int allNamed = 1;
                                                    for (Account account : (ArrayList<Account>) accounts) {
                                                        if (TextUtils.isEmpty(account.name)) {
                                                            allNamed = 0;
                                                        }
                                                        Long accountId = allNamed != 0 ? cp2Interface.getAccountId(account) : Long.valueOf(0L);
                                                        if (accountIds.length() > 0) {
                                                            accountIds.append(',');
                                                        }
                                                        accountIds.append(accountId);
                                                    }
                                                    String queryParameter = targetUri.getQueryParameter("title");
                                                    if (allNamed != 0 && !TextUtils.isEmpty(queryParameter)) {
                                                        excludeClause = " AND CASE WHEN title = " + DatabaseUtils.sqlEscapeString(queryParameter)
                                                                + " THEN account_id NOT IN (" + accountIds
                                                                + ") ELSE 1 END";
                                                    } else {
                                                        excludeClause = "";
                                                    }
                                                } else {
                                                    excludeClause = "";
                                                }
                                                String accountSelection = ContactsQueries.buildPhoneEmailSelection(targetUri);
                                                String accountFilter = accountSelection != null ? " AND ".concat(accountSelection) : "";
                                                // Counts distinct member contacts per group title
                                                // and joins those counts back to the non-deleted
                                                // groups without a data set. It returns one row per
                                                // title under fixed aggregate account name and type,
                                                // ordering rows with a non-null group_order first,
                                                // then by group_order, then by localized title.
                                                targetQb.setTables(StringsKt.trimIndent(StringUtils.newBuilder("\n            (WITH data_group_membership AS (\n                SELECT  contact_id, data1 FROM view_data\n                WHERE\n                  mimetype_id = '",
                                                        cp2Interface.getGroupMembershipMimeTypeId(), "'\n                  AND contact_id IS NOT NULL", excludeClause,
                                                        "\n                  AND 1").append(accountFilter)
                                                        .append("\n              ),\n              inner_joined AS (\n                SELECT\n                  vg._id, vg.title,\n                  MAX(vg.system_id) AS system_id,\n                  vg.data_set,\n                  COUNT(DISTINCT fd.contact_id) AS groups_count,\n                  MAX(vg.auto_add) AS auto_add,\n                  MIN(vg.auto_add) AS reverse_auto_add,\n                  group_order\n                FROM\n                  view_groups vg  JOIN data_group_membership fd ON fd.data1 = vg._id\n                GROUP BY\n                  vg.title\n              ),\n              left_outer_joined AS (\n                SELECT\n                  vg._id, vg.title,\n                  COALESCE(vg.system_id, jg.system_id) AS system_id,\n                  vg.data_set,\n                  SUM(COALESCE(jg.groups_count, 0)) AS groups_count,\n                  vg.auto_add AS auto_add,\n                  vg.auto_add AS reverse_auto_add,\n                  COALESCE(jg.group_order, vg.group_order) as group_order\n                FROM\n                  view_groups vg LEFT OUTER JOIN inner_joined jg ON vg._id = jg._id\n                WHERE\n                  vg.deleted = 0\n                  AND vg.data_set IS NULL\n                GROUP BY\n                  vg.title\n              )\n              SELECT\n                _id,  title, groups_count, system_id,\n                'vnd.sec.contact.agg.account_name' AS account_name,\n                'vnd.sec.contact.agg.account_type' AS account_type,\n                data_set,  auto_add, reverse_auto_add\n              FROM\n                left_outer_joined\n              GROUP BY\n                title\n              ORDER BY\n                group_order IS NULL ASC,\n                group_order ASC,\n                title COLLATE LOCALIZED ASC\n            ) as groups_list_aggregated\n        ")
                                                        .toString()));
                                                targetQb.setProjectionMap(ContactsQueries.GROUPS_PROJECTION_MAP);
                                                break;
                                            }
                                        case 1010021:
                                        case 1010022:
                                            // A null result from queryGroups falls through, and
                                            // the method returns null for the caller to run.
                                            cursor = ContactsQueries.queryGroups(context, db, params, cp2Interface);
                                            if (cursor != null) {
                                                return cursor;
                                            }
                                            break;
                                        case 1010023:
                                        case 1010024:
                                            {
                                                ProjectionMap groupsMap = ContactsQueries.GROUPS_PROJECTION_MAP;
                                                cp2Interface.setContactsTables(targetQb, targetUri, columns, -1L, false, true);
                                                // The same not-in-any-group rule as the pseudo-row
                                                // above, applied here as a filter on the contacts
                                                // tables.
                                                targetQb.appendWhere("\n            (_id NOT IN (\n                SELECT raw_contacts.contact_id\n                FROM raw_contacts\n                    JOIN data\n                    ON (data.raw_contact_id = raw_contacts._id)\n                WHERE mimetype_id =\n                    "
                                                        + cp2Interface.getGroupMembershipMimeTypeId()
                                                        + "\n                AND contact_id IS NOT NULL)\n            OR _id IN (\n                SELECT contact_id\n                FROM raw_contacts\n                    JOIN data\n                    ON (raw_contact_id = raw_contacts._id)\n                    JOIN groups\n                    ON (data1 = groups._id)\n                    JOIN accounts\n                    ON (raw_contacts.account_id = accounts._id)\n                WHERE raw_contacts._id IN (\n                    \tSELECT raw_contacts._id\n\t                    FROM raw_contacts JOIN data ON(raw_contact_id = raw_contacts._id)\n\t                    WHERE mimetype_id = "
                                                        + cp2Interface.getGroupMembershipMimeTypeId()
                                                        + "\n                            AND contact_id IS NOT NULL AND account_type = 'com.google'\n\t                        GROUP BY raw_contacts._id HAVING count(*) = 1)\n            ))\n            AND is_sim = 0\n        ");
                                                if (targetUri.getPathSegments().size() > 3) {
                                                    String ids = (String) targetUri.getPathSegments().get(3);
                                                    StringBuilder idWhere = new StringBuilder();
                                                    idWhere.append("_id IN ");
                                                    Objects.requireNonNull(ids);
                                                    helper.appendSearchIndexClause(idWhere, ids);
                                                    targetQb.appendWhere(" AND (" + idWhere + ") ");
                                                }
                                                break;
                                            }
                                        case 1010035:
                                            {
                                                ProjectionMap groupsMap = ContactsQueries.GROUPS_PROJECTION_MAP;
                                                StringBuilder primaryGroups = new StringBuilder();
                                                String[] selectionArgs = params.selectionArgs;
                                                String groupSegment = (String) targetUri.getPathSegments().get(1);
                                                String[] withGroup;
                                                // Arguments are prepended twice, the group segment
                                                // first and the email mime-type id second. The final
                                                // order is therefore mime-type id, group segment,
                                                // then caller arguments: for example, caller args
                                                // [x] and segment 5 give [emailId, 5, x].
                                                if (selectionArgs == null) {
                                                    withGroup = groupSegment != null ? new String[]{groupSegment} : null;
                                                } else {
                                                    ArrayList argList = new ArrayList<>();
                                                    CollectionsKt.addAll(argList, selectionArgs);
                                                    if (groupSegment != null) {
                                                        argList.add(0, groupSegment);
                                                    }
                                                    withGroup = (String[]) argList.toArray(new String[0]);
                                                }
                                                params.selectionArgs = withGroup;
                                                ContactsQueries.appendDataQuery(primaryGroups, 1, cp2Interface);
                                                StringBuilder tables = primaryGroups.append(" AS primary_groups_id ");
                                                String[] currentArgs = params.selectionArgs;
                                                String mimeTypeId = String.valueOf(helper.mProvider.dbHelper.getMimeTypeIdForEmail());
                                                String[] withMimeType;
                                                if (currentArgs == null) {
                                                    withMimeType = mimeTypeId != null ? new String[]{mimeTypeId} : null;
                                                } else {
                                                    ArrayList argList = new ArrayList<>();
                                                    CollectionsKt.addAll(argList, currentArgs);
                                                    if (mimeTypeId != null) {
                                                        argList.add(0, mimeTypeId);
                                                    }
                                                    withMimeType = (String[]) argList.toArray(new String[0]);
                                                }
                                                params.selectionArgs = withMimeType;
                                                targetQb.setTables(tables.toString());
                                                targetQb.setProjectionMap(ContactsQueries.DATA_PROJECTION_MAP);
                                                break;
                                            }
                                        case 1010037:
                                            {
                                                ProjectionMap groupsMap = ContactsQueries.GROUPS_PROJECTION_MAP;
                                                StringBuilder primaryGroups = new StringBuilder();
                                                String[] selectionArgs = params.selectionArgs;
                                                // Segment 2 is prepended first and the email
                                                // mime-type id second, so the mime-type id binds
                                                // first.
                                                String titleSegment = (String) targetUri.getPathSegments().get(2);
                                                String[] withTitle;
                                                if (selectionArgs == null) {
                                                    withTitle = titleSegment != null ? new String[]{titleSegment} : null;
                                                } else {
                                                    ArrayList argList = new ArrayList<>();
                                                    CollectionsKt.addAll(argList, selectionArgs);
                                                    if (titleSegment != null) {
                                                        argList.add(0, titleSegment);
                                                    }
                                                    withTitle = (String[]) argList.toArray(new String[0]);
                                                }
                                                params.selectionArgs = withTitle;
                                                ContactsQueries.appendDataQuery(primaryGroups, 2, cp2Interface);
                                                StringBuilder tables = primaryGroups.append(" AS primary_groups_title ");
                                                String[] currentArgs = params.selectionArgs;
                                                params.selectionArgs = cp2Interface.prependSelectionArg(String.valueOf(helper.mProvider.dbHelper.getMimeTypeIdForEmail()), currentArgs);
                                                targetQb.setTables(tables.toString());
                                                targetQb.setProjectionMap(ContactsQueries.DATA_PROJECTION_MAP);
                                                break;
                                            }
                                        case 1010042:
                                            {
                                                ProjectionMap groupsMap = ContactsQueries.GROUPS_PROJECTION_MAP;
                                                StringBuilder primaryGroups = new StringBuilder();
                                                String[] selectionArgs = params.selectionArgs;
                                                // Same as the title case above, but with the phone
                                                // mime-type id.
                                                String titleSegment = (String) targetUri.getPathSegments().get(2);
                                                String[] withTitle;
                                                if (selectionArgs == null) {
                                                    withTitle = titleSegment != null ? new String[]{titleSegment} : null;
                                                } else {
                                                    ArrayList argList = new ArrayList<>();
                                                    CollectionsKt.addAll(argList, selectionArgs);
                                                    if (titleSegment != null) {
                                                        argList.add(0, titleSegment);
                                                    }
                                                    withTitle = (String[]) argList.toArray(new String[0]);
                                                }
                                                params.selectionArgs = withTitle;
                                                ContactsQueries.appendDataQuery(primaryGroups, 2, cp2Interface);
                                                StringBuilder tables = primaryGroups.append(" AS primary_groups_title ");
                                                String[] currentArgs = params.selectionArgs;
                                                params.selectionArgs = cp2Interface.prependSelectionArg(String.valueOf(helper.mProvider.dbHelper.getMimeTypeIdForPhone()), currentArgs);
                                                targetQb.setTables(tables.toString());
                                                targetQb.setProjectionMap(ContactsQueries.DATA_PROJECTION_MAP);
                                                break;
                                            }
                                        default:
                                            // Tells the caller this code was not handled here.
                                            params.handled = false;
                                            break;
                                    }
                                    break;
                                }
                        }
                        // null means the builder and params are ready for the caller to run.
                        return null;
                    }
            }
            return null;
        } catch (Throwable thrown) {
            // Rethrows the thrown object unchanged, checked exceptions included, without wrapping
            // it.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Only when the default-account feature flag is on, a leading +81 is changed to 0, replacing
     * just the first match. For example, +81312345678 becomes 0312345678; null and other numbers
     * are returned unchanged.
     */
    public final String normalizeDocomoNumber(String number) {
        if (!LoadCscFeatureUtils.getInstance().getEnableDocomoAccountAsDefault()) return number;
        if (number == null || !StringsKt.startsWith(number, "+81", false)) return number;

        Pattern prefixPattern = Pattern.compile(Pattern.quote("+81"));
        Matcher matcher = prefixPattern.matcher(number);
        CharSequence replaced = matcher.replaceFirst("0");
        return (String) replaced;
    }

    /**
     * external=true is always refused. Profile URIs (code 1015 with segment 2 equal to profile,
     * code 19004, or code 19010 with query_for_vcard) are allowed only when external is vcard.
     * Everything else is allowed for uid 0, or when any package of the calling uid passes
     * RestrictPolicyGuard, and refused when the uid has no packages. A null uri skips the profile
     * test.
     */
    public final boolean isCallerAllowed(Uri uri) {
        boolean isCallerAllowed = false;
        if (uri == null || !"true".equals(uri.getQueryParameter("external"))) {
            boolean isProfileUri = false;
            if (uri != null) {
                int match = ContactsProvider.uriMatcher.match(uri);
                // segments.get(2) needs at least three path segments.
                if (match == 1015) {
                    List<String> segments = uri.getPathSegments();

                    isProfileUri = "profile".equals(segments.get(2));
                } else if (match == 19004) {
                    isProfileUri = true;
                } else if (match == 19010) {
                    isProfileUri = uri.getBooleanQueryParameter("query_for_vcard", false);
                }
            }

            if (isProfileUri) {
                if (uri != null) {
                    isCallerAllowed = "vcard".equals(uri.getQueryParameter("external"));
                }
            } else {
                PackageManager pm = SecCallLogUtils.getAppContext().getPackageManager();

                // Binder.getCallingUid reports the uid behind the current binder call, or this
                // process's own uid when there is none.
                int uid = Binder.getCallingUid();

                // 루트(uid 0)는 항상 허용, 그 외에는 호출 패키지 중 하나라도 허용 목록에 있어야 함
                allowed: {
                    if (uid != 0) {
                        String[] packages = pm.getPackagesForUid(uid);
                        if (packages != null) {
                            for (String packageName : packages) {
                                if (packageName != null) {
                                    // The guard is initialised before each package check.
                                    RestrictPolicyGuard.holder.ensureInitialized();
                                    if (RestrictPolicyGuard.isPackageTrusted(packageName)) {
                                        break allowed;
                                    }
                                }
                            }
                        }
                        // Reaching this point means no package passed, so false is returned.
                        return isCallerAllowed;
                    }
                }
                isCallerAllowed = true;
            }
        }

        return isCallerAllowed;
    }

    /**
     * Points the calling thread's profile state at one of two stores. true selects the
     * HandlerSupplier provider with its database helper, settings and aggregators; false selects
     * the local profile provider and its helper. Either way profileFlag becomes TRUE, which makes
     * getDatabaseName return a profile file name; nothing here sets it back to false.
     */
    public final void switchProfileMode(boolean useSaProfile) {
        ThreadLocal contactAggregatorLocal = this.contactAggregatorLocal;
        ThreadLocal aggregatorLocal = this.aggregatorLocal;
        ThreadLocal settingsLocal = this.settingsLocal;
        ThreadLocal helperLocal = dbHelperLocal;

        ContactsProviderHelper providerHelper = this.providerHelper;
        ThreadLocal profileFlag = this.profileFlag;

        if (useSaProfile) {
            Boolean isProfile = Boolean.TRUE;

            HandlerSupplier.saProfileMode.set(isProfile);
            providerHelper.mThreadLocalDb.set(HandlerSupplier.getProvider());
            helperLocal.set(getProfileDatabaseHelper());
            settingsLocal.set(HandlerSupplier.saProfileSettings);

            ProfileAggregator saProfileAggregator = HandlerSupplier.saProfileAggregator;
            // This check comes after mode, database, helper and settings are already set. A throw
            // therefore leaves those switched, while the aggregators and profileFlag keep their
            // previous values.
            if (saProfileAggregator == null) {
                throw new IllegalStateException("lateinit property saProfileAggregator has not been initialized");
            }
            aggregatorLocal.set(saProfileAggregator);
            contactAggregatorLocal.set(HandlerSupplier.getContactAggregator());
            profileFlag.set(isProfile);
            return;
        }
        Boolean isProfile = Boolean.FALSE;
        // saProfileMode is reset to FALSE so that getDatabaseName picks profile.db for this
        // thread.
        HandlerSupplier.saProfileMode.set(isProfile);

        providerHelper.mThreadLocalDb.set(profileProvider);
        helperLocal.set(this.localProfileDatabaseHelper);
        settingsLocal.set(profileSettings);
        aggregatorLocal.set(profileAggregator);
        contactAggregatorLocal.set(profileContactAggregator);
        profileFlag.set(Boolean.TRUE);
    }

    /**
     * Copies group_order onto every group with the same title, one update per row id. A missing
     * group_order key, a null title, or no helper on the calling thread changes nothing.
     */
    public final void updateGroupOrder(ContentValues values, String groupTitle) {
        if (values.containsKey("group_order") && groupTitle != null) {
            ContentValues groupOrderUpdate = new ContentValues();
            groupOrderUpdate.put("group_order", values.getAsInteger("group_order"));
            SQLiteOpenHelper helper = (ContactsDatabaseHelper) dbHelperLocal.get();
            if (helper != null) {
                SQLiteDatabase db = helper.getReadableDatabase();
                if (db != null) {
                    // Only _id is read, and each matching id gets its own update.
                    Cursor c = db.query("groups", new String[]{"_id"}, "title=?", new String[]{groupTitle},
                            null, null, null);
                    try {
                        while (c.moveToNext()) {
                            db.update("groups", groupOrderUpdate, "_id=?",
                                    new String[]{String.valueOf(c.getLong(0))});
                        }
                    } catch (Throwable error) {
                        // The cursor is closed exactly once: together with the error when one is
                        // thrown, otherwise after the loop.
                        try {
                            throw error;
                        } finally {
                            AnalyticsUtils.closeSafely(c, error);
                        }
                    }
                    AnalyticsUtils.closeSafely(c, null);
                }
            }
        }
    }

    @Override
    public final ContactsDatabaseHelper createDatabaseHelper(Context context) {
        return ContactsDatabases.DEFAULT.create(context);
    }

    /**
     * Returns false without any set-up when an instance was already created in this application
     * context. A different application context, as in a new process, proceeds normally.
     */
    @Override
    public final boolean onCreate() {
        if (providerCreated && createdIn == getContext().getApplicationContext()) {
            AppLog.warn("ContactsProvider", "new provider is created. ignore");
            return false;
        }

        // The flags are set before super.onCreate, so even if it throws, a later onCreate in the
        // same application is skipped.
        providerCreated = true;
        createdIn = getContext().getApplicationContext();

        super.onCreate();

        return true;
    }

    /**
     * Non-null only on threads whose profileFlag is TRUE: profile_sa.db in the HandlerSupplier
     * profile mode, profile.db otherwise. A thread that never set the flag gets null.
     */
    public final String getDatabaseName() {
        Boolean isProfile = (Boolean) profileFlag.get();

        return (isProfile == null ? false : isProfile.booleanValue())
                ? HandlerSupplier.isSaProfileMode() ? "profile_sa.db" : "profile.db" : null;
    }

    /**
     * Prefers the connection's own dbHelper and falls back to the profileDatabaseHelper stored
     * during set-up.
     */
    public final ProfileDatabaseHelper getProfileDatabaseHelper() {
        SaProfileProvider connection = HandlerSupplier.getProvider();

        ProfileDatabaseHelper databaseHelper = (ProfileDatabaseHelper) connection.dbHelper;
        if (databaseHelper == null) {
            databaseHelper = connection.profileDatabaseHelper;
        }
        return databaseHelper;
    }

    public final boolean isCallerIdSearchEnabled() {
        return LoadCscFeatureUtils.getInstance().getEnableCallerIdSearch4Korea();
    }

    /**
     * Only the exact string 08 can return true, and only when the platform also reports it as an
     * emergency number. Every other value returns false without asking the platform.
     */
    public final boolean isEmergencyNumber(String cleanNumber) {
        return "08".equals(cleanNumber) && PhoneNumberUtils.isEmergencyNumber(cleanNumber);
    }

    /**
     * With the default-account feature on, a leading *2020 is removed and stripPrefix is applied,
     * so dialNumber must not be null in that case. With the feature off, the number is returned as
     * given.
     */
    public final String cleanDialNumber(String dialNumber) {
        if (LoadCscFeatureUtils.getInstance().getEnableDocomoAccountAsDefault()) {
            String[] prefixes = DocomoPrefixHelper.DOCOMO_CODES;
            if (dialNumber.startsWith("*2020")) {
                dialNumber = dialNumber.substring(5);
            }
            dialNumber = DocomoPrefixHelper.stripPrefix(dialNumber);
        }

        return dialNumber;
    }

    /**
     * Maps each mime type to its row handler, replacing any handler the map already holds for that
     * type. The three photo handlers share photoStore and the two sizes read once from PhotoSize;
     * the numbers passed to SimpleDataRowHandler and IdentityHandler are handed on unchanged.
     */
    @Override
    public final void registerHandlers(Map handlerMap, ContactsDatabaseHelper dbHelper, ContactAggregator contactAggregator, PhotoStore photoStore) {
        Context appContext = getContext();

        handlerMap.put("vnd.android.cursor.item/email_v2",
                new SimpleDataRowHandler(appContext, dbHelper, contactAggregator, "vnd.android.cursor.item/email_v2", 0));
        handlerMap.put("vnd.android.cursor.item/im",
                new SimpleDataRowHandler(appContext, dbHelper, contactAggregator, "vnd.android.cursor.item/im", 1));
        handlerMap.put("vnd.android.cursor.item/organization",
                new SimpleDataRowHandler(appContext, dbHelper, contactAggregator, "vnd.android.cursor.item/organization", 3));
        handlerMap.put("vnd.android.cursor.item/phone_v2",
                new PhoneLookupUpdater(appContext, dbHelper, contactAggregator, "vnd.android.cursor.item/phone_v2"));
        handlerMap.put("vnd.android.cursor.item/nickname",
                new SimpleDataRowHandler(appContext, dbHelper, contactAggregator, "vnd.android.cursor.item/nickname", 2));
        handlerMap.put("vnd.android.cursor.item/name", new StructuredNameHandler(appContext, dbHelper, contactAggregator, nameSplitter, nameLookupBuilder));
        handlerMap.put("vnd.android.cursor.item/postal-address_v2", new PostalAddressHandler(appContext, dbHelper, contactAggregator, postalSplitter));
        handlerMap.put("vnd.android.cursor.item/group_membership", new GroupMembershipHandler(appContext, dbHelper, contactAggregator, groupIdCache));
        int maxDisplayPhotoDim;
        int maxThumbnailDim;
        // The assignments inside the argument list keep the size values for the photo_deleted and
        // kids_photo handlers.
        handlerMap.put("vnd.android.cursor.item/photo",
                new PhotoHandler(appContext, dbHelper, contactAggregator, photoStore, maxDisplayPhotoDim = PhotoSize.maxDisplayDim, maxThumbnailDim = PhotoSize.maxThumbnailDim));
        handlerMap.put("vnd.android.cursor.item/note",
                new NoteHandler(appContext, dbHelper, contactAggregator, "vnd.android.cursor.item/note"));
        handlerMap.put("vnd.android.cursor.item/identity",
                new IdentityHandler(appContext, dbHelper, contactAggregator, "vnd.android.cursor.item/identity", 1));
        handlerMap.put("vnd.android.cursor.item/photo_deleted",
                new PhotoHandler(getContext(), dbHelper, contactAggregator, photoStore, maxDisplayPhotoDim, maxThumbnailDim));
        handlerMap.put("vnd.sec.cursor.item/kids_photo",
                new PhotoHandler(getContext(), dbHelper, contactAggregator, "vnd.sec.cursor.item/kids_photo", photoStore, maxDisplayPhotoDim, maxThumbnailDim));
        handlerMap.put("vnd.android.cursor.item/profile_relation",
                new ProfileRelationHandler(getContext(), dbHelper, contactAggregator, "vnd.android.cursor.item/profile_relation"));
        handlerMap.put("vnd.sec.cursor.item/profile_card",
                new IdentityHandler(getContext(), dbHelper, contactAggregator, "vnd.sec.cursor.item/profile_card", 2));
    }

    /**
     * Caller-id search for the number in the last path segment. With sip=true it only prepares
     * selection, arguments and sort for the caller and returns null. Otherwise it queries
     * phone_lookup for an exact normalized match and, if there are no rows, retries by number
     * suffix; it returns a one-element array with the result.
     */
    public final Cursor[] performCallerIdSearch(AtomicReference selection, AtomicReference selectionArgs,
                                                AtomicReference sortOrder, Integer uriType, SQLiteDatabase db, Uri uri, SQLiteQueryBuilder qb,
                                                String[] projection, String limit, CancellationSignal cancellationSignal) {
        // The caller's selection and arguments are discarded at the start; on the number path they
        // stay null.
        selection.set(null);
        selectionArgs.set(null);

        int pathSize = uri.getPathSegments().size();
        String emptyNumber = "";
        String phoneNumberSegment;
        // A uri with a single path segment searches for an empty number.
        if (pathSize > 1) {
            phoneNumberSegment = uri.getLastPathSegment();
        } else {
            phoneNumberSegment = "";
        }

        ContactsProviderHelper pHelper = this.providerHelper;
        String normalized = ContactsProviderHelper.normalizeDialableNumber(phoneNumberSegment);

        ProjectionMap pm = new ProjectionMap();
        AbstractMap baseProjection = ContactsProvider.projectionMap;
        for (Map.Entry entry : (Set<Map.Entry>) baseProjection.entrySet()) {
            ProjectionMap.putColumn(pm, (String) entry.getKey(), (String) entry.getValue());
        }

        String[] keys = new String[pm.size()];
        pm.keySet().toArray(keys);
        Arrays.sort(keys);
        pm.columns = keys;

        qb.setProjectionMap(ContactsQueryHelper.removeSecurePreferredAccounts(pm, uri));

        boolean sip = uri.getBooleanQueryParameter("sip", false);
        ThreadLocal helperLocal = dbHelperLocal;

        if (sip) {
            // Without a caller sort, rows are ordered by is_sim and then by display name.
            if (TextUtils.isEmpty((CharSequence) sortOrder.get())) {
                sortOrder.set("is_sim , display_name ASC");
            }
            String sipAddress = uri.getPathSegments().size() > 1 ? Uri.decode(uri.getLastPathSegment()) : emptyNumber;
            // uriType 4000 passes false as the last applyContactsFilter flag; every other type
            // passes true.
            if (uriType.intValue() == 4000) {
                applyContactsFilter(qb, uri, null, false, true, null, false);
            } else {
                applyContactsFilter(qb, uri, null, false, true, null, true);
            }
            StringBuilder sipSelection = new StringBuilder();
            ContactsDatabaseHelper helper = (ContactsDatabaseHelper) helperLocal.get();
            // The SIP query text goes into selection and its arguments into selectionArgs. Without
            // a helper on this thread, the arguments are null.
            selectionArgs.set(helper != null ? helper.buildSipContactQuery(sipSelection, sipAddress) : null);
            selection.set(sipSelection.toString());
            return null;
        }

        if (TextUtils.isEmpty((CharSequence) sortOrder.get())) {
            // The default sort puts longer normalized numbers first within each is_sim value.
            sortOrder.set("is_sim ,  length(lookup.normalized_number) DESC");
        }
        ContactsDatabaseHelper helper = (ContactsDatabaseHelper) helperLocal.get();
        if (helper != null) {
            String contactsJoin = " JOIN " + helper.views.getContactView(false) + " contacts_view ON (contacts_view._id = raw_contacts.contact_id)";
            // Exact match only: phone_lookup rows whose normalized_number equals the normalized
            // input, which is escaped as a literal.
            qb.setTables("raw_contacts" + contactsJoin
                    + ", (SELECT data_id, normalized_number FROM phone_lookup WHERE (phone_lookup.normalized_number = "
                    + DatabaseUtils.sqlEscapeString(normalized) + ")) AS lookup, data");
            qb.appendWhere("lookup.data_id=data._id AND data.raw_contact_id=raw_contacts._id");
        }
        ContactsQueryHelper.appendUploadableAccountWhere(qb, uri);
        Cursor exactCursor = queryWithProjection(db, qb, projection, (String) selection.get(), (String[]) selectionArgs.get(),
                (String) sortOrder.get(), null, null, limit, 0, cancellationSignal, false);
        Cursor[] cursors;
        // Any exact row ends the search, after removeNoMatchPhoneNumbers filters the rows against
        // the raw segment.
        if (exactCursor != null && exactCursor.getCount() > 0) {
            cursors = new Cursor[]{pHelper.removeNoMatchPhoneNumbers(exactCursor, phoneNumberSegment, false)};
        } else {
            // 완전 일치가 없으면 뒷자리 일치로 다시 검색
            ContactsDatabaseHelper helper1 = (ContactsDatabaseHelper) helperLocal.get();
            String numberSuffix;
            if (helper1 != null) {
                // The default suffix is 9 digits; the checks below can raise it to 10.
                numberSuffix = helper1.getNumberSuffix(9, normalized);
            } else {
                numberSuffix = null;
            }
            Phonenumber.PhoneNumber parsedNumber;
            try {
                PhoneNumberUtil parser = PhoneNumberUtil.getInstance();
                ContactsDatabaseHelper helper2 = (ContactsDatabaseHelper) helperLocal.get();
                parsedNumber = parser.parse(normalized, helper2 != null ? helper2.countryMonitor.getCountryIso() : null);
            } catch (Exception ex) {
                AppLog.error("ContactsProvider", "Exception " + ex);
                if (ex instanceof MissingMetadataException) {
                    AppLog.info("ContactsProvider", "secPerformCallerIdSearch4Korea MissingMetadataException");
                }
                parsedNumber = null;
            }
            if (parsedNumber != null) {
                String nationalNumber = String.valueOf(parsedNumber.getNationalNumber());
                String areaSuffix;
                if (!TextUtils.isEmpty(nationalNumber)) {
                    // 10 digits are used when the national number starts with 1, 5, 6, 7 or 8
                    // followed by 0, or has 8 digits starting with 2 while the normalized input
                    // starts with 02. For example, a national number of 1012345678 starts with 1
                    // then 0, so the suffix length is 10. A parse failure keeps the 9-digit
                    // suffix.
                    if (nationalNumber.length() >= 2 && (nationalNumber.charAt(0) == '1' || nationalNumber.charAt(0) == '5' || nationalNumber.charAt(0) == '6'
                            || nationalNumber.charAt(0) == '7' || nationalNumber.charAt(0) == '8') && nationalNumber.charAt(1) == '0') {
                        ContactsDatabaseHelper helper2 = (ContactsDatabaseHelper) helperLocal.get();
                        if (helper2 != null) {
                            areaSuffix = helper2.getNumberSuffix(10, normalized);
                        } else {
                            areaSuffix = null;
                        }
                    } else if (nationalNumber.length() == 8 && nationalNumber.charAt(0) == '2' && normalized.length() >= 2 && normalized.charAt(0) == '0'
                            && normalized.charAt(1) == '2') {
                        ContactsDatabaseHelper helper2 = (ContactsDatabaseHelper) helperLocal.get();
                        if (helper2 != null) {
                            areaSuffix = helper2.getNumberSuffix(10, normalized);
                        } else {
                            areaSuffix = null;
                        }
                    } else {
                        areaSuffix = null;
                    }
                } else {
                    areaSuffix = null;
                }
                if (areaSuffix != null) {
                    numberSuffix = areaSuffix;
                }
            }
            // An empty suffix returns the exact cursor as it is, which may be empty or null.
            // Otherwise that cursor is closed before the suffix query runs.
            if (!TextUtils.isEmpty(numberSuffix)) {
                if (exactCursor != null) {
                    exactCursor.close();
                }
                SQLiteQueryBuilder suffixQb = new SQLiteQueryBuilder();
                ContactsDatabaseHelper helper2 = (ContactsDatabaseHelper) helperLocal.get();
                if (helper2 != null) {
                    StringBuilder tables = new StringBuilder("raw_contacts");
                    tables.append(" JOIN " + helper2.views.getContactView(false)
                            + " contacts_view ON (contacts_view._id = raw_contacts.contact_id)");
                    // Matches numbers ending in the suffix, or in the suffix followed by #. For
                    // example, suffix 123456789 gives LIKE '%123456789' OR LIKE '%123456789#'.
                    StringUtils.appendAll(tables,
                            ", (SELECT data_id, normalized_number FROM phone_lookup WHERE (phone_lookup.normalized_number LIKE ",
                            DatabaseUtils.sqlEscapeString("%" + numberSuffix), " OR phone_lookup.normalized_number LIKE ",
                            DatabaseUtils.sqlEscapeString("%" + numberSuffix + "#"));
                    suffixQb.setTables(tables.append(")) AS lookup, data").toString());
                    suffixQb.appendWhere("lookup.data_id=data._id AND data.raw_contact_id=raw_contacts._id");
                }
                ContactsQueryHelper.appendUploadableAccountWhere(suffixQb, uri);
                // The suffix builder gets its own copy of the projection map, built the same way
                // as the one at the top.
                ProjectionMap baseMap1 = new ProjectionMap();
                for (Map.Entry entry : (Set<Map.Entry>) baseProjection.entrySet()) {
                    ProjectionMap.putColumn(baseMap1, (String) entry.getKey(), (String) entry.getValue());
                }
                String[] keys3 = new String[baseMap1.size()];
                baseMap1.keySet().toArray(keys3);
                Arrays.sort(keys3);
                baseMap1.columns = keys3;
                suffixQb.setProjectionMap(ContactsQueryHelper.removeSecurePreferredAccounts(baseMap1, uri));
                // The suffix result is also filtered by removeNoMatchPhoneNumbers against the raw
                // segment.
                cursors = new Cursor[]{pHelper.removeNoMatchPhoneNumbers(queryWithProjection(db, suffixQb, projection, (String) selection.get(), (String[]) selectionArgs.get(),
                        (String) sortOrder.get(), null, null, limit, 0, cancellationSignal, false), phoneNumberSegment, false)};
            } else {
                cursors = new Cursor[]{exactCursor};
            }
        }
        return cursors;
    }

    /**
     * Prepares an exact match on phone data1 for the caller: sort by is_sim, rows from raw
     * contacts joined to the contact view and data, and two arguments, the phone mime-type id and
     * the given number.
     */
    public final void setupContactFilterQuery(SQLiteQueryBuilder qb, String p_normalizedNumber,
                                              AtomicReference whereClause, AtomicReference whereArgs, AtomicReference sortOrder) {
        sortOrder.set("is_sim");
        ThreadLocal helperLocal = dbHelperLocal;
        ContactsDatabaseHelper helper = (ContactsDatabaseHelper) helperLocal.get();

        if (helper != null) {
            qb.setTables("raw_contacts JOIN " + helper.views.getContactView(false)
                    + " contacts_view ON (contacts_view._id = raw_contacts.contact_id) JOIN data ON (data.raw_contact_id=raw_contacts._id)");
        }

        whereClause.set("deleted=0 AND mimetype_id=? AND data1=?");

        ContactsDatabaseHelper helper1 = (ContactsDatabaseHelper) helperLocal.get();
        // Without a helper on this thread, the first argument becomes the text null, because
        // String.valueOf of a null Long returns that string.
        whereArgs.set(new String[]{String.valueOf(helper1 != null ? Long.valueOf(helper1.getMimeTypeIdForPhone()) : null), p_normalizedNumber});
        qb.setProjectionMap(ContactsProvider.projectionMap);
    }

    /**
     * Java erases T, so the cast is not checked at run time and any Throwable, checked or not,
     * propagates unchanged. The RuntimeException return type only lets callers write throw
     * sneakyThrow(e).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
