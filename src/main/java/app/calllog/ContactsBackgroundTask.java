/*
 * Runs one background maintenance job per call, chosen by an integer task id, against the provider
 * given at construction. runTask logs a start, readies the provider and puts it in contacts mode,
 * then dispatches. The small ids (0 to 14) drive work on the provider itself: latches, account
 * sync across three database modes, aggregation upgrade, cache clears and dated purges. Every
 * other id goes through the provider's delegate task manager, whose ids 10000 to 10014 rebuild
 * lookup tables, decay usage points, purge old rows and queue emergency data updates. Several
 * one-time jobs are guarded by a stored property that is set to "1" in the same transaction as the
 * work, so a later run skips them.
 */
package app.calllog;

import com.android.providers.contacts.NameNormalizer;

import aggregation.ContactAggregator;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.telecom.PhoneAccountHandle;
import android.telephony.SubscriptionInfo;
import android.text.TextUtils;

import app.analytics2.AnalyticsUtils;
import cleanup.EmptyRawContactRemover;
import com.android.providers.contacts.ContactsDatabaseHelper;
import com.android.providers.contacts.util.sec.SecCallLogUtils;
import com.android.providers.contacts.util.sec.ContactsPolicySupplier;
import com.android.providers.contacts.util.sec.EventCounter;
import com.android.providers.contacts.util.sec.KnoxUtils;
import com.android.providers.contacts.util.sec.ThreadSupplier;
import com.android.providers.contacts.util.sec.TrashUtils;
import com.samsung.android.providers.contacts.SamsungContactsProvider2;
import com.samsung.contactsprovider.wrapper.UserHandleWrapper;
import com.android.providers.contacts.util.sec.CompatUtils;
import emergency.EmergencyDataModel;
import emergency.EmergencyDataStore;
import emergency.CallLogSyncTask;
import emergency.FrequentContactManager;
import emergency.UpdateRequest;
import app.calllog.log.LogLevel;
import app.calllog.log.AppLog;
import app.contacts.maintenance.ContactsTaskManager;
import profile.storage.ProfileDatabaseHelper;
import contacts.settings.AndroidSettingDataSource;
import android.provider.ContactsContract;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * A sync task whose only behaviour is runTask; the name string goes to the superclass, and all
 * work is routed to the provider held in a final field.
 */
public final class ContactsBackgroundTask extends ContactsSyncTask {

    /**
     * Keeps the provider for every later runTask call; the name is handed to ContactsSyncTask
     * unchanged.
     */
    public ContactsBackgroundTask(SamsungContactsProvider2 samsungContactsProvider2, String str) {
        super(str);
        this.provider = samsungContactsProvider2;
    }

    /**
     * Set once in the constructor; every case reads its database helpers, flags and latches
     * through this reference.
     */
    public final SamsungContactsProvider2 provider;

    /**
     * Dispatches on taskId, with argument read only by task 14; ids 2 and 8 have no case of their
     * own and reach the delegate branch, whose inner switch ignores them.
     */
    @Override
    public final void runTask(int taskId, Object argument) {
        // Shared by cases 5 and 9, which both assign it; case 5's finally block passes it to the
        // session flush even when opening the database failed before assignment.
        SQLiteDatabase db = null;
        SamsungContactsProvider2 provider = this.provider;

        String str = "ContactsPerf";

        // The start log is written unconditionally, while the matching end log at the bottom is
        // written only when INFO logging is enabled.
        AppLog.logInfoSemRecorded(str, taskId + " task start");
        // Runs before any case touches a database; several cases call it again right before they
        // open one.
        provider.ensureReady();
        // Each task starts on the contacts database, the "current mode" of tasks 3 and 10: a task
        // before it (3, 10) may have left this thread on a profile database.
        provider.switchToContactsMode();
        switch (taskId) {
            // Migrates stored phone account handles, then clears caches, and only after both does
            // it release threads waiting on initLatch; the field is then nulled, so the latch is
            // counted down once.
            case 0:
                provider.contactsDbHelper.phoneAccountMigrator.migratePhoneAccountHandles(provider.contactsDbHelper.getWritableDatabase());
                provider.clearCaches();
                provider.initLatch.countDown();
                provider.initLatch = null;
                break;

            case 1:
                // Only when a release is pending is releaseLatch counted down and cleared;
                // otherwise the task does nothing.
                if (provider.pendingRelease) {
                    provider.releaseLatch.countDown();
                    provider.releaseLatch = null;
                    break;
                }
                break;

            // Account sync: registers the account listener once, checks permissions and a battery
            // setting, runs three policy suppliers, then syncs the device accounts in three
            // database modes.
            case 3: {
                Context context = provider.getContext();
                AccountManager accountManager;
                // The flag keeps the provider from registering itself twice; a null handler makes
                // AccountManager deliver callbacks on the main thread, and false means no
                // immediate callback with the current accounts.
                if (!provider.accountListenerRegistered) {
                    accountManager = AccountManager.get(context);
                    accountManager.addOnAccountsUpdatedListener(provider, null, false);
                    provider.accountListenerRegistered = true;
                }
                Account[] accounts;
                boolean hasChangedLocked;
                try {
                    // 0 is PackageManager.PERMISSION_GRANTED, so lacking either READ_CONTACTS or
                    // WRITE_CONTACTS ends the task before any sync; a null context skips the
                    // check, and an exception from the check is printed and the task goes on.
                    if (context != null
                            && (context.checkCallingOrSelfPermission("android.permission.READ_CONTACTS") != 0
                            || context.checkCallingOrSelfPermission("android.permission.WRITE_CONTACTS") != 0)) {
                        AppLog.info("ContactsProvider", "ContactsProvider permission is not granted,So cannot be updating accounts in background");
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A value of 1 for this system setting stops the task here; when it is missing the
                // default 0 lets the sync run.
                if (Settings.System.getInt(AndroidSettingDataSource.INSTANCE.getResolver(), "minimal_battery_use", 0) == 1) {
                    AppLog.logInfoRecorded("ContactsProvider", "Under emergency or ups mode, skip updating the accounts");
                    break;
                }
                // Three suppliers with arguments 0, 1 and 2 are executed one after another, before
                // the accounts are read.
                ContactsPolicySupplier contactsPolicySupplier = new ContactsPolicySupplier(0);
                CompatUtils.execute(contactsPolicySupplier);
                contactsPolicySupplier = new ContactsPolicySupplier(1);
                CompatUtils.execute(contactsPolicySupplier);
                contactsPolicySupplier = new ContactsPolicySupplier(2);
                CompatUtils.execute(contactsPolicySupplier);
                new ConcurrentHashMap();
                new ConcurrentHashMap();
                // A null or empty array is only logged; it is still passed to every syncAccounts
                // call and to accountsChanged below.
                accounts = AccountManager.get(context).getAccounts();
                if (accounts == null || (accounts != null && accounts.length == 0)) {
                    AppLog.logInfoRecorded("ContactsProvider", "there is no accounts");
                }
                provider.ensureReady();
                // The non-short-circuit | makes each of the three syncAccounts calls run even
                // after an earlier one reported a change; with || a true result would skip the
                // rest. Example: results false, true, false give true.
                hasChangedLocked = false;
                hasChangedLocked = hasChangedLocked | provider.syncAccounts(accounts);
                // Same sequence as task 10: contacts mode first, then switchProfileMode(false),
                // then switchProfileMode(true), with one sync in each.
                provider.switchProfileMode(false);
                hasChangedLocked = hasChangedLocked | provider.syncAccounts(accounts);
                provider.switchProfileMode(true);
                hasChangedLocked = hasChangedLocked | provider.syncAccounts(accounts);
                // The provider is readied again before the change notification, and setFlag
                // receives the combined result of all three syncs.
                provider.ensureReady();
                provider.accountsChanged(accounts);
                provider.setFlag(hasChangedLocked);
                break;
            }

            case 4: {
                provider.afterWrites();
                break;
            }

            // Upgrades aggregation when enabled and the stored aggregation_v2 value is below
            // AGGREGATION_VERSION; a missing property reads as "1". Example: stored "1" with a
            // version of 2 runs the upgrade, and a stored value equal to the version breaks out.
            case 5: {
                ContactAggregator aggregator = provider.aggregator;
                if (!aggregator.aggregationEnabled) {
                    break;
                }

                ContactsDatabaseHelper dbHelper = provider.contactsDbHelper;
                String metaValue = dbHelper.getProperty("aggregation_v2", "1");

                if (Integer.parseInt(metaValue) >= ContactsProvider.AGGREGATION_VERSION) {
                    break;
                }

                // The per-thread ContactIndexer session is fetched from this holder both for
                // aggregateMarked and for the cleanup in the finally block.
                ThreadLocal sessionHolder = provider.sessionHolder;
                AppLog.secureInfo("ContactsProvider", "Upgrading aggregation algorithm");
                long startTime = SystemClock.elapsedRealtime();

                // Paired with markTrace(0, ...) in the outer finally, so the trace is closed on
                // success, on a caught RuntimeException and on any other exception.
                provider.markTrace(1, "upgradeAggregationAlgorithmInBackground");
                try {
                    boolean success = false;
                    int count = 0;
                    boolean transactionStarted = false;
                    try {
                        provider.ensureReady();

                        db = provider.contactsDbHelper.getWritableDatabase();
                        // transactionStarted records that begin succeeded, so the finally block
                        // ends a transaction only when one was opened.
                        db.beginTransactionNonExclusive();
                        transactionStarted = true;
                        // Marks every raw contact, re-aggregates the marked ones, rebuilds
                        // aggregation data, then stores the new version, all in one transaction,
                        // so the version bump commits only together with the rebuilt data. count
                        // is kept for the log line.
                        count = provider.aggregator.markAllForAggregation(db);
                        provider.aggregator.aggregateMarked(
                                (ContactIndexer) sessionHolder.get(),
                                db
                        );
                        provider.rebuildAggregationData(db);
                        ContactsDatabaseHelper helper = provider.contactsDbHelper;
                        helper.setProperty(
                                "aggregation_v2",
                                String.valueOf(ContactsProvider.AGGREGATION_VERSION)
                        );
                        db.setTransactionSuccessful();
                        success = true;
                    } finally {
                        // The session is cleared and flushed on every path, and the log reports
                        // either the elapsed milliseconds or "failed" together with the number of
                        // raw contacts marked.
                        ContactIndexer session = (ContactIndexer) sessionHolder.get();
                        session.clearAll();
                        session.flush(db);
                        if (transactionStarted) {
                            db.endTransaction();
                        }

                        long elapsed = SystemClock.elapsedRealtime() - startTime;
                        String succMsg = success ? " in " + elapsed + "ms" : " failed";
                        AppLog.error("ContactsProvider", "Aggregation algorithm upgraded for " + count + " raw contacts" + succMsg);
                    }

                } catch (RuntimeException e2) {
                    // The version is then written in its own transaction; if that write also
                    // throws, the error is only logged, so the task still reaches refreshCaches.
                    AppLog.errorWithThrowable("ContactsProvider", "Failed to upgrade aggregation algorithm; continuing anyway.", e2);
                    // Still record the new version so the upgrade is not retried on every start
                    try {
                        ContactsDatabaseHelper helper = provider.contactsDbHelper;
                        SQLiteDatabase db2 = helper.getWritableDatabase();
                        db2.beginTransactionNonExclusive();
                        try {
                            helper.setProperty(
                                    "aggregation_v2",
                                    String.valueOf(ContactsProvider.AGGREGATION_VERSION)
                            );
                            db2.setTransactionSuccessful();
                        } finally {
                            db2.endTransaction();
                        }
                    } catch (RuntimeException e3) {
                        AppLog.errorWithThrowable("ContactsProvider",
                                "Failed to bump aggregation algorithm version; continuing anyway.", e3);
                    }
                } finally {
                    provider.markTrace(0, "upgradeAggregationAlgorithmInBackground-finally");
                }

                // Runs after a successful upgrade and after a caught RuntimeException, but not
                // when aggregation was disabled or already current.
                provider.refreshCaches();
                break;
            }

            case 6: {
                // Clears the dirty flag and the pending flag of the status holder; nothing is
                // written to a database.
                provider.dirtyFlag.setDirty(false);
                provider.statusHolder.pendingFlag.setPending(false);
                break;
            }

            case 7: {
                provider.runCleanup();
                break;
            }

            case 9: {
                // Opens the contacts, auxiliary and profile databases and begins a transaction on
                // each in that order, so clearCaches runs while all three are held; if it throws,
                // none is marked successful and endTransaction rolls each back.
                SQLiteDatabase dbContacts = provider.contactsDbHelper.getWritableDatabase();
                db = provider.auxDbHelper.getWritableDatabase();
                SQLiteDatabase dbProfile = provider.getProfileDatabaseHelper().getWritableDatabase();
                dbContacts.beginTransactionNonExclusive();
                db.beginTransactionNonExclusive();
                dbProfile.beginTransactionNonExclusive();
                try {
                    provider.clearCaches();
                    dbContacts.setTransactionSuccessful();
                    db.setTransactionSuccessful();
                    dbProfile.setTransactionSuccessful();
                } finally {
                    dbContacts.endTransaction();
                    db.endTransaction();
                    dbProfile.endTransaction();
                }
                // afterWrites runs only after all three transactions have ended.
                provider.afterWrites();
                break;
            }

            // Runs at most once per 86,400,000 ms (24 hours). lastSweepTime is updated before the
            // work, so a failing sweep is not retried until the next day. Example: a sweep at time
            // T makes any call before T plus 86,400,000 skip.
            case 10: {
                KnoxUtils secPolicy = new KnoxUtils();
                long now = System.currentTimeMillis();
                if (now - provider.lastSweepTime > 86400000) {
                    provider.lastSweepTime = now;
                    // After a 100 ms pause, the same policy object is passed to runSecTask once in
                    // each of the three database modes, in the order used by task 3.
                    SystemClock.sleep(100L);
                    provider.ensureReady();
                    provider.runSecTask(secPolicy);
                    provider.switchProfileMode(false);
                    provider.runSecTask(secPolicy);
                    provider.switchProfileMode(true);
                    provider.runSecTask(secPolicy);
                }
                break;
            }

            case 11: {
                // Deletes deleted_contacts rows whose timestamp is more than 2,592,000,000 ms (30
                // days) old. Example: now 3,000,000,000 gives a threshold of 408,000,000, bound as
                // a string argument.
                ContactsDatabaseHelper helper = (ContactsDatabaseHelper) provider.dbHelperRef.get();
                SQLiteDatabase db3 = helper.getWritableDatabase();
                String table = "deleted_contacts";
                String timeCol = "contact_deleted_timestamp";
                long threshold = System.currentTimeMillis() - 2592000000L;
                db3.delete(table, timeCol + " < ?", new String[]{threshold + ""});
                break;
            }

            case 12: {
                // Unlike task 3, which passes the combined sync result, this sets the flag to true
                // unconditionally.
                provider.setFlag(true);
                break;
            }

            case 13: {
                long now = System.currentTimeMillis();
                // Once per 24 hours, removes contacts rows that no longer have any raw contact
                // with deleted = 0, and logs the count twice.
                if (now - provider.lastDanglingCleanup > 86400000) {
                    provider.lastDanglingCleanup = now;
                    ContactsDatabaseHelper helper = (ContactsDatabaseHelper) provider.dbHelperRef.get();
                    SQLiteDatabase db3 = helper.getWritableDatabase();
                    String whereClause = "_id NOT IN (SELECT contact_id FROM raw_contacts WHERE deleted = 0)";
                    int deleted = db3.delete("contacts", whereClause, null);
                    AppLog.logInfoRecorded("ContactsProvider", "dangling_contacts_cleanup : " + deleted);
                    AppLog.verbose("ContactsProvider", deleted + " Dangling Contacts have been cleaned up.");
                }
                break;
            }

            case 14: {
                // With no argument, only a pending phone account migration is run, and only if the
                // migrator reports one.
                if (argument == null) {
                    ContactsDatabaseHelper helper = provider.contactsDbHelper;
                    if (helper.phoneAccountMigrator.hasPendingMigration()) {
                        SQLiteDatabase db3 = helper.getWritableDatabase();
                        helper.phoneAccountMigrator.migratePendingAccounts(db3);
                    }
                    break;
                } else {
                    // A non-null argument must be a PhoneAccountHandle or the cast throws. Its id
                    // is parsed as a subscription id; a non-numeric id or no active subscription
                    // leaves iccId null, and the task stops.
                    PhoneAccountHandle handle = (PhoneAccountHandle)argument;
                    String iccId = null;
                    try {
                        int subId = Integer.parseInt(handle.getId());
                        SubscriptionInfo info = provider.subscriptionManager.getActiveSubscriptionInfo(subId);
                        if (info != null) {
                            iccId = info.getIccId();
                        }
                    } catch (NumberFormatException e3) {
                        AppLog.error("ContactsProvider", "phoneAccountHandle id has char");
                    }

                    if (iccId == null) {
                        AppLog.error("ContactsProvider", "ACTION_PHONE_ACCOUNT_REGISTERED received null IccId.");
                        break;
                    } else {
                        AppLog.error("ContactsProvider", "ACTION_PHONE_ACCOUNT_REGISTERED received for migrating phone account handle SubId: " + handle.getId());
                        ContactsDatabaseHelper helper = provider.contactsDbHelper;
                        String subId = handle.getId();
                        SQLiteDatabase db3 = helper.getWritableDatabase();
                        // Rewrites stored ICC ids to the handle's subscription id, then runs the
                        // general handle migration on a freshly fetched writable database.
                        helper.phoneAccountMigrator.migrateIccIdToSubId(db3, iccId, subId);
                        helper = provider.contactsDbHelper;
                        db3 = helper.getWritableDatabase();
                        helper.phoneAccountMigrator.migratePhoneAccountHandles(db3);
                        break;
                    }
                }
            }

            default: {
                // Ids not handled above go to the delegate manager; most inner cases act through
                // manager.first cast to the provider, and task 10008 also uses this.provider for
                // its context.
                ContactsTaskManager manager = provider.delegate;
                SamsungContactsProvider2 contactsProvider = (SamsungContactsProvider2) manager.first;

                switch (taskId) {
                    case 10000: {
                        // The phone_lookup property is read once before any transaction as a cheap
                        // skip, then read again inside the transaction. A run that already set it
                        // to "1" in between is therefore not repeated, and the rebuild and the
                        // flag commit together.
                        String gotLookup = contactsProvider.contactsDbHelper.getProperty("phone_lookup", "0");
                        boolean shouldUpdate = Integer.parseInt(gotLookup) != 1;
                        if (shouldUpdate) {
                            SQLiteDatabase db3 = null;
                            contactsProvider.markTrace(1, "updateAllPhoneLookupInBackground");
                            try {
                                contactsProvider.ensureReady();
                                db3 = contactsProvider.contactsDbHelper.getWritableDatabase();
                                // When the helper returns no database, nothing is rebuilt and the
                                // finally block ends no transaction.
                                if (db3 != null) {
                                    db3.beginTransactionNonExclusive();
                                    String gotLookup2 = ((SamsungContactsProvider2)manager.first).contactsDbHelper.getProperty(
                                            "phone_lookup", "0");
                                    if (Integer.parseInt(gotLookup2) != 1) {
                                        manager.rebuildPhoneLookup(db3);
                                        ((SamsungContactsProvider2)manager.first).contactsDbHelper.setProperty("phone_lookup", String.valueOf(1));
                                    }
                                    db3.setTransactionSuccessful();
                                }
                            } finally {
                                if (db3 != null) {
                                    db3.endTransaction();
                                }
                                contactsProvider.markTrace(0, "updateAllPhoneLookupInBackground-finally");
                            }
                        }
                        break;
                    }

                    case 10001: {
                        // Compares the length of the first regular file in /system/usr/icu/ whose
                        // whole name matches icudt.*\.dat with the stored size, where a missing
                        // property reads as 0. File.listFiles gives no order, so with several
                        // matches any one may be used.
                        String gotSizeStr = contactsProvider.contactsDbHelper.getProperty("icu4c_data_file_size", "0");
                        long prevSize = Long.parseLong(gotSizeStr);

                        // A missing directory, an unreadable listing (null) or no matching file
                        // ends the task without touching either property.
                        File dir = new File("/system/usr/icu/");
                        if (dir.exists() == false)
                            break;
                        File[] files = dir.listFiles();
                        if (files == null)
                            break;

                        long newSize = -1L;
                        for (File f : files) {
                            if (f.isFile()) {
                                String name = f.getName();
                                boolean matched = Pattern.matches("icudt.*\\.dat", name);
                                if (matched) {
                                    newSize = f.length();
                                    break;
                                }
                            }
                        }

                        if (newSize == -1L) {
                            break;
                        } else if (prevSize != newSize) {
                            ContactsDatabaseHelper helper2 = contactsProvider.contactsDbHelper;
                            helper2.setProperty("search_index", "0");
                            contactsProvider.contactsDbHelper.setProperty("icu4c_data_file_size",
                                    String.valueOf(newSize));
                        }
                        break;
                    }

                    case 10002: {
                        // Rebuilds name_lookup with the same double-read pattern as task 10000;
                        // the elapsed time comes from currentThreadTimeMillis, which is this
                        // thread's CPU time, not wall-clock time.
                        String gotLookup = contactsProvider.contactsDbHelper.getProperty("name_lookup", "0");
                        boolean doUpdate = Integer.parseInt(gotLookup) != 1;
                        if (doUpdate) {
                            contactsProvider.markTrace(1, "updateNameLookupInBackground");
                            long startTime = SystemClock.currentThreadTimeMillis();
                            SQLiteDatabase db3 = null;
                            try {
                                contactsProvider.ensureReady();
                                db3 = contactsProvider.contactsDbHelper.getWritableDatabase();
                                if (db3 != null) {
                                    db3.beginTransactionNonExclusive();
                                    String gotLookup2 = ((SamsungContactsProvider2)manager.first).contactsDbHelper.getProperty(
                                            "name_lookup", "0");
                                    if (Integer.parseInt(gotLookup2) != 1) {
                                        Locale prevLocale = NameNormalizer.getCollatorLocale();
                                        ContactsDatabaseHelper helper = contactsProvider.contactsDbHelper;
                                        String nameStr = "INSERT OR IGNORE INTO name_lookup(raw_contact_id,data_id,name_type,normalized_name) VALUES (?,?,?,?)";
                                        // All rows are deleted first, then one compiled INSERT OR
                                        // IGNORE statement is reused for structured names,
                                        // nicknames and organizations, so a row that would break a
                                        // uniqueness constraint is skipped instead of aborting.
                                        // The statement is closed even if an insert throws.
                                        db3.execSQL("DELETE FROM name_lookup");
                                        SQLiteStatement stmt = db3.compileStatement(nameStr);
                                        try {
                                            helper.insertStructuredNameLookup(db3, stmt);
                                            helper.insertNicknameLookup(db3, stmt);
                                            helper.insertOrganizationLookup(db3, stmt);
                                            helper.completeNameLookup(db3, true);
                                        } finally {
                                            stmt.close();
                                        }
                                        Locale curLocale = NameNormalizer.getCollatorLocale();
                                        // Only mark the lookup as done if the collator locale did not change meanwhile
                                        boolean sameLocale = prevLocale != null && prevLocale.equals(curLocale);
                                        if (sameLocale) {
                                            contactsProvider.contactsDbHelper.setProperty("name_lookup",
                                                    String.valueOf(1));
                                        } else {
                                            AppLog.logInfoRecorded("SecBackgroundTasks",
                                                    "Collator locale is changed from (" + prevLocale
                                                            + ") to (" + curLocale
                                                            + ") during update name lookup, so name lookup update again later.");
                                        }
                                    }
                                    db3.setTransactionSuccessful();
                                }
                            } finally {
                                if (db3 != null) {
                                    db3.endTransaction();
                                }
                                contactsProvider.markTrace(0, "updateNameLookupInBackground-finally");
                            }
                            long elapsed = SystemClock.currentThreadTimeMillis() - startTime;
                            AppLog.secureInfo("SecBackgroundTasks",
                                    "Update name_lookup completed in " + elapsed + "ms");
                        }
                        break;
                    }

                    case 10003: {
                        // Recomputes locale-specific data once, using the same check, transaction
                        // and second read as tasks 10000 and 10002, with the locale_specific_data
                        // property as the guard.
                        String locSpecStr = contactsProvider.contactsDbHelper.getProperty("locale_specific_data", "0");
                        if (Integer.parseInt(locSpecStr) == 1) break;
                        contactsProvider.markTrace(1, "updateLocaleSpecificDataInBackground");
                        SQLiteDatabase dbx = null;
                        try {
                            contactsProvider.ensureReady();
                            dbx = contactsProvider.contactsDbHelper.getWritableDatabase();
                            if (dbx != null) {
                                dbx.beginTransactionNonExclusive();
                                String locSpecStr2 = ((SamsungContactsProvider2)manager.first).contactsDbHelper.getProperty("locale_specific_data", "0");
                                if (Integer.parseInt(locSpecStr2) != 1) {
                                    contactsProvider.contactsDbHelper.updateLocaleSpecificData(dbx);
                                    contactsProvider.contactsDbHelper.setProperty("locale_specific_data", String.valueOf(1));
                                }
                                dbx.setTransactionSuccessful();
                            }
                        } finally {
                            if (dbx != null) {
                                dbx.endTransaction();
                            }
                            contactsProvider.markTrace(0, "updateLocaleSpecificDataInBackground-finally");
                        }
                        break;
                    }

                    case 10004: {
                        // Deletes debug rows whose data6 is more than 2,592,000,000 ms (30 days)
                        // older than now; the cutoff is bound as a string parameter.
                        ContactsDatabaseHelper helper3 = manager.getContactsDatabaseHelper();
                        SQLiteDatabase db4 = helper3.getWritableDatabase();
                        long oneMonthAgo = System.currentTimeMillis() - 2592000000L;
                        String sql = "DELETE FROM debug WHERE data6<?";
                        String[] param = new String[]{String.valueOf(oneMonthAgo)};
                        db4.execSQL(sql, param);
                        break;
                    }

                    case 10005: {
                        AppLog.debug("SecBackgroundTasks", "BACKGROUND_TASK_UPDATE_EMERGENCY_DATA");
                        // Only queues two requests on the emergency data store's delegate, one for
                        // the contacts database with 1 and one for the profile database with 6;
                        // the updates themselves run in that updater.
                        EmergencyDataModel model = EmergencyDataStore.EMERGENCY_DATA_STORE;

                        ContactsDatabaseHelper helper4 = contactsProvider.contactsDbHelper;
                        SQLiteDatabase db5 = helper4.getWritableDatabase();

                        UpdateRequest req1 = new UpdateRequest(db5, 1);
                        CallLogSyncTask updater = (CallLogSyncTask) model.delegate;
                        updater.enqueue(req1);

                        ThreadSupplier delProfileDb =
                                (ThreadSupplier) manager.second;
                        SQLiteDatabase db6 = ((ProfileDatabaseHelper) delProfileDb.get()).getWritableDatabase();

                        UpdateRequest req2 = new UpdateRequest(db6, 6);
                        CallLogSyncTask updater2 = (CallLogSyncTask) model.delegate;
                        updater2.enqueue(req2);
                        break;
                    }

                    case 10006: {
                        // Removes raw contacts trashed before the 30-day cutoff, and refreshes the
                        // provider only when at least one row was deleted.
                        ContactsDatabaseHelper helper5 = manager.getContactsDatabaseHelper();
                        SQLiteDatabase db7 = helper5.getWritableDatabase();
                        long ago30 = System.currentTimeMillis() - 2592000000L;
                        int deleted = TrashUtils.deleteTrashedRawContacts(db7, ago30);
                        if (deleted > 0) {
                            contactsProvider.refreshAll();
                        }
                        break;
                    }

                    case 10007: {
                        // Decays usage points: one divider is computed for the current time, and
                        // every row's usage_point is divided by it. Example: a point of 12.0 with
                        // a divider of 1.5 becomes 8.0. Each row is written by its own execSQL,
                        // with no explicit transaction.
                        ContactsDatabaseHelper helper6 = manager.getContactsDatabaseHelper();
                        SQLiteDatabase db8 = helper6.getWritableDatabase();
                        Context appConfig = SecCallLogUtils.getAppContext();
                        FrequentContactManager frequentManager =
                                FrequentContactManager.getInstance(appConfig, db8);

                        try {
                            String[] columns = new String[]{"stat_id", "usage_point"};
                            Cursor cursor = db8.query("sec_data_usage_stat",
                                    columns, null, null, null, null, null);
                            try {
                                long now = System.currentTimeMillis();
                                double divider = frequentManager.computeDecayFactor(now);
                                String divStr = Double.toString(divider);
                                AppLog.secureInfo("FrequentContactManager", "adjustDatabase adjustPointDivider:" + divStr);
                                if (cursor.moveToFirst()) {
                                    do {
                                        double point = cursor.getDouble(1);
                                        long id = cursor.getLong(0);
                                        double newPoint = point / divider;
                                        String pointStr = Double.toString(newPoint);
                                        String idStr = Long.toString(id);
                                        db8.execSQL("UPDATE sec_data_usage_stat SET usage_point=? WHERE stat_id=?",
                                                new String[]{pointStr, idStr});
                                    } while (cursor.moveToNext());
                                }
                            } catch (Throwable t) {
                                if (cursor != null) {
                                    try {
                                        cursor.close();
                                    } catch (Throwable t2) {
                                        t.addSuppressed(t2);
                                    }
                                }
                                throw t;
                            }
                            cursor.close();
                        } catch (Exception e) {
                            AppLog.warn("FrequentContactManager", "adjustDatabase Exception : " + e);
                        }
                        // Runs after the adjustment whether it succeeded or an Exception was
                        // logged.
                        frequentManager.resetBaseDay(db8);
                        break;
                    }

                    case 10008: {
                        ContactsDatabaseHelper helper7 = manager.getContactsDatabaseHelper();
                        SQLiteDatabase db9 = helper7.getWritableDatabase();
                        // Selects raw contacts whose non-zero auto-delete date is at or before now
                        // and which are not in the trash; the current time is written into the SQL
                        // text.
                        String sql2 = "SELECT raw_contacts._id FROM raw_contacts WHERE sec_auto_delete_date <= "
                                + System.currentTimeMillis()
                                + " AND sec_in_trash = 0 AND sec_auto_delete_date != 0";
                        Cursor cursor2 = db9.rawQuery(sql2, null);
                        try {
                            StringBuilder idList = new StringBuilder();
                            // Builds a comma-separated id list and trims the trailing comma.
                            // Example: ids 5 and 9 give "5,9" and the where clause "_id in (5,9)".
                            while (cursor2.moveToNext()) {
                                idList.append(cursor2.getString(0));
                                idList.append(',');
                            }
                            if (idList.length() != 0) {
                                idList.setLength(idList.length() - 1);
                            }
                            String idStr = idList.toString();
                            boolean empty = TextUtils.isEmpty(idStr);
                            if (!empty) {
                                // The delete goes through the content resolver on the raw_contacts
                                // URI with a deleteType query parameter, not through direct SQL on
                                // this database; when no rows match, no delete is issued.
                                Uri.Builder builder = new Uri.Builder().scheme("content").authority("com.android.contacts").appendPath("raw_contacts").appendQueryParameter("deleteType", "4");
                                Uri uri = builder.build();
                                Context ctx = provider.getContext();
                                String where = "_id in (" + idStr + ")";
                                ctx.getContentResolver().delete(uri, where, null);
                            }
                        } catch (Throwable t) {
                            if (cursor2 != null) {
                                try {
                                    cursor2.close();
                                } catch (Throwable t2) {
                                    t.addSuppressed(t2);
                                }
                            }
                            throw t;
                        }
                        cursor2.close();
                        break;
                    }

                    case 10009: {
                        ContactsDatabaseHelper helper8 = contactsProvider.contactsDbHelper;
                        SQLiteDatabase db10 = helper8.getWritableDatabase();
                        try {
                            // Opens an exclusive transaction, unlike the non-exclusive ones
                            // elsewhere. Raw contacts with no data rows are found through a LEFT
                            // JOIN grouped by raw contact id whose data count is 0, and each raw
                            // id is mapped to its contact id.
                            db10.beginTransaction();
                            Map<String, String> map2 = new HashMap<>();
                            // Collect raw contacts that have no data rows
                            try {
                                String sql3 = "SELECT raw_contacts._id as rid,contact_id FROM raw_contacts LEFT JOIN data ON raw_contacts._id = raw_contact_id GROUP BY rid HAVING COUNT(data._id) = 0";
                                Cursor cursor3 = db10.rawQuery(sql3, null);
                                try {
                                    while (cursor3.moveToNext()) {
                                        String rid = cursor3.getString(cursor3.getColumnIndexOrThrow("rid"));
                                        String contactId = cursor3.getString(cursor3.getColumnIndexOrThrow("contact_id"));
                                        map2.put(rid, contactId);
                                    }
                                } catch (Throwable t) {
                                    if (cursor3 != null) {
                                        try {
                                            cursor3.close();
                                        } catch (Throwable t2) {
                                            t.addSuppressed(t2);
                                        }
                                    }
                                    throw t;
                                }
                                cursor3.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The transaction is marked successful only when at least one pair was
                            // found; otherwise endTransaction ends it without committing.
                            if (!map2.isEmpty()) {
                                map2.forEach(new EmptyRawContactRemover(manager));
                                db10.setTransactionSuccessful();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            db10.endTransaction();
                        }
                        break;
                    }

                    case 10010: {
                        // The transaction is opened on the provider's own helper database, while
                        // updateIndex is called through the manager's helper's search index
                        // manager with that same database.
                        ContactsDatabaseHelper helper9 = contactsProvider.contactsDbHelper;
                        SQLiteDatabase db11 = helper9.getWritableDatabase();
                        db11.beginTransactionNonExclusive();
                        try {
                            helper9 = manager.getContactsDatabaseHelper();
                            helper9.searchIndexManager.updateIndex(db11);
                            db11.setTransactionSuccessful();
                        } finally {
                            db11.endTransaction();
                        }
                        break;
                    }

                    case 10011:
                        // Flushes the shared EventCounter instance; no database is opened here.
                        EventCounter.Companion.getInstance().flush();
                        break;

                    case 10012: {
                        // Runs only for user 0. It queries the contacts URI for one _id through
                        // queryWithPolicy with a fresh policy object and closes the cursor right
                        // away, so only the query call itself matters.
                        if (UserHandleWrapper.getMyUserId() != 0) {
                            break;
                        }
                        KnoxUtils secPolicy = new KnoxUtils();
                        Uri contactUri = ContactsContract.Contacts.CONTENT_URI;
                        String[] columns = new String[] { "_id" };
                        String[] selectionArgs = new String[] { "1000000" };
                        SamsungContactsProvider2 ownerProvider = (SamsungContactsProvider2) manager.first;
                        Cursor cursor = ownerProvider.queryWithPolicy(contactUri, columns, "_id = ?",
                                selectionArgs, null, null, secPolicy);
                        if (cursor != null) {
                            cursor.close();
                        }
                        break;
                    }

                    case 10013: {
                        // Passes the provider's context and writable contacts database to
                        // AnalyticsUtils.resetPolicyAccounts.
                        Context ctx = contactsProvider.getContext();
                        ContactsDatabaseHelper helper = contactsProvider.contactsDbHelper;
                        SQLiteDatabase db12 = helper.getWritableDatabase();
                        AnalyticsUtils.resetPolicyAccounts(ctx, db12);
                        break;
                    }

                    case 10014: {
                        ContactsDatabaseHelper helper = contactsProvider.contactsDbHelper;
                        SQLiteDatabase db13 = helper.getWritableDatabase();
                        // IF NOT EXISTS makes repeated runs harmless; the statement runs inside
                        // its own non-exclusive transaction.
                        String sql = "CREATE INDEX IF NOT EXISTS contacts_lookup_index ON contacts(lookup);";
                        db13.beginTransactionNonExclusive();
                        try {
                            db13.execSQL(sql);
                            db13.setTransactionSuccessful();
                        } finally {
                            db13.endTransaction();
                        }
                        break;
                    }

                    default:
                        // Unknown delegate ids, and ids 2 and 8, end here without doing anything.
                        break;
                }

                break;
            }
        }
        // The end log is written only when INFO is loggable for ContactsPerf; a task that throws
        // never reaches it.
        if (AppLog.isLoggable("ContactsPerf", LogLevel.INFO)) {
            AppLog.logInfoSemRecorded("ContactsPerf", taskId + " task end");
        }
    }
}
