/*
 * Deletes contacts and raw contacts, and does some provider upkeep, on behalf of the
 * ContactsProvider2 held in contactsProvider. It sets that provider's statusUpdateNeeded and
 * trashUpdated flags, calls its deleteStreamItem and isExcludedFromTrash, and records changes in
 * the shared transaction context. deleteContactRawContacts walks a contact's raw contacts through
 * deleteRawContact one at a time. deleteRawContactsBatch handles a set of raw contacts at once.
 * Both deletion paths remove SIM-account rows from the SIM card first, then choose for each raw
 * contact between permanent deletion and moving it to the trash. Afterwards they refresh
 * aggregation for contacts that keep other raw contacts.
 */
package com.android.providers.contacts;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Binder;
import android.os.SemSystemProperties;
import android.text.TextUtils;

import com.android.common.content.ProjectionMap;
import com.android.providers.contacts.database.ContactsTableUtil;
import com.android.providers.contacts.database.sec.SecContactsTableUtil;
import com.android.providers.contacts.sec.TrashSearchIndexManager;
import com.android.providers.contacts.sec.periodic.ContactsCountTask;
import com.android.providers.contacts.sec.queryhelper.dataHandler.GroupDataHandler;
import com.android.providers.contacts.sec.trashbin.TrashStateNoticeManager;
import com.android.providers.contacts.seccommon.SecConstants;
import com.android.providers.contacts.util.TaskScheduler;
import com.android.providers.contacts.util.sec.ContactsProviderUtils;
import com.android.providers.contacts.util.sec.LoadCscFeatureUtils;
import com.android.providers.contacts.util.sec.SecFeatureHolder;
import com.android.providers.contacts.util.sec.TrashUtils;
import com.android.providers.contacts.util.sec.log.CpLog;
import com.google.common.collect.Sets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SecContactsProvider2 {
    public final ContactsProvider2 contactsProvider;
    public ContactsDatabaseHelper contactsDatabaseHelper;
    /**
     * Set to true when a deleted raw contact had a link_count above 1, or when a batch deletion
     * leaves raw contacts after its first pass. Nothing in this class sets it back to false.
     */
    public boolean contactsModified;
    public final TransactionContext transactionContext = new TransactionContext(true);
    public boolean initialized;
    /**
     * Each thread gets its own flag, which starts from whatever returnFalse() gives on that
     * thread's first read.
     */
    public final ThreadLocal threadLocalFlag = ThreadLocal.withInitial(() -> returnFalse());
    /**
     * Static, so it is shared by every instance and replaced by each call to setSharedProvider.
     */
    public static ContactsProvider2 INSTANCE = null;
    /**
     * Both delete methods read this in their SIM branches to look up subscription ids and
     * multi-SIM state, and pass it to TrashUtils, so it must be set before a SIM-account row is
     * deleted.
     */
    public static Context appContext = null;
    /**
     * Read once when the class loads. It is true only when the property is exactly 1, and a
     * missing property falls back to 0, which gives false.
     */
    public static final boolean isDebuggable = (SemSystemProperties.getInt("ro.debuggable", 0) == 1);

    public TrashSearchIndexManager trashSearchIndexManager;

    public interface ContactsJoinRawContactsQuery {
        /**
         * deleteRawContactsBatch reads entries 0 to 2 by position, so the order of these columns
         * must not change.
         */
        String[] PROJECTION = new String[] {
                "raw_contacts._id", // 0
                "contact_id", // 1
                "accounts.account_type", // 2
                "link_count", // 3
                "sec_in_trash", // 4
                "deleted", // 5
        };
    }

    public static void setSharedProvider(ContactsProvider2 provider) {
        INSTANCE = provider;
    }

    /**
     * Runs the given runnable once each time the caller-id match length from LoadCscFeatureUtils
     * differs from the last value stored in the ContactsUpgradeReceiver preferences, then stores
     * the new value. With a null context it only logs and returns.
     */
    public void checkMinMatch(Context context, Runnable runnable) {
        if (context == null) {
            CpLog.debug("SecContactsProvider2", "checkMinMatchChanged context is NULL", null);
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("ContactsUpgradeReceiver", 0);
        // When nothing has been stored yet the value defaults to 7, so the runnable runs on first
        // use only if the current match length is not 7.
        int savedMinMatch = prefs.getInt("min_match", 7);
        CpLog.debug("SecContactsProvider2", "checkMinMatchChanged min_match " + String.valueOf(savedMinMatch), null);
        CpLog.debug("SecContactsProvider2", "checkMinMatchChanged getMinMatch " + String.valueOf(LoadCscFeatureUtils.getInstance().getMinMatch()), null);
        if (savedMinMatch != LoadCscFeatureUtils.getInstance().getMinMatch()) {
            CpLog.debug("SecContactsProvider2", "checkMinMatchChanged CallerIdMatchingDigit " + String.valueOf(savedMinMatch) +
                    " -> " + String.valueOf(LoadCscFeatureUtils.getInstance().getMinMatch()), null);
            // The runnable runs before the new value is saved. If it throws, the old value stays,
            // and the next call tries again. apply() writes the preference asynchronously.
            runnable.run();
            prefs.edit().putInt("min_match", LoadCscFeatureUtils.getInstance().getMinMatch()).apply();
        }
    }

    /**
     * A null cursor gives false, not true. For example, a cursor holding 2 rows gives false, and
     * one holding 0 or 3 rows gives true.
     */
    public final boolean isNotTwoRows(Cursor cursor) {
        return cursor != null && cursor.getCount() != 2;
    }

    /**
     * Fills in and applies group settings keyed by the group title held in values, and flags one
     * fixed title as favorites. values is changed in place.
     */
    public void updateGroupData(ContentValues values) {
        // The fill step runs when at least one of the three setting keys is missing and the title
        // is non-empty. For example, values holding only custom_ringtone and a title still take
        // this branch.
        if (!values.containsKey("custom_ringtone")
                || !values.containsKey("sec_custom_vibration")
                || !values.containsKey("sec_call_background")) {
            String title = values.getAsString("title");
            if (!TextUtils.isEmpty(title)) {
                GroupDataHandler.fillGroupSettings(
                        this.getDatabaseHelper().getWritableDatabase(),
                        title,
                        values
                );
            }
        }
        // Unlike the fill step, this runs for any non-empty title, whether or not the three keys
        // are present.
        if (!TextUtils.isEmpty(values.getAsString("title"))) {
            GroupDataHandler.applyGroupSettings(
                    this.getDatabaseHelper().getWritableDatabase(),
                    values.getAsString("title"),
                    values
            );
        }
        // Needs an exact, case-sensitive match of the title. It adds favorites=1 to the same
        // values that were just passed to the group handlers.
        if ("Starred in Android".equals(values.getAsString("title"))) {
            values.put("favorites", 1);
        }
    }

    public TaskScheduler createContactsCountTask() {
        // The supplier delays opening the readable database until the task asks for it, instead of
        // opening it here.
        TaskScheduler<Long> contactsCountTask = new ContactsCountTask(() -> {
            return this.getContactsReadableDatabase();
        });
        // The task is started before it is returned, so the caller gets a task that is already
        // running.
        contactsCountTask.start();
        return contactsCountTask;
    }

    /**
     * Fixed projection for raw-contact queries. It exposes display_name_reverse as a column backed
     * by the display_name_alt expression. The other columns map to themselves.
     */
    public static final ProjectionMap rawContactProjection = ProjectionMap.builder()
            .add("_id")
            .add("raw_contact_id")
            .add("hash_id")
            .add("contact_id")
            .add("name_raw_contact_id")
            .add("raw_contact_is_user_profile")
            .add("display_name_reverse",
                    "display_name_alt")
            .add("is_sim")
            .add("creation_time")
            .build();

    public StringBuilder stringBuilder;

    public Boolean cachedFlag;

    /**
     * Deletes every raw contact of contactId through deleteRawContact and then the contact row
     * itself. It returns the sum of positive per-raw-contact results, or, when that sum is 0, the
     * number of contact rows deleted.
     */
    public int deleteContactRawContacts(long contactId, boolean keepTrashed, String callerPkg) {
        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
        String[] singleSelectionArgs = getColumnNames();
        // Slot 0 of the array from getColumnNames() is overwritten with the contact id, which is
        // the only argument for the contact_id=? selection.
        singleSelectionArgs[0] = Long.toString(contactId);
        Cursor rawContactsCursor = db.query(
                "\n        raw_contacts\n            JOIN accounts\n            ON (accounts._id =\n                raw_contacts.account_id)\n    ",
                new String[]{"raw_contacts._id as _id", "accounts.account_type"},
                "contact_id=?", singleSelectionArgs, null, null, null);

        int updateCount = 0;
        try {
            while (rawContactsCursor.moveToNext()) {
                long rawContactId = rawContactsCursor.getLong(0);
                // keepTrashed is passed as deleteRawContact's onlyWFC argument, and onlyTrash is
                // false. Zero and negative results, such as a failed SIM removal, are left out of
                // the total.
                int numDeleted = deleteRawContact(rawContactId, contactId, keepTrashed, false, callerPkg);
                if (numDeleted > 0) {
                    updateCount += numDeleted;
                }
            }
        } catch (Throwable th) {
            // On any failure the cursor is closed before the error is rethrown. A failure during
            // close is attached to the original error as suppressed.
            if (rawContactsCursor != null) {
                try {
                    rawContactsCursor.close();
                } catch (Throwable th2) {
                    th.addSuppressed(th2);
                }
            }
            throw th;
        }
        rawContactsCursor.close();
        this.contactsProvider.statusUpdateNeeded = true;
        // For example, with keepTrashed true and every raw contact returning 0, the method returns
        // 0 and the contacts row is kept. With keepTrashed false the contact row is deleted even
        // when no raw contact was.
        if (keepTrashed && updateCount == 0) {
            return 0;
        }
        int contactDeleted = ContactsTableUtil.deleteContact(db, contactId);
        this.contactsProvider.scheduleBackgroundTask(14);
        // Returns the raw-contact total when there is one. For example, 2 deleted raw contacts
        // give 2, even though the contact row delete reports 1.
        if (updateCount > 0) {
            return updateCount;
        }
        return contactDeleted;
    }

    /**
     * Deletes the raw contacts in rawContactIds, either permanently or by moving them to the
     * trash, and returns how many were handled. Both arguments are changed: ids are removed from
     * rawContactIds as they are handled, and each value in contactIdCountMap is lowered once for
     * every raw contact of that contact in the batch.
     */
    public int deleteRawContactsBatch(Set<Long> rawContactIds, Map<Long, Long> contactIdCountMap,
                               boolean allowDelSIM, boolean secSimDeleted, String callerPkg) {
        this.getContactAggregator().invalidateAggregationExceptionCache();
        this.contactsProvider.statusUpdateNeeded = true;
        SQLiteDatabase db = this.getDatabaseHelper().getWritableDatabase();
        Set<Long> successDeletedIds = Sets.newHashSet();

        // Drop the stream items of the raw contacts
        String rawContactIdsStr = ContactsProviderUtils.toInClause(rawContactIds);
        // Stream items go for every id in the batch up front, before it is known whether each raw
        // contact will be deleted, trashed or skipped.
        db.delete("stream_items", "raw_contact_id IN " + rawContactIdsStr, null);

        // Resolve the calling package
        int callingPid = Binder.getCallingPid();
        String callerPkgName = SecFeatureHolder.getInstance().getCallerInfo(callingPid).packageName;
        // A caller lookup that yields the literal string "null" is treated as no package, so none
        // of the container-package checks below can match it.
        if ("null".equals(callerPkgName)) {
            callerPkgName = null;
        }

        // Inner joins mean a raw contact with no matching account or contact row gives no row
        // here. Its id stays in rawContactIds and is handled by the second pass below.
        Cursor rawContactsAccountCursor = db.query(
                "\n        raw_contacts\n            JOIN accounts\n            ON (accounts._id =\n                raw_contacts.account_id)\n     JOIN contacts ON (raw_contacts.contact_id = contacts._id) ",
                ContactsJoinRawContactsQuery.PROJECTION,
                "raw_contacts._id IN " + rawContactIdsStr, null, null, null, null);

        Map<String, Integer> ownAccountCounter = new HashMap<>();
        Map<String, Integer> otherAccountCounter = new HashMap<>();
        try {
            SecSimUriHelper simUriHelper = SecSimUriHelper.create(contactsProvider);
            while (rawContactsAccountCursor.moveToNext()) {
                long rawContactId = rawContactsAccountCursor.getLong(0);
                long contactId = rawContactsAccountCursor.getLong(1);
                String accountType = rawContactsAccountCursor.getString(2);
                // Precondition: contactIdCountMap needs an entry for every contact id returned,
                // because the value is unboxed before subtracting 1.
                long count = contactIdCountMap.get(contactId) - 1;
                contactIdCountMap.put(contactId, count);

                boolean isSimAccount = TextUtils.equals("vnd.sec.contact.sim", accountType);
                // Starts at a non-negative value. So when secSimDeleted is true and the ADN
                // removal is skipped, the >= 0 check below still treats the row as deleted.
                int simDeletedResult = 488;
                if (isSimAccount) {
                    if (!secSimDeleted) {
                        int phoneSub0Id = ContactsProviderUtils.getSubscriptionId(appContext, 0);
                        Uri simUri = ContentUris.withAppendedId(SecConstants.ADN_FROM_CONTACTS_SUB_ID_URI, phoneSub0Id);
                        simDeletedResult = simUriHelper.deleteAdnEntry(simUri, rawContactId);
                    }
                    CpLog.info("SecContactsProvider2", "SIM ret = " + simDeletedResult);
                    // A negative result from the SIM card keeps the id in rawContactIds and out of
                    // both counters. allowDelSIM still becomes true.
                    if (simDeletedResult >= 0) {
                        rawContactIds.remove(rawContactId);
                        successDeletedIds.add(rawContactId);
                        if (ownAccountCounter.containsKey(accountType)) {
                            ownAccountCounter.put(accountType, ownAccountCounter.get(accountType) + 1);
                        } else {
                            ownAccountCounter.put(accountType, 1);
                        }
                    }
                    // After a SIM contact, the remaining raw contacts are deleted outright
                    allowDelSIM = true;
                } else {
                    // Second-SIM rows get this handling only when multi-SIM is enabled. Otherwise
                    // they fall through to the container or default branches below.
                    boolean isSim2 = ContactsProviderUtils.isMultiSimEnabled(appContext);
                    boolean isSim2Account = TextUtils.equals("vnd.sec.contact.sim2", accountType);
                    if (isSim2 && isSim2Account) {
                        if (!secSimDeleted) {
                            int phoneSub1Id = ContactsProviderUtils.getSubscriptionId(appContext, 1);
                            Uri simUri = ContentUris.withAppendedId(SecConstants.ADN_FROM_CONTACTS_SUB_ID_URI, phoneSub1Id);
                            simDeletedResult = simUriHelper.deleteAdnEntry(simUri, rawContactId);
                        }
                        CpLog.info("SecContactsProvider2", "SIM ret = " + simDeletedResult);
                        if (simDeletedResult >= 0) {
                            rawContactIds.remove(rawContactId);
                            successDeletedIds.add(rawContactId);
                            if (ownAccountCounter.containsKey(accountType)) {
                                ownAccountCounter.put(accountType, ownAccountCounter.get(accountType) + 1);
                            } else {
                                ownAccountCounter.put(accountType, 1);
                            }
                        }
                        allowDelSIM = true;
                    } else if ("com.sec.knox.containeragent".equals(callerPkgName) ||
                            "com.samsung.knox.rcp.components".equals(callerPkgName) ||
                            "com.samsung.android.knox.containeragent".equals(callerPkgName) ||
                            "com.samsung.knox.securefolder".equals(callerPkgName)) {
                        // For the four container-agent callers, rows of any account type other
                        // than these three are deleted permanently. Rows of the three listed types
                        // stay in rawContactIds and are added to neither counter, so no deletion
                        // is logged for them.
                        if (!"com.google".equals(accountType) &&
                                !"com.osp.app.signin".equals(accountType) &&
                                !"com.samsung.android.exchange".equals(accountType)) {
                            rawContactIds.remove(rawContactId);
                            successDeletedIds.add(rawContactId);
                            if (ownAccountCounter.containsKey(accountType)) {
                                ownAccountCounter.put(accountType, ownAccountCounter.get(accountType) + 1);
                            } else {
                                ownAccountCounter.put(accountType, 1);
                            }
                        }
                    } else {
                        // Rows with no account type, rows excluded from trash, and phone-account
                        // rows are deleted permanently here. Phone-account rows qualify only while
                        // allowDelSIM is still false. Because a SIM row flips that flag partway
                        // through the loop, phone rows returned after a SIM row are counted as
                        // "other" instead.
                        if (TextUtils.isEmpty(accountType) || (!allowDelSIM && TextUtils.equals("vnd.sec.contact.phone", accountType)) || this.contactsProvider.isExcludedFromTrash(rawContactId)) {
                            rawContactIds.remove(rawContactId);
                            successDeletedIds.add(rawContactId);
                            // A null account type is counted under the key "null", so
                            // logDeletedCounts never gets a null map key.
                            String keyAccountType = (accountType == null) ? "null" : accountType;
                            if (ownAccountCounter.containsKey(keyAccountType)) {
                                ownAccountCounter.put(keyAccountType, ownAccountCounter.get(keyAccountType) + 1);
                            } else {
                                ownAccountCounter.put(keyAccountType, 1);
                            }
                        } else {
                            // These rows stay in rawContactIds. The second pass either deletes
                            // them or moves them to the trash.
                            if (otherAccountCounter.containsKey(accountType)) {
                                otherAccountCounter.put(accountType, otherAccountCounter.get(accountType) + 1);
                            } else {
                                otherAccountCounter.put(accountType, 1);
                            }
                        }
                    }
                }
            }
        } finally {
            rawContactsAccountCursor.close();
        }

        Set<Long> contactsToDelete = Sets.newHashSet();
        Set<Long> contactsCountGreaterThanZero = Sets.newHashSet();
        // Decides what happens to contacts whose remaining count has gone below zero.
        boolean checkMinusValue = LoadCscFeatureUtils.getInstance().isNegativeCountDeleteEnabled();

        for (Map.Entry<Long, Long> entry : contactIdCountMap.entrySet()) {
            long toDeleteContactId = entry.getKey();
            long count = entry.getValue();
            // For example, an entry of 2 with both raw contacts in the batch ends at 0, and the
            // contact row is deleted. An entry of 3 ends at 1, and the contact is re-aggregated at
            // the end. A count of -1 is deleted only when the feature flag is on, and is
            // re-aggregated otherwise.
            if (count != 0) {
                if (checkMinusValue && count < 0) {
                    contactsToDelete.add(toDeleteContactId);
                } else {
                    contactsCountGreaterThanZero.add(toDeleteContactId);
                }
            } else {
                contactsToDelete.add(toDeleteContactId);
            }
        }

        String successDeletedStr = ContactsProviderUtils.toInClause(successDeletedIds);
        String remainingRawContactsStr = ContactsProviderUtils.toInClause(rawContactIds);
        String contactsToDeleteStr = ContactsProviderUtils.toInClause(contactsToDelete);
        // Contact rows, presence rows and then raw_contacts rows are deleted for the first-pass
        // ids only.
        db.delete("contacts", "_id IN " + contactsToDeleteStr, null);
        db.delete("presence", "presence_raw_contact_id IN " + successDeletedStr, null);
        int numSuccessDeleted = db.delete("raw_contacts", "_id IN " + successDeletedStr, null);

        // Counts the size of the success set, not the rows the delete reported. For example, 3
        // successes with at least one row deleted give 3.
        int updateCount = numSuccessDeleted > 0 ? successDeletedIds.size() : 0;
        SecContactsTableUtil.logDeletedCounts(db, callerPkgName, ownAccountCounter, callerPkg);
        this.getTransactionContext().markRawContactsChanged(successDeletedIds);

        // Second pass over whatever is still in rawContactIds: rows from other accounts, rows
        // skipped by the join, and rows whose SIM removal failed.
        if (rawContactIds.size() > 0) {
            this.contactsModified = true;
            if (allowDelSIM) {
                // Once a SIM row was seen, every remaining raw contact is deleted outright and the
                // "other" counter is logged as deletions.
                int deleteCount = db.delete("raw_contacts", "_id IN " + remainingRawContactsStr, null);
                updateCount += deleteCount > 0 ? rawContactIds.size() : 0;
                SecContactsTableUtil.logDeletedCounts(db, callerPkgName, otherAccountCounter, callerPkg);
            } else {
                Set<Long> simSetToDelete = new HashSet<>();
                // Reads the remaining rows from a view that includes trash. Phone-account rows,
                // SIM-account rows and rows excluded from trash are deleted outright here instead
                // of being trashed.
                Cursor simRawContactsCursor = db.query(
                        "view_raw_contacts_with_trash",
                        new String[]{"_id", "account_type"},
                        "_id IN " + remainingRawContactsStr, null, null, null, null);
                try {
                    while (simRawContactsCursor.moveToNext()) {
                        long rawContactId = simRawContactsCursor.getLong(simRawContactsCursor.getColumnIndex("_id"));
                        String accountType = simRawContactsCursor.getString(simRawContactsCursor.getColumnIndex("account_type"));
                        if (TextUtils.equals("vnd.sec.contact.phone", accountType) ||
                                this.contactsProvider.isExcludedFromTrash(rawContactId) ||
                                TextUtils.equals("vnd.sec.contact.sim", accountType) ||
                                TextUtils.equals("vnd.sec.contact.sim2", accountType)) {
                            simSetToDelete.add(rawContactId);
                            rawContactIds.remove(rawContactId);
                        }
                    }
                } finally {
                    simRawContactsCursor.close();
                }

                String simSetToDeleteStr = ContactsProviderUtils.toInClause(simSetToDelete);
                int deleteCount = db.delete("raw_contacts", "_id IN " + simSetToDeleteStr, null);
                updateCount += deleteCount > 0 ? simSetToDelete.size() : 0;

                // The trashed ids are recorded before the update runs. By this point rawContactIds
                // holds only the rows about to be trashed.
                this.getTransactionContext().markRawContactsTrashed(rawContactIds);

                this.contactsProvider.trashUpdated = true;
                ContentValues toBeTrashed = new ContentValues();
                toBeTrashed.put("deleted", 1);
                toBeTrashed.put("aggregation_mode", Integer.valueOf(3));
                toBeTrashed.put("aggregation_needed", 1);
                toBeTrashed.putNull("contact_id");
                toBeTrashed.put("dirty", 1);
                toBeTrashed.put("sec_in_trash", 3);

                // Trashing is an update, not a delete. It clears contact_id and marks the row
                // deleted and dirty, so the row stays in raw_contacts.
                deleteCount = db.update("raw_contacts", toBeTrashed, "_id IN " + remainingRawContactsStr, null);
                updateCount += deleteCount > 0 ? rawContactIds.size() : 0;
                SecContactsTableUtil.logDeletedCounts(db, callerPkgName, otherAccountCounter, callerPkg);

                // Each trashed raw contact gets a new aggregation mode and is re-aggregated on its
                // own now that its contact_id is null.
                for (long rawContactId : rawContactIds) {
                    this.getContactAggregator().setAggregationMode(rawContactId, 3);
                    this.getContactAggregator().updateAggregationForRawContact(db, rawContactId);
                }
            }

            if (updateCount > 0) {
                this.getTransactionContext().markRawContactsChanged(rawContactIds);
            }
        }

        // Refreshes aggregate data for contacts that keep raw contacts. This includes contacts
        // with negative counts when the feature flag is off.
        Iterator<Long> contactIterator = contactsCountGreaterThanZero.iterator();
        while (contactIterator.hasNext()) {
            long contactId = contactIterator.next();
            this.getContactAggregator().updateAggregateData(this.getTransactionContext(), contactId);
        }

        return updateCount;
    }
    
    /**
     * Deletes or trashes a single raw contact and returns the number of affected rows, or a
     * negative SIM-card result. With onlyTrash it only trashes the row, falling back to permanent
     * deletion. Otherwise the account type, the caller and the current sec_in_trash value choose
     * the path.
     */
    public int deleteRawContact(long rawContactId, long contactId, boolean onlyWFC, boolean onlyTrash, String callerPkg) {
        getContactAggregator().invalidateAggregationExceptionCache();
        this.contactsProvider.statusUpdateNeeded = true;
        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();

        // Stream items are removed one at a time through the provider, unlike the batch path,
        // which deletes them with a single statement.
        Cursor cursor = db.query("stream_items", new String[]{"_id"}, "raw_contact_id=?", new String[]{String.valueOf(rawContactId)}, null, null, null);
        try {
            while (cursor.moveToNext()) {
                this.contactsProvider.deleteStreamItem(db, cursor.getLong(0));
            }
        } catch (Throwable exception) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable closeException) {
                    exception.addSuppressed(closeException);
                }
            }
            throw exception;
        }
        cursor.close();

        if (onlyTrash) {
            int trashResult = trashDeletedRawContact(db, rawContactId);
            // When trashing returns a negative value, the raw contact is deleted permanently
            // instead. The method then returns that delete's row count, so in that case it never
            // returns a negative value.
            if (trashResult < 0) {
                db.delete("presence", "presence_raw_contact_id=" + rawContactId, null);
                trashResult = db.delete("raw_contacts", "_id=" + rawContactId, null);
                if (trashResult > 0) {
                    getTransactionContext().markRawContactChanged(rawContactId);
                }
            }

            // A trash-state refresh starts for any non-zero result, using the readable database at
            // the time the update runs.
            if (trashResult != 0) {
                TrashStateNoticeManager.startTrashStateUpdate(this::getContactsReadableDatabase);
            }

            return trashResult;
        }

        SQLiteDatabase db2 = db;

        // Slot 0 of the reused argument array is set to the raw contact id before the query that
        // uses it.
        getColumnNames()[0] = String.valueOf(rawContactId);
        // The left outer join keeps raw contacts that have no contact row. Their link_count is
        // null, and the code reads it as 0.
        Cursor rawContactsCursor = db2.query(
                "\n        raw_contacts\n            JOIN accounts\n            ON (accounts._id =\n                raw_contacts.account_id)\n     LEFT OUTER JOIN contacts ON (raw_contacts.contact_id = contacts._id) ",
                new String[]{
                        "account_type",
                        "link_count",
                        "sec_in_trash"
                },
                "raw_contacts._id=?",
                getColumnNames(),
                null, null, null);

        // If no row is found, these defaults stand: an empty account type, which matches no SIM or
        // phone type, plus link count 0 and sec_in_trash 0.
        String accountType = "";
        long linkCount = 0;
        int secInTrash = 0;

        if (rawContactsCursor != null) {
            try {
                if (rawContactsCursor.getCount() > 0 && rawContactsCursor.moveToNext()) {
                    accountType = rawContactsCursor.getString(0);
                    Long tLinkCount = rawContactsCursor.getLong(1);
                    secInTrash = rawContactsCursor.getInt(2);
                    linkCount = tLinkCount != null ? tLinkCount : 0L;
                }
            } finally {
                rawContactsCursor.close();
            }
        }

        SecSimUriHelper simUriHelper = SecSimUriHelper.create(contactsProvider);

        boolean deletedSimContact = false;
        if ("vnd.sec.contact.sim".equals(accountType)) {
            int phoneSub0Id = ContactsProviderUtils.getSubscriptionId(appContext, 0);
            Uri contactsSubIdAdnUri = ContentUris.withAppendedId(SecConstants.ADN_FROM_CONTACTS_SUB_ID_URI, phoneSub0Id);
            int simResult = simUriHelper.deleteAdnEntry(contactsSubIdAdnUri, rawContactId);
            // A failed SIM removal returns its negative code before any raw_contacts change, but
            // the stream items were already deleted above.
            if (simResult < 0) {
                return simResult;
            }
            // Only after the SIM card accepts the removal is the slot-0 deletion reported to
            // TrashUtils. The second-SIM branch does the same with slot 1.
            TrashUtils.onSimContactDeleted(appContext, db2, 0, rawContactId);
            deletedSimContact = true;
        }

        boolean isSim2Enabled = ContactsProviderUtils.isMultiSimEnabled(appContext);
        String currentAccountType = accountType;
        boolean isSim2Account = "vnd.sec.contact.sim2".equals(currentAccountType);
        if (isSim2Enabled && isSim2Account) {
            int phoneSub1Id = ContactsProviderUtils.getSubscriptionId(appContext, 1);
            Uri contactsSubIdAdnUri = ContentUris.withAppendedId(SecConstants.ADN_FROM_CONTACTS_SUB_ID_URI, phoneSub1Id);
            int simResult = simUriHelper.deleteAdnEntry(contactsSubIdAdnUri, rawContactId);
            if (simResult < 0) {
                return simResult;
            }
            TrashUtils.onSimContactDeleted(appContext, db2, 1, rawContactId);
            deletedSimContact = true;
        }
        // Removing a SIM entry forces onlyWFC, which blocks the plain trash path in the final
        // else.
        onlyWFC = onlyWFC || deletedSimContact;

        int callingPid = Binder.getCallingPid();
        String callerPkgName = SecFeatureHolder.getInstance().getCallerInfo(callingPid).packageName;
        if ("null".equals(callerPkgName)) {
            callerPkgName = null;
        }

        String containerPkg1 = "com.sec.knox.containeragent";
        boolean isKnoxContainer = containerPkg1.equals(callerPkgName)
                || "com.samsung.knox.rcp.components".equals(callerPkgName)
                || "com.samsung.android.knox.containeragent".equals(callerPkgName)
                || "com.samsung.knox.securefolder".equals(callerPkgName);

        String localAccountType = accountType;
        boolean isLocal = "vnd.sec.contact.phone".equals(localAccountType);
        // Phone-account rows also force onlyWFC.
        onlyWFC = onlyWFC || isLocal;

        // Knox callers and accounts without trash support delete permanently
        boolean deletePermanently = !ContactsProviderUtils.supportsTrash(db2, localAccountType) || isKnoxContainer;

        // A row whose sec_in_trash is 4 is left untouched when onlyWFC holds, and the method
        // returns 0. The stream items and any SIM entry are already gone by this point.
        if (secInTrash == 4 && onlyWFC) {
            return 0;
        }

        // Runs before the raw contact is deleted. A result of 1 means a contact row was removed,
        // and the re-aggregation step near the end is then skipped.
        boolean isSingleAggInTrash = ContactsTableUtil.deleteContactIfSingleton(db2, rawContactId) == 1;
        int deletedCount = 0;

        // The permanent path also covers SIM rows in accounts without trash support, and every
        // container caller regardless of account.
        if (deletePermanently) {
            db2.delete("presence", "presence_raw_contact_id=" + rawContactId, null);
            deletedCount = db2.delete("raw_contacts", "_id=" + rawContactId, null);
            SecContactsTableUtil.logDeletedCount(db2, callerPkgName, deletedCount, localAccountType, callerPkg);
            if (deletedCount > 0 ) {
                if (linkCount > 1) {
                    contactsModified = true;
                }
                getTransactionContext().markRawContactChanged(rawContactId);
                getContactAggregator().updateAggregateData(getTransactionContext(), contactId);
            }
        } else if (onlyWFC || this.contactsProvider.isExcludedFromTrash(rawContactId)) {
            // A row already at sec_in_trash 3 is deleted outright, without logging a deletion
            // count.
            if (secInTrash == 3) {
                db2.delete("presence", "presence_raw_contact_id=" + rawContactId, null);
                deletedCount = db2.delete("raw_contacts", "_id=" + rawContactId, null);
            } else if (secInTrash == 1) {
                // A row at sec_in_trash 1 is not removed. Its dirty and deleted flags are cleared,
                // and the result is the number of rows updated.
                ContentValues values = new ContentValues();
                values.put("dirty", 0);
                values.put("deleted", 0);
                deletedCount = db2.update("raw_contacts", values, "_id=" + rawContactId, null);
            } else {
                db2.delete("presence", "presence_raw_contact_id=" + rawContactId, null);
                // Every other state moves to the trash, passing along onlyWFC.
                deletedCount = moveRawContactToTrash(db2, rawContactId, callerPkgName, onlyWFC);
                SecContactsTableUtil.logDeletedCount(db2, callerPkgName, deletedCount, localAccountType, callerPkg);
                if (deletedCount > 0) {
                    if (linkCount > 1) {
                        contactsModified = true;
                    }
                    getTransactionContext().markRawContactChanged(rawContactId);
                    getContactAggregator().updateAggregateData(getTransactionContext(), contactId);
                }
            }
        } else {
            // This default path runs when the account supports trash, the caller is not a
            // container agent, onlyWFC is false and the row is not excluded from trash.
            deletedCount = moveRawContactToTrash(db2, rawContactId, callerPkgName, onlyWFC);
            SecContactsTableUtil.logDeletedCount(db2, callerPkgName, deletedCount, localAccountType, callerPkg);
            if (deletedCount > 0) {
                if (linkCount > 1) {
                    contactsModified = true;
                }
                getTransactionContext().markRawContactChanged(rawContactId);
                getContactAggregator().updateAggregateData(getTransactionContext(), contactId);
            }
        }

        // Records a linked deletion only when the raw contact shared its contact with others. For
        // example, a link_count of 2 with 1 row deleted and a positive contactId marks it.
        if (deletedCount > 0 && contactId > 0) {
            if (linkCount > 1) {
                contactsModified = true;
                getTransactionContext().markLinkedRawContactDeleted(rawContactId);
            }
        }
        // Marked as changed even when nothing was deleted, for instance on a 0 result from the
        // update branch.
        getTransactionContext().markRawContactChanged(rawContactId);

        // Re-aggregates the surviving contact once more unless the singleton delete already
        // removed the contact row.
        if (!isSingleAggInTrash && deletedCount > 0 && contactId > 0 && linkCount > 1) {
            getContactAggregator().updateAggregateData(getTransactionContext(), contactId);
            getContactAggregator().updateAggregationForRawContact(db2, rawContactId);
        }

        // The trash-state refresh starts for any non-zero count, including rows only updated in
        // the sec_in_trash 1 branch.
        if (deletedCount != 0) {
            TrashStateNoticeManager.startTrashStateUpdate(this::getContactsReadableDatabase);
        }
        // Runs on every path that reaches this point, including when nothing was deleted and when
        // contactId is 0 or negative.
        getContactAggregator().updateContactState(db2, contactId);
        return deletedCount;
    }

}
