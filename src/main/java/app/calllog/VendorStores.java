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
     * (ProfileCacheDataUpdater), with the SA profile database, as A's call() does.
     */
    public void cacheProfile(int operation) {
        ProfileCacheDataUpdater updater = ProfileCacheUpdaterHolder.updater.updater;
        if (updater == null) {
            AppLog.warn(TAG, "cacheProfile " + operation + ": the profile cache provider has not started");
            return;
        }
        SQLiteDatabase db = ((SamsungContactsProvider2) provider).getProfileDatabaseHelper().getWritableDatabase();
        updater.enqueue(new ProfileCacheRequest(provider.getContext(), db, operation));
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
}
