/*
 * Implements the delete path for a contacts provider that keeps a trash bin, plus two helpers that
 * collect photo file ids. deleteRawContacts reads each requested raw contact's account type, trash
 * state and parent contact. It then sorts each row into hard deletion, preservation, a move to the
 * trash, or a SIM card entry removal, and decrements the caller's per-contact raw contact counts.
 * It then deletes or re-aggregates the parent contacts, records per-account delete counts and
 * starts a trash state update when anything changed. The static appContext and the
 * trashSearchIndexManager and aggregator fields must be set before any delete runs.
 */
package com.android.providers.contacts;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Binder;
import android.text.TextUtils;

import com.android.common.content.ProjectionMap;
import com.android.providers.contacts.aggregation.AbstractContactAggregator;
import com.android.providers.contacts.database.DeletedContactsTableUtil;
import com.android.providers.contacts.database.sec.SecContactsTableUtil;
import com.android.providers.contacts.sec.TrashSearchIndexManager;
import com.android.providers.contacts.sec.trashbin.TrashStateNoticeManager;
import com.android.providers.contacts.seccommon.SecConstants;
import com.android.providers.contacts.util.sec.ContactsProviderUtils;
import com.android.providers.contacts.util.sec.LoadCscFeatureUtils;
import com.android.providers.contacts.util.sec.SecFeatureHolder;
import com.android.providers.contacts.util.sec.TrashUtils;
import com.android.providers.contacts.util.sec.log.CpLog;
import com.google.common.collect.Sets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Holds the provider-side state that the delete path reads and updates: the owning
 * ContactsProvider2, an optional aggregator override and the trash search index manager.
 */
public class SecContactsProvider2 {
    /**
     * Shared by every instance and must be assigned before a delete or package lookup; it is used
     * for the package manager, SIM subscription ids, the multi-SIM check and storing SIM serial
     * numbers.
     */
    public static Context appContext;
    public final TransactionContext transactionContext = new TransactionContext(true);
    public final ContactsProvider2 contactsProvider;
    /**
     * Set to true whenever deleteRawContacts passes rows to moveRawContactsToTrash; nothing in
     * this class clears it.
     */
    public boolean contactsModified;
    public final boolean enabled;
    public boolean initialized;
    /**
     * Optional override; when it is null, getContactAggregator falls back to the provider's
     * aggregator.
     */
    public AbstractContactAggregator contactAggregator;
    /**
     * Receives the same id-list selection that was used to update or delete raw contacts, so its
     * index stays keyed by raw contact id.
     */
    public TrashSearchIndexManager trashSearchIndexManager;

    /**
     * Single-argument entries expose a column under its own name; display_name_reverse is served
     * from the display_name_alt column.
     */
    public static final ProjectionMap rawContactProjection = ProjectionMap.builder()
            .add("_id")
            .add("raw_contact_id")
            .add("hash_id")
            .add("contact_id")
            .add("name_raw_contact_id")
            .add("raw_contact_is_user_profile")
            .add("display_name_reverse", "display_name_alt")
            .add("is_sim")
            .add("creation_time")
            .build();

    public static final ProjectionMap secRawContactProjection = ProjectionMap.builder()
            .add("display_name_reverse", "display_name_alt")
            .add("creation_time")
            .add("sec_custom_vibration")
            .add("sec_custom_alert")
            .add("sec_recently")
            .add("sec_led")
            .add("sec_preferred_sim")
            .add("sec_in_trash")
            .add("sec_trash_timestamp")
            .add("sec_trash_caller_package")
            .build();

    /**
     * Qualifies the usage columns with sec_data_usage_stat so that a query joining that table
     * reads times_used and last_time_used from it rather than from a same-named column elsewhere.
     */
    public static final ProjectionMap dataUsageProjection = ProjectionMap.builder()
            .add("times_used", "sec_data_usage_stat.times_used")
            .add("last_time_used", "sec_data_usage_stat.last_time_used")
            .build();

    public static final ProjectionMap secExtraProjection = ProjectionMap.builder()
            .add("is_private")
            .add("sec_call_background")
            .add("sec_preferred_phone_account_name")
            .add("sec_preferred_phone_account_id")
            .add("sec_preferred_video_call_account_name")
            .add("sec_preferred_video_call_account_id")
            .build();

    /**
     * Reads the override on each call and never caches the fallback, so setting contactAggregator
     * later takes effect at once.
     */
    public final AbstractContactAggregator getContactAggregator() {
        if (this.contactAggregator != null) {
            return this.contactAggregator;
        } else {
            return (AbstractContactAggregator) this.contactsProvider.aggregator.get();
        }
    }

    /**
     * Resolves the Binder caller's uid through the package manager; getNameForUid returns null for
     * a uid with no package.
     */
    public String getCallingPackageName() {
        int uid = Binder.getCallingUid();
        return appContext.getPackageManager().getNameForUid(uid);
    }

    /**
     * Returns the number of raw contact rows deleted, moved to the trash or updated. rawContactIds
     * and affectedRawContactsMap are modified in place, so callers see ids removed and counts
     * lowered. affectedRawContactsMap must already hold a count for every contact id the query
     * returns, because a missing key unboxes null and throws.
     */
    public int deleteRawContacts(HashSet<Long> rawContactIds, HashMap<Long, Long> affectedRawContactsMap, boolean isMoveToTrash, boolean isSimBackup, boolean isSecTrash, String callerPackageName) {
        getContactAggregator().invalidateAggregationExceptionCache();
        this.contactsProvider.providerStatusUpdateNeeded = true;
        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
        HashSet<Long> deleteRawContactIds = Sets.newHashSet();
        HashSet<Long> preserveRawContactsIds = Sets.newHashSet();
        HashSet<Long> moveToTrashRawContactIds = Sets.newHashSet();
        // Built before any id is removed from rawContactIds, so the stream item deletion and both
        // queries cover every requested id.
        String rawContactIdsSelect = ContactsProviderUtils.toIdList(rawContactIds);
        // Stream items go first in both branches and stay deleted even when the method later
        // returns 0.
        db.delete("stream_items", "raw_contact_id IN " + rawContactIdsSelect, null);
        int callingPid = Binder.getCallingPid();
        // The caller's package comes from the pid-based caller info; the literal text "null" is
        // turned into a real null so the container-package checks and delete records see no
        // package.
        String packageList = SecFeatureHolder.getInstance().getCallerInfo(callingPid).packageName;
        String packageName = "null".equals(packageList) ? null : packageList;
        HashMap<String, Integer> phoneAccountCountMap = new HashMap<>();
        HashMap<String, Integer> simCountMap = new HashMap<>();
        HashSet<Long> deleteContactIds = Sets.newHashSet();
        HashSet<Long> updateContactIds = Sets.newHashSet();
        // Deletion from the trash itself: rows already marked deleted are flagged with trash state
        // 3, uploadable account rows are detached and flagged, and all others are hard deleted.
        if (isSecTrash) {
            // Deleting from the trash bin itself
            HashSet<Long> preProcessIds = Sets.newHashSet();
            HashSet<Long> moveToTrashSimRawContactIds = Sets.newHashSet();
            try (Cursor cursor = db.query("view_raw_contacts_with_trash", new String[]{"_id", "deleted", "account_type", "contact_id", "sec_in_trash"}, "_id IN " + rawContactIdsSelect, null, null, null, null)) {
                SecSimUriHelper secSimUriHelper = SecSimUriHelper.create(this.contactsProvider);
                while (cursor.moveToNext()) {
                    long rawContactId = cursor.getLong(0);
                    String accountType = cursor.getString(2);
                    Long contactId = cursor.getLong(3);
                    // Rows already marked deleted are taken out of rawContactIds so they are
                    // flagged rather than hard deleted.
                    if (cursor.getInt(cursor.getColumnIndex("deleted")) == 1) {
                        rawContactIds.remove(rawContactId);
                        preProcessIds.add(rawContactId);
                    } else if (cursor.getInt(cursor.getColumnIndex("sec_in_trash")) == 0 && accountType != null) {
                        if (TextUtils.equals("vnd.sec.contact.sim", accountType)) {
                            // SIM rows lose their card entry unless this is a SIM backup, but in
                            // both cases they stay in rawContactIds and are hard deleted.
                            if (!isSimBackup) {
                                CpLog.log("SecContactsProvider2", "SIM1 deleted count = " + secSimUriHelper.deleteAdnEntry(ContentUris.withAppendedId(SecConstants.ADN_FROM_CONTACTS_SUB_ID_URI, ContactsProviderUtils.getSubscriptionId(appContext, 0)), rawContactId));
                            }
                        } else if (ContactsProviderUtils.isMultiSim(appContext) && TextUtils.equals("vnd.sec.contact.sim2", accountType)) {
                            if (!isSimBackup) {
                                CpLog.log("SecContactsProvider2", "SIM2 deleted count = " + secSimUriHelper.deleteAdnEntry(ContentUris.withAppendedId(SecConstants.ADN_FROM_CONTACTS_SUB_ID_URI, ContactsProviderUtils.getSubscriptionId(appContext, 1)), rawContactId));
                            }
                        } else if (ContactsProviderUtils.canUpload(db, accountType)) {
                            rawContactIds.remove(rawContactId);
                            moveToTrashSimRawContactIds.add(rawContactId);
                        }
                    }
                    // Example: with 7→2 in the map and both raw contacts of contact 7 in the
                    // request, two decrements leave 0 and contact 7 is deleted; with only one
                    // requested it leaves 1 and contact 7 is refreshed.
                    if (contactId != null) {
                        affectedRawContactsMap.put(contactId, affectedRawContactsMap.get(contactId) - 1L);
                    }
                }
            }
            int count = 0;
            // Flags the already-deleted rows with trash state 3 and dirty, drops their search
            // index entries and reports them to the transaction as deleted.
            if (preProcessIds.size() > 0) {
                String selection = ContactsProviderUtils.toIdList(preProcessIds);
                getTransactionContext().markRawContactsChanged(preProcessIds);
                this.contactsProvider.trashChanged = true;
                ContentValues values = new ContentValues();
                values.put("sec_in_trash", Integer.valueOf(3));
                values.put("dirty", Integer.valueOf(1));
                int updated = db.update("raw_contacts", values, "_id IN " + selection, null);
                if (updated > 0) {
                    count += updated;
                    this.trashSearchIndexManager.deleteSearchIndex(selection);
                    getTransactionContext().markRawContactsDeleted(preProcessIds);
                }
            }
            // What is left in rawContactIds after the loop is removed from raw_contacts outright.
            if (rawContactIds.size() > 0) {
                String selection = ContactsProviderUtils.toIdList(rawContactIds);
                getTransactionContext().markRawContactsChanged(rawContactIds);
                int deleted = db.delete("raw_contacts", "_id IN " + selection, null);
                if (deleted > 0) {
                    count += deleted;
                    this.trashSearchIndexManager.deleteSearchIndex(selection);
                }
            }
            // Besides the trash flag, these rows get deleted=1, a null contact_id and aggregation
            // mode 3, which detaches them from their contact.
            if (moveToTrashSimRawContactIds.size() > 0) {
                String selection = ContactsProviderUtils.toIdList(moveToTrashSimRawContactIds);
                getTransactionContext().markRawContactsChanged(moveToTrashSimRawContactIds);
                this.contactsProvider.trashChanged = true;
                ContentValues values = new ContentValues();
                values.put("sec_in_trash", Integer.valueOf(3));
                values.put("dirty", Integer.valueOf(1));
                values.put("deleted", Integer.valueOf(1));
                values.putNull("contact_id");
                values.put("aggregation_mode", Integer.valueOf(3));
                int updated = db.update("raw_contacts", values, "_id IN " + selection, null);
                if (updated > 0) {
                    count += updated;
                    getTransactionContext().markRawContactsDeleted(moveToTrashSimRawContactIds);
                }
                // Re-aggregation runs after contact_id was cleared, so the aggregator sees the
                // detached rows.
                for (Long id : moveToTrashSimRawContactIds) {
                    long rawContactId = id;
                    getContactAggregator().markForAggregation(rawContactId, 3);
                    getContactAggregator().aggregateRawContact(db, rawContactId);
                }
            }
            // Contacts left with 0 raw contacts are deleted and the rest refreshed; unlike the
            // main branch, this branch writes no deleted-contacts entries.
            for (Map.Entry<Long, Long> entry : affectedRawContactsMap.entrySet()) {
                long contactId = entry.getKey();
                if (entry.getValue().longValue() == 0L) {
                    deleteContactIds.add(contactId);
                } else {
                    updateContactIds.add(contactId);
                }
            }
            db.delete("contacts", "_id IN " + ContactsProviderUtils.toIdList(deleteContactIds), null);
            for (Long id : updateContactIds) {
                long contactId = id;
                getContactAggregator().updateAggregateData(getTransactionContext(), contactId);
                getContactAggregator().refreshContactData(db, contactId);
            }
            if (count != 0) {
                // The notice update runs only when at least one row changed and receives a
                // supplier of the readable database rather than an open handle.
                TrashStateNoticeManager.startTrashStateUpdate(this::getContactsReadableDatabase);
            }
            return count;
        }
        int existsProviderDetected = 0;
        // Joins accounts so each row carries its account_type; rows without a matching account are
        // not returned and keep their place in rawContactIds.
        try (Cursor cursor = db.query("\n        raw_contacts\n            JOIN accounts\n            ON (accounts._id =\n                raw_contacts.account_id)\n    ", new String[]{"raw_contacts._id", "contact_id", "account_type", "sec_in_trash"}, "raw_contacts._id IN " + rawContactIdsSelect, null, null, null, null)) {
            if (cursor.getCount() > 0) {
                SecSimUriHelper secSimUriHelper = SecSimUriHelper.create(this.contactsProvider);
                while (cursor.moveToNext()) {
                    long rawContactId = cursor.getLong(0);
                    Long contactId = cursor.getLong(1);
                    String accountType = cursor.getString(2);
                    int secInTrash = cursor.getInt(3);
                    if (contactId != null) {
                        // Same per-contact decrement as in the trash branch, made before the
                        // account type is checked, so every returned row lowers its contact's
                        // count.
                        affectedRawContactsMap.put(contactId, affectedRawContactsMap.get(contactId) - 1L);
                    }
                    // Slot 0 SIM rows always leave rawContactIds. During a backup they are hard
                    // deleted. Otherwise the card entry is removed first, and only when that
                    // returns 0 or more is the row moved to the trash.
                    if (TextUtils.equals("vnd.sec.contact.sim", accountType)) {
                        if (isSimBackup) {
                            deleteRawContactIds.add(rawContactId);
                            if (phoneAccountCountMap.containsKey(accountType)) {
                                phoneAccountCountMap.put(accountType, phoneAccountCountMap.get(accountType) + 1);
                            } else {
                                phoneAccountCountMap.put(accountType, 1);
                            }
                        } else {
                            int ret = secSimUriHelper.deleteAdnEntry(ContentUris.withAppendedId(SecConstants.ADN_FROM_CONTACTS_SUB_ID_URI, ContactsProviderUtils.getSubscriptionId(appContext, 0)), rawContactId);
                            CpLog.log("SecContactsProvider2", "SIM ret = " + ret);
                            if (ret >= 0) {
                                // The SIM serial number is stored before the move so the trashed
                                // row keeps the identity of its card slot.
                                TrashUtils.storeSimSerialNumber(appContext, db, 0, rawContactId);
                                moveToTrashRawContactIds.add(rawContactId);
                                if (phoneAccountCountMap.containsKey(accountType)) {
                                    phoneAccountCountMap.put(accountType, phoneAccountCountMap.get(accountType) + 1);
                                } else {
                                    phoneAccountCountMap.put(accountType, 1);
                                }
                                // Setting the parameter changes handling for the rows that come
                                // after this one: phone-account rows then skip the first branch
                                // below and go through the uploading checks.
                                isMoveToTrash = true;
                            }
                        }
                        rawContactIds.remove(rawContactId);
                        continue;
                    }
                    // Slot 1 entries are handled only on multi-SIM devices; on a single-SIM device
                    // a vnd.sec.contact.sim2 row falls through to the general account checks.
                    if (ContactsProviderUtils.isMultiSim(appContext) && TextUtils.equals("vnd.sec.contact.sim2", accountType)) {
                        if (isSimBackup) {
                            deleteRawContactIds.add(rawContactId);
                            if (phoneAccountCountMap.containsKey(accountType)) {
                                phoneAccountCountMap.put(accountType, phoneAccountCountMap.get(accountType) + 1);
                            } else {
                                phoneAccountCountMap.put(accountType, 1);
                            }
                        } else {
                            int ret2 = secSimUriHelper.deleteAdnEntry(ContentUris.withAppendedId(SecConstants.ADN_FROM_CONTACTS_SUB_ID_URI, ContactsProviderUtils.getSubscriptionId(appContext, 1)), rawContactId);
                            CpLog.log("SecContactsProvider2", "SIM2 ret = " + ret2);
                            if (ret2 >= 0) {
                                TrashUtils.storeSimSerialNumber(appContext, db, 1, rawContactId);
                                moveToTrashRawContactIds.add(rawContactId);
                                if (phoneAccountCountMap.containsKey(accountType)) {
                                    phoneAccountCountMap.put(accountType, phoneAccountCountMap.get(accountType) + 1);
                                } else {
                                    phoneAccountCountMap.put(accountType, 1);
                                }
                                isMoveToTrash = true;
                            }
                        }
                        rawContactIds.remove(rawContactId);
                        continue;
                    }
                    // Container callers only remove non-synced accounts, and never move them to the trash
                    boolean isContainerCaller = "com.sec.knox.containeragent".equals(packageName)
                            || "com.samsung.knox.rcp.components".equals(packageName)
                            || "com.samsung.android.knox.containeragent".equals(packageName)
                            || "com.samsung.knox.securefolder".equals(packageName);
                    if (!isContainerCaller) {
                        // A row with an empty account type, or a phone-account row while no trash
                        // move was requested, always goes to the trash and sets
                        // existsProviderDetected so the trash blocks below run.
                        if (TextUtils.isEmpty(accountType) || (!isMoveToTrash && TextUtils.equals("vnd.sec.contact.phone", accountType))) {
                            rawContactIds.remove(rawContactId);
                            moveToTrashRawContactIds.add(rawContactId);
                            // A null account type is counted under the key "null", so the delete
                            // records never get a null key.
                            if (accountType == null) {
                                accountType = "null";
                            }
                            if (phoneAccountCountMap.containsKey(accountType)) {
                                phoneAccountCountMap.put(accountType, phoneAccountCountMap.get(accountType) + 1);
                            } else {
                                phoneAccountCountMap.put(accountType, 1);
                            }
                            existsProviderDetected = 1;
                            continue;
                        }
                        // Account types that do not support uploading are hard deleted and counted
                        // per account.
                        if (!ContactsProviderUtils.supportsUploading(db, accountType)) {
                            rawContactIds.remove(rawContactId);
                            deleteRawContactIds.add(rawContactId);
                            if (phoneAccountCountMap.containsKey(accountType)) {
                                phoneAccountCountMap.put(accountType, phoneAccountCountMap.get(accountType) + 1);
                            } else {
                                phoneAccountCountMap.put(accountType, 1);
                            }
                        } else if (!isMoveToTrash) {
                            if (simCountMap.containsKey(accountType)) {
                                simCountMap.put(accountType, simCountMap.get(accountType) + 1);
                            } else {
                                simCountMap.put(accountType, 1);
                            }
                        } else {
                            rawContactIds.remove(rawContactId);
                            // With a trash move, the row's current trash state decides: 1 is
                            // preserved, 3 is hard deleted, 4 stops the whole call, and any other
                            // value is moved to the trash.
                            switch (secInTrash) {
                                case 1:
                                    preserveRawContactsIds.add(rawContactId);
                                    break;
                                case 3:
                                    deleteRawContactIds.add(rawContactId);
                                    break;
                                case 4:
                                    // Returns 0 without any later step: no contacts are deleted,
                                    // no counts are recorded and no notice update starts, but the
                                    // stream item deletion and any SIM entry removals already done
                                    // stay in effect.
                                    return 0;
                                default:
                                    moveToTrashRawContactIds.add(rawContactId);
                                    if (phoneAccountCountMap.containsKey(accountType)) {
                                        phoneAccountCountMap.put(accountType, phoneAccountCountMap.get(accountType) + 1);
                                    } else {
                                        phoneAccountCountMap.put(accountType, 1);
                                    }
                                    break;
                            }
                        }
                    } else if (!"com.google".equals(accountType) && !"com.osp.app.signin".equals(accountType) && !"com.samsung.android.exchange".equals(accountType)) {
                        rawContactIds.remove(rawContactId);
                        deleteRawContactIds.add(rawContactId);
                        if (phoneAccountCountMap.containsKey(accountType)) {
                            phoneAccountCountMap.put(accountType, phoneAccountCountMap.get(accountType) + 1);
                        } else {
                            phoneAccountCountMap.put(accountType, 1);
                        }
                    }
                }
            }
        }
        // Every path that fills moveToTrashRawContactIds either sets isMoveToTrash or sets this
        // flag, so the trash block below always handles those ids.
        if (existsProviderDetected != 0) {
            isMoveToTrash = true;
        }
        // With the feature on, a contact whose count fell below zero (for example 1 - 2 = -1) is
        // deleted; with it off, such a contact is only refreshed.
        boolean deleteOrphanContacts = LoadCscFeatureUtils.getInstance().shouldDeleteOrphanContacts();
        for (Map.Entry<Long, Long> entry : affectedRawContactsMap.entrySet()) {
            if (entry.getValue().longValue() == 0L) {
                deleteContactIds.add(entry.getKey());
            } else if (deleteOrphanContacts && entry.getValue() < 0L) {
                deleteContactIds.add(entry.getKey());
            } else {
                updateContactIds.add(entry.getKey());
            }
        }
        db.delete("contacts", "_id IN " + ContactsProviderUtils.toIdList(deleteContactIds), null);
        // Each deleted contact id is also written to the deleted-contacts table, after the
        // contacts rows are removed.
        for (Long contactId : deleteContactIds) {
            DeletedContactsTableUtil.insertDeletedContact(db, contactId);
        }
        int count = 0;
        // Presence rows are removed with their raw contacts, and only raw_contacts deletions add
        // to the count.
        if (deleteRawContactIds.size() > 0) {
            String selection = ContactsProviderUtils.toIdList(deleteRawContactIds);
            db.delete("presence", "presence_raw_contact_id IN " + selection, null);
            int deleted = db.delete("raw_contacts", "_id IN " + selection, null);
            if (deleted > 0) {
                count += deleted;
            }
        }
        if (isMoveToTrash) {
            // Preserved rows get deleted and dirty reset to 0 and are counted even though they are
            // neither deleted nor moved.
            if (preserveRawContactsIds.size() > 0) {
                String selection = ContactsProviderUtils.toIdList(preserveRawContactsIds);
                ContentValues preserveValues = new ContentValues();
                preserveValues.put("deleted", Integer.valueOf(0));
                preserveValues.put("dirty", Integer.valueOf(0));
                int updated = db.update("raw_contacts", preserveValues, "_id IN " + selection, null);
                if (updated > 0) {
                    count += updated;
                }
            }
            if (moveToTrashRawContactIds.size() > 0) {
                getTransactionContext().markRawContactsChanged(moveToTrashRawContactIds);
                this.contactsModified = true;
                String selection = ContactsProviderUtils.toIdList(moveToTrashRawContactIds);
                // These rows come from SIM deletions, empty or phone accounts and the default
                // trash case, and are moved with the flag set to true; the leftover rawContactIds
                // below are moved with false.
                int moved = moveRawContactsToTrash(db, selection, packageName, true);
                if (moved > 0) {
                    count += moved;
                    this.trashSearchIndexManager.updateSearchIndex(selection);
                }
                // Each moved row is marked with aggregation mode 3 and re-aggregated right away,
                // so its contact is rebuilt without it.
                for (Long id : moveToTrashRawContactIds) {
                    long rawContactId = id;
                    getContactAggregator().markForAggregation(rawContactId, 3);
                    getContactAggregator().aggregateRawContact(db, rawContactId);
                }
            }
            // Leftover rows are uploadable rows, rows of the three account types kept for
            // container callers, and rows the join did not return. Without a trash move they are
            // handled the same way in the else-if block below.
            if (rawContactIds.size() > 0) {
                getTransactionContext().markRawContactsChanged(rawContactIds);
                this.contactsModified = true;
                String selection = ContactsProviderUtils.toIdList(rawContactIds);
                int moved = moveRawContactsToTrash(db, selection, packageName, false);
                if (moved > 0) {
                    count += moved;
                    this.trashSearchIndexManager.updateSearchIndex(selection);
                }
                for (Long id : rawContactIds) {
                    long rawContactId = id;
                    getContactAggregator().markForAggregation(rawContactId, 3);
                    getContactAggregator().aggregateRawContact(db, rawContactId);
                }
            }
        } else if (rawContactIds.size() > 0) {
            getTransactionContext().markRawContactsChanged(rawContactIds);
            this.contactsModified = true;
            String selection = ContactsProviderUtils.toIdList(rawContactIds);
            int moved = moveRawContactsToTrash(db, selection, packageName, false);
            if (moved > 0) {
                count += moved;
                this.trashSearchIndexManager.updateSearchIndex(selection);
            }
            for (Long id : rawContactIds) {
                long rawContactId = id;
                getContactAggregator().markForAggregation(rawContactId, 3);
                getContactAggregator().aggregateRawContact(db, rawContactId);
            }
        }
        // Both maps are recorded with the resolved packageName and the caller-supplied
        // callerPackageName; with simCountMap it holds uploadable rows that were not moved under
        // the trash flag.
        SecContactsTableUtil.recordDeleteCounts(db, packageName, phoneAccountCountMap, callerPackageName);
        SecContactsTableUtil.recordDeleteCounts(db, packageName, simCountMap, callerPackageName);
        // Only the leftover rawContactIds are reported as deleted, and only when some row changed;
        // rows moved through moveToTrashRawContactIds are reported only as changed.
        if (count > 0 && rawContactIds.size() > 0) {
            getTransactionContext().markRawContactsDeleted(rawContactIds);
        }
        // Contacts are refreshed after every raw contact change above, so their aggregate data
        // reflects the final set of raw contacts.
        for (Long id : updateContactIds) {
            long contactId = id;
            getContactAggregator().updateAggregateData(getTransactionContext(), contactId);
            getContactAggregator().refreshContactData(db, contactId);
        }
        if (count != 0) {
            TrashStateNoticeManager.startTrashStateUpdate(this::getContactsReadableDatabase);
        }
        return count;
    }

    /**
     * Adds, for every data row of the vnd.sec.cursor.item/kids_photo mimetype, its data14 value as
     * a photo file id and maps that file id to the data row id. The caller's set and map are added
     * to, not cleared, and when two rows share a file id the later row wins.
     */
    public void loadKidsPhotoIds(SQLiteDatabase db, Set<Long> photoFileIds, Map<Long, Long> photoIdsMap) {
        Cursor cursor = db.rawQuery("SELECT data._id AS _id, data14 FROM data JOIN mimetypes ON (data.mimetype_id = mimetypes._id) WHERE mimetype=? ", new String[]{"vnd.sec.cursor.item/kids_photo"});
        try {
            while (cursor.moveToNext()) {
                long subId = cursor.getLong(0);
                long subPhotoFileId = cursor.getLong(1);
                photoFileIds.add(Long.valueOf(subPhotoFileId));
                photoIdsMap.put(Long.valueOf(subPhotoFileId), Long.valueOf(subId));
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Collects photo file ids of raw contacts whose trash state is 1, mapping each file id to its
     * photo_id. Entries are added to the caller's collections, and a repeated file id keeps the
     * last row read.
     */
    public void loadTrashPhotoIds(SQLiteDatabase db, Set<Long> photoFileIds, Map<Long, Long> photoIdsMap) {
        Cursor cursor = db.rawQuery("SELECT photo_id, photo_file_id FROM view_raw_contacts_with_trash WHERE sec_in_trash=? AND photo_file_id IS NOT NULL", new String[]{"1"});
        try {
            while (cursor.moveToNext()) {
                long photoId = cursor.getLong(0);
                long photoFileId = cursor.getLong(1);
                photoFileIds.add(Long.valueOf(photoFileId));
                photoIdsMap.put(Long.valueOf(photoFileId), Long.valueOf(photoId));
            }
        } finally {
            cursor.close();
        }
    }
}
