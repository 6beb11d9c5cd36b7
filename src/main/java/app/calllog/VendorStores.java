package app.calllog;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.android.providers.contacts.util.sec.EmptyService;
import com.samsung.android.providers.contacts.SamsungContactsProvider2;

import app.calllog.log.AppLog;
import app.lanvalin.EventLog;
import app.photo.ProfileCardFiles;
import app.profile.ProfileCacheDataUpdater;
import app.profile.ProfileCacheRequest;
import app.profile.ProfileCacheUpdaterHolder;

/**
 * The vendor half of the contacts provider (A: SecContactsProvider2's call() and its
 * insertInternal/updateInternal/deleteInternal with the Sec*UriHelper writes): the provider
 * methods of call(), the profile card files, and the writes on the vendor URIs (SIM, speed dial,
 * emergency, kids, accounts, trash). The base hands each vendor match code here; where a B helper
 * holds the role (SimContactsHelper, AnalyticsUtils, the database helper's emergency insert) it
 * runs there.
 */
public final class VendorStores {
    public static final String TAG = "SecContactsProvider2";
    /** The database version getVersion reports (a fixed value, as A's call() has it). */
    public static final int DB_VERSION = 1708;

    public final ContactsProvider provider;

    public VendorStores(ContactsProvider provider) {
        this.provider = provider;
    }

    // ---- call() ----

    /** The provider methods; an unknown method, or one with no result, gives null. */
    public Bundle call(String method, String arg, Bundle extras) {
        Context context = provider.getContext();
        if ("EmptyService".equalsIgnoreCase(method)) {
            if ("start".equalsIgnoreCase(arg)) {
                context.startService(new Intent(context, EmptyService.class));
            } else if ("stop".equalsIgnoreCase(arg)) {
                context.stopService(new Intent(context, EmptyService.class));
            }
        } else if ("tryToEnableDebugMode".equalsIgnoreCase(method)) {
            EventLog.handleSecretCode("exportEventLog");
        } else if ("triggerAggregation".equalsIgnoreCase(method)) {
            triggerAggregation(extras);
        } else if ("getVersion".equalsIgnoreCase(method)) {
            Bundle result = new Bundle();
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                result.putInt("versionCode", info.versionCode);
                result.putString("versionName", info.versionName);
            } catch (PackageManager.NameNotFoundException e) {
                AppLog.error(TAG, "getVersion: " + e);
            }
            result.putInt("dbVersion", DB_VERSION);
            return result;
        } else if ("cacheProfileInfo".equalsIgnoreCase(method)) {
            cacheProfile(0);
        } else if ("cacheProfileInfoRestore".equalsIgnoreCase(method)) {
            cacheProfile(1);
        } else if ("cacheProfileDbReset".equalsIgnoreCase(method)) {
            cacheProfile(2);
        } else if ("cacheProfileDataReset".equalsIgnoreCase(method)) {
            cacheProfile(3);
        } else {
            AppLog.warn(TAG, "call: unknown method " + method);
        }
        return null;
    }

    /**
     * Links the contacts of the raw contacts in extras "_id" to the account of the last of them
     * (link_accounts) and aggregates those raw contacts, in one transaction. A non-numeric id
     * throws before anything is written.
     */
    public void triggerAggregation(Bundle extras) {
        SQLiteDatabase db = provider.dbHelper.getWritableDatabase();
        db.beginTransactionNonExclusive();
        try {
            if (extras != null && extras.containsKey("_id")) {
                String[] rawContactIds = extras.getStringArray("_id");
                StringBuilder rawIds = new StringBuilder();
                for (String id : rawContactIds) {
                    rawIds.append(rawIds.length() > 0 ? "," : "").append(Long.parseLong(id));
                }
                StringBuilder contactIds = new StringBuilder();
                String accountId = null;
                try (Cursor c = db.query(true, "raw_contacts", new String[]{"contact_id", "account_id"},
                        "_id IN (" + rawIds + ")", null, null, null, null, null)) {
                    while (c.moveToNext()) {
                        contactIds.append(contactIds.length() > 0 ? "," : "").append(c.getLong(0));
                        accountId = c.getString(1);
                    }
                }
                ContentValues values = new ContentValues();
                values.put("link_accounts", accountId);
                db.update("contacts", values, "_id IN (" + contactIds + ")", null);
                for (String id : rawContactIds) {
                    provider.aggregator.markRow(Long.parseLong(id), 0);
                }
                provider.aggregator.aggregateMarked((ContactIndexer) provider.sessionHolder.get(), db);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            provider.pendingChanges = true;
            provider.afterWrites();
        }
    }

    /**
     * Queues operation 0 save, 1 restore, 2 delete all, 3 reset on the profile cache writer
     * (ProfileCacheDataUpdater), with the profile database the caller's profile writes go to: the
     * SA profile (A's call() always takes it) for a caller allowed there, else the local profile.
     * The profile cache provider, which makes the writer and its preferences, is started first if
     * it has not been.
     */
    public void cacheProfile(int operation) {
        Context context = provider.getContext();
        android.content.ContentProviderClient client =
                context.getContentResolver().acquireContentProviderClient("com.samsung.contacts.profilecache");
        if (client != null) {
            client.close();
        }
        ProfileCacheDataUpdater updater = ProfileCacheUpdaterHolder.updater.updater;
        if (updater == null) {
            AppLog.warn(TAG, "cacheProfile " + operation + ": no profile cache provider");
            return;
        }
        SamsungContactsProvider2 self = (SamsungContactsProvider2) provider;
        SQLiteDatabase db = provider.getDatabaseModeForUri(ContactsContract.Profile.CONTENT_URI) == 2
                ? self.getProfileDatabaseHelper().getWritableDatabase()
                : provider.localProfileDatabaseHelper.getWritableDatabase();
        updater.enqueue(new ProfileCacheRequest(context, db, operation));
        // The queue is drained here under the writer's lock (CallLogSyncTask), so the cache is
        // written when call() returns.
        synchronized (updater.lock) {
            updater.runSync();
        }
    }

    // ---- profile card files ----

    /**
     * profile_card_file/# (1200000) and profile/profile_card_file/# (1200001): the write end of a
     * pipe; what the caller writes there is stored in the photo store, and data row # gets the
     * file id in data2 and the SHA-1 of the bytes in data14 (PhotoHashWriter). Other URIs: null.
     */
    public AssetFileDescriptor openProfileCardFile(int match, Uri uri) {
        if (match != 1200000 && match != 1200001) {
            return null;
        }
        long dataId = ContentUris.parseId(uri);
        boolean profile = match == 1200001;
        long contactId = profile ? ContactsContract.Profile.MIN_ID : dataId;
        boolean syncAdapter = ContactsProvider.readBooleanQueryParameter(uri, "caller_is_syncadapter");
        return ProfileCardFiles.openProfileCardFile(provider, contactId, dataId, "data2", provider.profilePhotoStore, syncAdapter);
    }
    // ---- the vendor writes ----

    private static boolean syncAdapter(Uri uri) {
        return ContactsProvider.readBooleanQueryParameter(uri, "caller_is_syncadapter");
    }

    private SimContactsHelper simHelper() {
        return new SimContactsHelper(provider, provider.getContext());
    }

    private boolean inProfileMode() {
        return Boolean.TRUE.equals(provider.profileFlag.get());
    }

    /** The insert of a vendor match code on the thread's database; its row id. */
    public long insert(int match, Uri uri, ContentValues values) {
        SQLiteDatabase db = provider.getThreadDbHelper().getWritableDatabase();
        switch (match) {
            case 1002004: // raw_contacts/adn: SIM 1
            case 1002008: // raw_contacts/adn/subId/#: SIM 2
                return simHelper().insertAdn(values, syncAdapter(uri), 0L, match == 1002004 ? 0 : 1, false);
            case 1101001: // emergency/service: the number is also the name
                return insertEmergency(db, values, true, "2");
            case 1101002: // emergency/personal
                return insertEmergency(db, values, false, "1");
            case 1101003: // emergency/message
                return insertEmergency(db, values, false, "3");
            case 1102000:
            case 1102001: { // contacts/speeddial: a profile data id goes to the profile provider (SimContactsHelper)
                if (inProfileMode()) {
                    return db.insert("speed_dial", null, values);
                }
                Uri row = SimContactsHelper.create(provider, () -> provider.profileProvider).insert(uri, values,
                        () -> ContentUris.withAppendedId(uri, db.insert("speed_dial", null, values)));
                return row == null ? -1 : ContentUris.parseId(row);
            }
            case 1107000: // kids: a contact of its own, then the kids row
                return insertKidsContact(db, uri, values);
            case 1107002: // kids/import: the kids row as given
                return db.insert("kids", null, values);
            case 1113000: // accounts/recovered
                return insertOrFindRecoveredAccount(db, values);
            case 1010013: // data/group_membership
            case 1010030: // data/group_membership_only_raw_contact_id
                return insertGroupMembership(db, values, match == 1010030);
            default:
                throw new UnsupportedOperationException("Unknown insert URI " + uri);
        }
    }

    /** The update of a vendor match code on the thread's database; the rows changed. */
    public int update(int match, Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = provider.getThreadDbHelper().getWritableDatabase();
        switch (match) {
            case 1002005: // raw_contacts/adn/#: SIM 1, then the raw contact's data rows
            case 1002009: { // raw_contacts/adn/subId/#/#: SIM 2
                int slot = match == 1002005 ? 0 : 1;
                long rawContactId = ContentUris.parseId(uri);
                Context context = provider.getContext();
                long subId = com.android.providers.contacts.util.sec.SecAccountPolicy.getSubscriptionId(context, slot);
                int count = simHelper().updateAdn(ContentUris.withAppendedId(R.SimContactUris.ADN_FROM_CONTACTS_URI, subId),
                        ContentUris.withAppendedId(R.SimContactUris.ADN_EXPANSION_URI, subId), values, rawContactId, slot, provider);
                return count > 0 ? simHelper().updateSimData(values, rawContactId, slot, new com.android.providers.contacts.util.sec.KnoxUtils()) : count;
            }
            case 1002011: // raw_contacts/restore_from_trash
                return restoreFromTrash(db, selection, selectionArgs);
            case 1020000: // data/usagefeedback_delete/*: the usage scores
                return provider.providerHelper.updateDataUsage(uri, true, null) ? 1 : 0;
            case 1101002: // emergency/personal
                return db.update("emergency", values, selection, selectionArgs);
            case 1101004: // emergency/#
                return db.update("emergency", values, "_id=?", new String[]{uri.getLastPathSegment()});
            case 1102001: // contacts/speeddial/#
                return db.update("speed_dial", values, selection, selectionArgs);
            case 1107001: // kids/#
                return db.update("kids", values, "_id=?", new String[]{uri.getLastPathSegment()});
            case 1114000: { // scpm_policy_account: the values are the policy's account types
                java.util.ArrayList<String> accountTypes = new java.util.ArrayList<>();
                for (java.util.Map.Entry<String, Object> entry : values.valueSet()) {
                    accountTypes.add(String.valueOf(entry.getValue()));
                }
                return app.analytics2.AnalyticsUtils.cleanupAccounts(provider.getContext(), db, accountTypes);
            }
            default:
                throw new UnsupportedOperationException("Unknown update URI " + uri);
        }
    }

    /** The delete of a vendor match code on the thread's database; the rows deleted. */
    public int delete(int match, Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = provider.getThreadDbHelper().getWritableDatabase();
        switch (match) {
            case 1002005:
            case 1002009: { // the SIM entry goes with its raw contact (ContactsProviderHelper.deleteRawContact)
                long rawContactId = ContentUris.parseId(uri);
                long contactId = 0;
                try (Cursor c = db.query("raw_contacts", new String[]{"contact_id"}, "_id=?", new String[]{String.valueOf(rawContactId)}, null, null, null)) {
                    if (c.moveToFirst()) {
                        contactId = c.getLong(0);
                    }
                }
                return provider.providerHelper.deleteRawContact(rawContactId, contactId, true, false, provider.getCallingPackage());
            }
            case 1002007: // raw_contacts/wipe_out?account_name=&account_type=: that account's raw contacts go; 1 (A: deleteAccountContacts)
            case 1104001: { // wipe_out: all raw contacts go; 0 (A: deleteAllContactsData)
                String name = uri.getQueryParameter("account_name");
                String type = uri.getQueryParameter("account_type");
                if (match == 1104001) {
                    AppLog.info(TAG, "@@ SKT Delete Contacts Data");
                    db.delete("raw_contacts", null, null);
                } else if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(type)) {
                    db.delete("raw_contacts", "account_id IN (SELECT _id FROM accounts WHERE account_name=? AND account_type=? AND data_set IS NULL)",
                            new String[]{name, type});
                }
                provider.runSecTask(null); // the contacts left without raw contacts go
                return match == 1104001 ? 0 : 1;
            }
            case 1019001: // profile/delete_photo/#
                return deleteProfilePhoto(db, ContentUris.parseId(uri), syncAdapter(uri));
            case 1101000: { // emergency: with no service number left, one plain entry becomes the default
                int count = db.delete("emergency", selection, selectionArgs);
                try (Cursor c = db.query("emergency", new String[]{"_id"}, "default_emergency = ?", new String[]{"2"}, null, null, null)) {
                    if (c.getCount() == 0) {
                        db.execSQL("UPDATE emergency SET default_emergency = 1 WHERE _id IN (SELECT _id FROM emergency WHERE default_emergency = 0 LIMIT 1)");
                    }
                }
                return count;
            }
            case 1102001: { // contacts/speeddial/#: the profile's entry first (SimContactsHelper), then the contacts'
                long keyNumber = ContentUris.parseId(uri);
                if (inProfileMode()) {
                    return db.delete("speed_dial", "key_number=?", new String[]{String.valueOf(keyNumber)});
                }
                return SimContactsHelper.create(provider, () -> provider.profileProvider).delete(uri, selection, selectionArgs,
                        () -> db.delete("speed_dial", "key_number=?", new String[]{String.valueOf(keyNumber)}));
            }
            case 1107000:
            case 1107001:
                return deleteKids(db, uri);
            case 1113000:
            case 1113001: { // accounts/recovered[/#]
                String id = uri.getPathSegments().size() > 2 ? uri.getLastPathSegment() : null;
                return TextUtils.isEmpty(id) ? db.delete("sec_recovered_account", null, null)
                        : db.delete("sec_recovered_account", "_id=?", new String[]{id});
            }
            default:
                throw new UnsupportedOperationException("Unknown delete URI " + uri);
        }
    }

    /** An emergency entry; its number is required (IllegalArgumentException otherwise). */
    public long insertEmergency(SQLiteDatabase db, ContentValues values, boolean service, String defaultEmergency) {
        String number = values.getAsString("number");
        if (TextUtils.isEmpty(number)) {
            throw new IllegalArgumentException("Number shouldn't empty or null");
        }
        return service
                ? provider.dbHelper.views.insertEmergencyNumber(db, number, number, defaultEmergency, "NULL")
                : provider.dbHelper.views.insertEmergencyNumber(db, values.getAsString("name"), number, defaultEmergency,
                        values.getAsString("phone_data_id"));
    }

    /**
     * kids: a phone-account raw contact with an empty photo row, the birthday, the number (custom
     * label "Kids") and the name as data rows, aggregated once they are all in; then the kids row
     * of what is left in values, with photo_id and number_data_id.
     */
    public long insertKidsContact(SQLiteDatabase db, Uri uri, ContentValues values) {
        ContentValues raw = new ContentValues();
        raw.put("aggregation_mode", 2);
        raw.put("account_name", "vnd.sec.contact.phone");
        raw.put("account_type", "vnd.sec.contact.phone");
        long rawContactId = provider.insertRawContact(uri, raw, false, false);
        values.put("photo_id", insertKidsData(rawContactId, "vnd.android.cursor.item/photo"));
        String birthday = values.getAsString("birthday");
        values.remove("birthday");
        if (!TextUtils.isEmpty(birthday)) {
            insertKidsData(rawContactId, "vnd.android.cursor.item/contact_event", "data1", birthday, "data2", "3");
        }
        String number = values.getAsString("number");
        values.remove("number");
        if (!TextUtils.isEmpty(number)) {
            values.put("number_data_id", insertKidsData(rawContactId, "vnd.android.cursor.item/phone_v2",
                    "data1", number, "data2", "0", "data3", "Kids"));
        }
        String firstName = values.getAsString("first_name");
        String lastName = values.getAsString("last_name");
        values.remove("first_name");
        values.remove("last_name");
        if (!TextUtils.isEmpty(firstName) || !TextUtils.isEmpty(lastName)) {
            insertKidsData(rawContactId, "vnd.android.cursor.item/name", "data2", firstName, "data3", lastName);
        }
        ContentValues mode = new ContentValues();
        mode.put("aggregation_mode", 0);
        provider.updateRawContact(db, rawContactId, mode, false, false, true);
        return db.insert("kids", null, values);
    }

    private long insertKidsData(long rawContactId, String mimetype, String... pairs) {
        ContentValues data = new ContentValues();
        data.put("raw_contact_id", rawContactId);
        data.put("mimetype", mimetype);
        for (int i = 0; i < pairs.length; i += 2) {
            if (!TextUtils.isEmpty(pairs[i + 1])) {
                data.put(pairs[i], pairs[i + 1]);
            }
        }
        return provider.insertData(data, false);
    }

    /**
     * kids[/#]: the kids rows; with deleteKidsPhoto the kids photos instead (data rows by data13),
     * and the kids rows lose their photo_id.
     */
    public int deleteKids(SQLiteDatabase db, Uri uri) {
        boolean photo = uri.getBooleanQueryParameter("deleteKidsPhoto", false);
        String id = uri.getPathSegments().size() > 1 ? uri.getLastPathSegment() : null;
        ContentValues noPhoto = new ContentValues();
        noPhoto.putNull("photo_id");
        if (!photo) {
            return id != null ? db.delete("kids", "_id=?", new String[]{id}) : db.delete("kids", null, null);
        }
        int count = id != null ? db.delete("data", "data13=?", new String[]{id}) : db.delete("data", "data13 IS NOT NULL ", null);
        db.update("kids", noPhoto, id != null ? "_id=?" : null, id != null ? new String[]{id} : null);
        return count;
    }

    /** accounts/recovered: the id of the same account (null columns match null), else a new row. */
    public long insertOrFindRecoveredAccount(SQLiteDatabase db, ContentValues values) {
        try (android.database.sqlite.SQLiteStatement statement = db.compileStatement("SELECT _id FROM sec_recovered_account"
                + " WHERE ((?1 IS NULL AND account_name IS NULL) OR (account_name=?1))"
                + " AND ((?2 IS NULL AND account_type IS NULL) OR (account_type=?2))"
                + " AND ((?3 IS NULL AND data_set IS NULL) OR (data_set=?3))")) {
            android.database.DatabaseUtils.bindObjectToProgram(statement, 1, values.getAsString("account_name"));
            android.database.DatabaseUtils.bindObjectToProgram(statement, 2, values.getAsString("account_type"));
            android.database.DatabaseUtils.bindObjectToProgram(statement, 3, values.getAsString("data_set"));
            return statement.simpleQueryForLong();
        } catch (android.database.sqlite.SQLiteDoneException e) {
            AppLog.info("ContactsProvider2SecHelper", "notFound recovered account");
            return db.insert("sec_recovered_account", "_id", values);
        }
    }

    /**
     * profile/delete_photo/#: the profile's photo row goes, and a photo_deleted row keeps its
     * raw contact, data14 and data15 in its place (its handler is the photo rows' one, as A and
     * registerHandlers have it, so it is kept as a photo row under a new id); the rows deleted.
     * A null data15 is left out, so that the handler keeps data14 (A: skip_processing).
     */
    public int deleteProfilePhoto(SQLiteDatabase db, long dataId, boolean callerIsSyncAdapter) {
        ContentValues deleted = null;
        try (Cursor c = db.rawQuery("SELECT raw_contact_id, data14, data15 FROM data WHERE _id=?", new String[]{String.valueOf(dataId)})) {
            if (c.moveToFirst()) {
                deleted = new ContentValues();
                deleted.put("mimetype", "vnd.android.cursor.item/photo_deleted");
                deleted.put("raw_contact_id", c.getLong(0));
                deleted.put("data14", c.getString(1));
                if (!c.isNull(2)) {
                    deleted.put("data15", c.getBlob(2));
                }
            }
        }
        int count = provider.deleteData("_id=?", new String[]{String.valueOf(dataId)}, callerIsSyncAdapter, true, null);
        if (count == 1 && deleted != null) {
            provider.insertData(deleted, callerIsSyncAdapter);
        }
        return count;
    }
    /**
     * raw_contacts/restore_from_trash: the trashed raw contacts the selection names leave the
     * trash (the reverse of ContactsProviderHelper.moveRawContactsToTrash) and are aggregated
     * again when the write ends; their trash index rows go and the trash state is sent on
     * (TrashStateFlow). The number restored.
     */
    public int restoreFromTrash(SQLiteDatabase db, String selection, String[] selectionArgs) {
        java.util.LinkedHashSet<Long> ids = new java.util.LinkedHashSet<>();
        String where = "sec_in_trash!=0" + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
        try (Cursor c = db.query("raw_contacts", new String[]{"_id"}, where, selectionArgs, null, null, null)) {
            while (c.moveToNext()) {
                ids.add(c.getLong(0));
            }
        }
        if (ids.isEmpty()) {
            return 0;
        }
        String idList = com.android.providers.contacts.util.sec.SecAccountPolicy.getSetString(ids);
        // SIM contacts keep the card's serial (TrashUtils.storeSimSerial, in sync1) while in the
        // trash: each goes back to the card in the slot holding that serial, else to the phone account.
        java.util.HashMap<String, String> simSerials = new java.util.HashMap<>();
        try (Cursor c = db.rawQuery("SELECT raw_contacts._id, sync1 FROM raw_contacts JOIN accounts ON accounts._id=raw_contacts.account_id"
                + " WHERE account_type IN ('vnd.sec.contact.sim','vnd.sec.contact.sim2') AND raw_contacts._id IN " + idList, null)) {
            while (c.moveToNext()) {
                simSerials.put(c.getString(0), c.getString(1));
            }
        }
        new java.util.HashMap<>(simSerials).entrySet().forEach(new com.android.providers.contacts.util.sec.SimSerialConsumer(
                provider.nameLookupSearch, provider.getOrCreateAccountId(db, "vnd.sec.contact.phone", "vnd.sec.contact.phone", null),
                simSerials, db, new app.calllog.memo.ProviderHelper(0, simHelper()), null, new java.util.concurrent.atomic.AtomicInteger()));
        ContentValues values = new ContentValues();
        values.put("sec_in_trash", 0);
        values.put("sec_trash_timestamp", 0);
        values.putNull("sec_trash_caller_package");
        values.put("deleted", 0);
        values.put("dirty", 1);
        values.put("aggregation_mode", 0);
        values.put("aggregation_needed", 1);
        int count = db.update("raw_contacts", values, "_id IN " + idList, null);
        ContactIndexer indexer = (ContactIndexer) provider.sessionHolder.get();
        for (Long id : ids) {
            indexer.markRowChanged(id);
        }
        provider.providerHelper.mCacheUpdater.invalidateKeys(idList);
        app.trash.TrashStateFlow.launchTrashUpdate(new TrashUpdateTask(provider.providerHelper, 0));
        return count;
    }

    /**
     * data/group_membership (A: SecRawContactsUriHelper.insertGroupMembership): the raw contacts
     * of contact_id join the group titled title. With the aggregate account each one (but plus,
     * SIM and Knox ones) joins that group of its own sync account, or of the aggregate account if
     * its account uploads; with a sync account, the raw contacts of that account name join group
     * data1; another account is refused. onlyRawContact (A: insertGroup): raw_contact_id joins the
     * titled group of the given sync account, else of the aggregate account. The last row's id.
     */
    public long insertGroupMembership(SQLiteDatabase db, ContentValues values, boolean onlyRawContact) {
        String accountName = values.getAsString("account_name");
        String accountType = values.getAsString("account_type");
        String title = values.getAsString("title");
        if (TextUtils.isEmpty(accountName) || TextUtils.isEmpty(accountType)) {
            throw new IllegalStateException(" Groups account name and account type shouldn't be null");
        }
        boolean sync = ContactsProviderHelper.SYNC_ACCOUNT_TYPES.contains(accountType);
        Context context = provider.getContext();
        if (onlyRawContact) {
            long groupId = sync ? app.calllog.memo.GroupHelper.getOrCreateGroupId(context, db, accountName, accountType, title, null)
                    : app.calllog.memo.GroupHelper.getOrCreateGroupId(context, db, "vnd.sec.contact.agg.account_name", "vnd.sec.contact.agg.account_type", title, null);
            return insertMembership(values.getAsLong("raw_contact_id"), values.getAsString("mimetype"), groupId);
        }
        boolean aggregate = "vnd.sec.contact.agg.account_type".equals(accountType);
        if (!aggregate && !sync) {
            throw new IllegalStateException(" Can't insert group membership because this account isn't allowed");
        }
        java.util.List<String> skipped = java.util.Arrays.asList("vnd.sec.contact.sim", "vnd.sec.contact.sim2", "vnd.sec.contact.phone_knox",
                "vnd.sec.contact.phone_knox2", "vnd.sec.contact.phone_knox3", "vnd.sec.contact.phone_knox_securefolder");
        long result = 0;
        try (Cursor c = db.rawQuery("SELECT raw_contacts._id, account_name, account_type, data_set FROM raw_contacts"
                + " JOIN accounts ON accounts._id=raw_contacts.account_id WHERE contact_id=?", new String[]{String.valueOf(values.getAsLong("contact_id"))})) {
            while (c.moveToNext()) {
                String rawType = c.getString(2);
                if (!aggregate) {
                    if (accountName.equals(c.getString(1))) {
                        result = insertMembership(c.getLong(0), values.getAsString("mimetype"), values.getAsLong("data1"));
                    }
                } else if ("plus".equals(c.getString(3)) || skipped.contains(rawType)) {
                    continue;
                } else if (ContactsProviderHelper.SYNC_ACCOUNT_TYPES.contains(rawType)) {
                    result = insertMembership(c.getLong(0), values.getAsString("mimetype"),
                            app.calllog.memo.GroupHelper.getOrCreateGroupId(context, db, c.getString(1), rawType, title, c.getString(3)));
                } else if (com.android.providers.contacts.util.sec.SecAccountPolicy.supportsUploading(db, rawType)) {
                    result = insertMembership(c.getLong(0), values.getAsString("mimetype"), app.calllog.memo.GroupHelper.getOrCreateGroupId(context, db,
                            "vnd.sec.contact.agg.account_name", "vnd.sec.contact.agg.account_type", title, c.getString(3)));
                }
            }
        }
        return result;
    }

    private long insertMembership(Long rawContactId, String mimetype, Long groupId) {
        ContentValues membership = new ContentValues();
        membership.put("raw_contact_id", rawContactId);
        membership.put("mimetype", mimetype);
        membership.put("data1", groupId);
        return provider.insertData(membership, false);
    }
}
