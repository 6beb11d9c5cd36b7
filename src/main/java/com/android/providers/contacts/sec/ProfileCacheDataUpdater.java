/*
 * Mirrors one raw contact from the given database (the first non-deleted one whose account type is
 * the local phone type) into a shared-preferences cache of JSON strings plus a backup photo file,
 * and can write that cache back through the profile data content URI. Work arrives as DatabaseArg
 * tasks queued by scheduleTask on the scheduler built in initialize, which hands each one to
 * handleTask; the task type picks refresh, restore, delete-all, reset, or refresh-and-broadcast.
 * Refreshing reads rows by MIME type and stores one JSON object per single-valued kind or one JSON
 * array per multi-valued kind, each under its own cache key. Restoring reads those keys back
 * through ProfileCacheDataModel and upserts or inserts rows. The static preferences and editor are
 * shared by every method and must be set by initialize before any task runs.
 */
package com.android.providers.contacts.sec;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.VisibleForTesting;

import com.android.providers.contacts.util.sec.log.CpLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instance methods and static helpers all write through the same static editor, so after
 * initialize they share one preferences file.
 */
public class ProfileCacheDataUpdater {
    public static String TAG = "ProfileCacheDataUpdater";
    /**
     * Every delete, insert and update made when the cache is written back targets this URI through
     * the ContentResolver, while reads go straight to the SQLiteDatabase passed in.
     */
    public static final Uri profileDataUri = Uri.parse("content://com.android.contacts/profile/data");
    /**
     * Set only by initialize, so scheduleTask needs initialize to have run first.
     */
    public SecContactsDataTaskScheduler taskScheduler;
    /**
     * Stays null until initialize calls setPreferences.
     */
    public static SharedPreferences preferences = null;
    /**
     * Shared by every cache write; each write is followed by apply, which commits to disk
     * asynchronously.
     */
    public static SharedPreferences.Editor editor = null;
    /**
     * Callers pick MIME types by position, and mapTypeIndex and refreshAllCache pair each position
     * with a cache key, for example index 3 (email) with key 5 and index 2 with key 6.
     */
    public final List mimeTypes = Arrays.asList(new String[]{
            "vnd.android.cursor.item/photo",
            "vnd.android.cursor.item/name",
            "vnd.sec.cursor.item/emergency_info",
            "vnd.android.cursor.item/email_v2",
            "vnd.android.cursor.item/phone_v2", 
            "vnd.android.cursor.item/im",
            "vnd.android.cursor.item/nickname",
            "vnd.android.cursor.item/organization",
            "vnd.android.cursor.item/note",
            "vnd.android.cursor.item/contact_event", 
            "vnd.android.cursor.item/website",
            "vnd.sec.cursor.item/coreapp_statusmessage",
            "vnd.sec.cursor.item/tag"});

    /**
     * Holder idiom: the instance is created when the holder class is first touched, which happens
     * on the first getInstance call.
     */
    public static class LazyHolder {
        public static ProfileCacheDataUpdater instance = new ProfileCacheDataUpdater();
    }

    /* singleton static getter with Lazy behaviour */
    public static ProfileCacheDataUpdater getInstance() {
        return LazyHolder.instance;
    }

    /**
     * Runs one queued task; only arg.type is consulted, not code. Type 0 refreshes the cache from
     * the database, 1 restores the cache into the profile data rows, 2 deletes all profile data
     * rows, 3 resets the cache, and 4 refreshes and then broadcasts under a permission so only
     * holders of it receive the notice. Unknown types do nothing.
     */
    public boolean handleTask(int code, DatabaseArg arg) {
        SQLiteDatabase db = arg.database;
        Context context = arg.context;
        int taskType = arg.type;

        // Holding the editor's monitor keeps one task's chain of put, remove and apply calls from
        // interleaving with another task's. The editor must already be non-null, so initialize has
        // to have run.
        synchronized (editor) {
            switch (taskType) {
                case 0:
                    refreshCache(db, context);
                    break;
                case 1:
                    // Deletion runs first so the restore starts from a table holding only name,
                    // email and phone rows: upsertSingleRow then updates the name row in place,
                    // and insertMissingRows compares cached email and phone items against the rows
                    // that survived.
                    deleteUnlistedData(context);
                    refreshAllCache(context, db);
                    break;
                case 2:
                    deleteAllProfileData(context);
                    break;
                case 3:
                    return resetProfileCacheData(context);
                case 4:
                    refreshCache(db, context);
                    Intent intent = new Intent("com.samsung.android.providers.contacts.action.PROFILE_CACHE");
                    // The broadcast is sent only after refreshCache has staged every key, so
                    // receivers are notified once the refresh pass is over.
                    context.sendBroadcast(intent, "com.samsung.android.providers.contacts.permission.PROFILE_CACHE");
                    break;
            }
        }
        // Every type except 3 reaches this line, so the return value is meaningful only for a
        // reset.
        return false;
    }

    /**
     * Deletes the backup photo, then clears the preferences. If the file exists but cannot be
     * deleted, it returns false and leaves the preferences untouched; a missing file counts as
     * success.
     */
    public final boolean resetProfileCacheData(Context context) {
        String photoPath = getBackupPhotoPath(context);
        File backupFile = new File(photoPath);
        if (backupFile.exists()) {
            if (!backupFile.delete()) {
                CpLog.logError(TAG, "resetProfileCacheData backupFile.delete failed : " + backupFile);
                return false;
            }
        }
        // clear followed by apply empties every key in this preferences file, not just one kind.
        editor.clear();
        editor.apply();
        return true;
    }

    /**
     * Returns the provider's count of deleted rows.
     */
    public final int deleteAllProfileData(Context context) {
        ContentResolver resolver = context.getContentResolver();
        return resolver.delete(profileDataUri, null, null);
    }

    /**
     * Keeps rows whose mimetype is name (index 1), email (3) or phone (4), deletes all others, and
     * returns the count deleted. A row with a null mimetype makes each != test unknown in SQL, so
     * it is not deleted.
     */
    public final int deleteUnlistedData(Context context) {
        ContentResolver resolver = context.getContentResolver();
        String[] mimeTypesToKeep = {(String)mimeTypes.get(1), 
            (String)mimeTypes.get(3), (String)mimeTypes.get(4)};
        return resolver.delete(profileDataUri,
                " mimetype != ? AND mimetype != ? AND mimetype != ? ", mimeTypesToKeep);
    }

    /**
     * Stores the Base64 form of the first photo row's data15 blob under key 3 as a one-field JSON
     * object, or removes key 3 when the raw contact has no photo row. Always returns true; on a
     * JSON error the trace is printed and an empty object "{}" is still stored.
     */
    public final boolean cachePhotoBlob(SQLiteDatabase db, long rawContactId) {
        StringBuilder queryBuilder = new StringBuilder();
        queryBuilder.append("SELECT DISTINCT _id, data1, data2, data3, data4, data5, data6, data7, data8, data9, data10, data11, data15, is_super_primary FROM view_data WHERE (mimetype = ?) AND (raw_contact_id = ?)");

        String[] queryParams = new String[]{(String)mimeTypes.get(0), String.valueOf(rawContactId)};
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(queryBuilder.toString(), queryParams);
            // A null cursor skips both branches, so key 3 keeps whatever it held before.
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    JSONObject json = new JSONObject();
                    try {
                        // Flag 0 is Base64.DEFAULT, which wraps the output with line breaks.
                        json.put("data15", Base64.encodeToString(cursor.getBlob(cursor.getColumnIndex("data15")), 0));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    editor.putString(ProfileCacheDataModel.getKey(3), json.toString());
                } else {
                    editor.remove(ProfileCacheDataModel.getKey(3));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        editor.apply();
        return true;
    }

    /**
     * Writes the single cached value for key type back as one row of mimeType for rawContactId. It
     * looks up the first existing row of that type, updates it by _id if there is one, and
     * otherwise inserts a new row. Columns data1 to data14 are copied from the cache, and data15
     * is not set. Returns false when nothing is cached for type, and true only when exactly one
     * row was inserted or updated.
     */
    public final boolean upsertSingleRow(Context context, SQLiteDatabase db, long rawContactId, String mimeType, int type) {
        // Zero stands for no existing row and selects the insert branch below.
        long dataId = 0;
        Cursor cursor = null;
        try {
            cursor = queryDataRows(db, rawContactId, mimeType);
            if (cursor != null) {
                cursor.moveToPosition(-1);
                // Only the first row's _id is kept; any further rows of the same MIME type are
                // left unchanged.
                if (cursor.moveToNext()) {
                    dataId = cursor.getLong(0);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // type here is a cache key, not a mimeTypes index; refreshAllCache passes the key that
        // matches each MIME type.
        Optional<ProfileCacheData> optionalProfileData = ProfileCacheDataModel.getInstance().getProfile(type);

        if (optionalProfileData.isPresent()) {
            ContentValues values = new ContentValues();
            String string1 = optionalProfileData.get().getValueByColumn("data1");
            String string2 = optionalProfileData.get().getValueByColumn("data2");
            String string3 = optionalProfileData.get().getValueByColumn("data3");
            String string4 = optionalProfileData.get().getValueByColumn("data4");
            String string5 = optionalProfileData.get().getValueByColumn("data5");
            String string6 = optionalProfileData.get().getValueByColumn("data6");
            String string7 = optionalProfileData.get().getValueByColumn("data7");
            String string8 = optionalProfileData.get().getValueByColumn("data8");
            String string9 = optionalProfileData.get().getValueByColumn("data9");
            String string10 = optionalProfileData.get().getValueByColumn("data10");
            String string11 = optionalProfileData.get().getValueByColumn("data11");
            String string12 = optionalProfileData.get().getValueByColumn("data12");
            String string13 = optionalProfileData.get().getValueByColumn("data13");
            String string14 = optionalProfileData.get().getValueByColumn("data14");

            values.put("data1", string1);
            values.put("data2", string2);
            values.put("data3", string3);
            values.put("data4", string4);
            values.put("data5", string5);
            values.put("data6", string6);
            values.put("data7", string7);
            values.put("data8", string8);
            values.put("data9", string9);
            values.put("data10", string10);
            values.put("data11", string11);
            values.put("data12", string12);
            values.put("data13", string13);
            values.put("data14", string14);
            values.put("mimetype", mimeType);
            values.put("raw_contact_id", rawContactId);
            ContentResolver resolver = context.getContentResolver();
            // Example: with no name row yet, insert returns a URI and affectedRows is 1; with an
            // existing row whose _id is 42, the update selection is "_id=42" and the call succeeds
            // when one row changes.
            int affectedRows = dataId == 0 ? ((resolver.insert(profileDataUri, values) != null) ? 1 : 0) : resolver.update(profileDataUri, values, "_id=" + dataId, null);
            return affectedRows == 1;
        }
        return false;
    }

    /**
     * Restores the cache into the profile data rows of the first matching phone-account raw
     * contact. Single-valued kinds go through upsertSingleRow and multi-valued kinds through
     * insertMissingRows, each pairing a MIME type index with its cache key, such as index 11 with
     * key 13 and index 9 with key 11. The result of each call is discarded, so one failing kind
     * does not stop the rest.
     */
    public final void refreshAllCache(Context context, SQLiteDatabase db) {
        long contactsRowId = 0;
        String photoId = null;
        Cursor contactsCursor = db.rawQuery("SELECT raw_contacts._id, raw_contacts.display_name, raw_contacts.display_name_alt, photo_id FROM raw_contacts JOIN view_contacts ON (contact_id = view_contacts._id) JOIN accounts ON (raw_contacts.account_id = accounts._id) WHERE account_type = 'vnd.sec.contact.phone' AND deleted IS 0", null);
        try {
            // If no raw contact matches, contactsRowId stays 0 and every step below still runs
            // with raw contact id 0.
            if (contactsCursor != null && contactsCursor.moveToFirst()) {
                contactsRowId = contactsCursor.getLong(0);
                photoId = contactsCursor.getString(3);
            }
        } finally {
            if (contactsCursor != null) {
                contactsCursor.close();
            }
        }
        // The photo comes first, copied from the backup file that saveDisplayPhoto wrote during an
        // earlier refresh.
        backupPhoto(context, db, contactsRowId, photoId);
        upsertSingleRow(context, db, contactsRowId, (String)mimeTypes.get(2), 6);
        upsertSingleRow(context, db, contactsRowId, (String)mimeTypes.get(1), 1);
        upsertSingleRow(context, db, contactsRowId, (String)mimeTypes.get(11), 13);
        upsertSingleRow(context, db, contactsRowId, (String)mimeTypes.get(6), 8);
        upsertSingleRow(context, db, contactsRowId, (String)mimeTypes.get(8), 10);
        upsertSingleRow(context, db, contactsRowId, (String)mimeTypes.get(7), 9);

        // Multi-valued kinds are only added to, never updated, so rows that survived
        // deleteUnlistedData are matched rather than duplicated.
        insertMissingRows(context, db, contactsRowId, (String)mimeTypes.get(9), 11);
        insertMissingRows(context, db, contactsRowId, (String)mimeTypes.get(4), 4);
        insertMissingRows(context, db, contactsRowId, (String)mimeTypes.get(3), 5);
        insertMissingRows(context, db, contactsRowId, (String)mimeTypes.get(10), 12);
        insertMissingRows(context, db, contactsRowId, (String)mimeTypes.get(5), 7);
    }

    /**
     * For multi-valued keys only (4, 5, 7, 11, 12), inserts each cached item whose data1 and data2
     * pair is not already among the raw contact's rows of dataType. Only data1, data2,
     * raw_contact_id and mimetype are written. Returns false for any other key, when nothing is
     * cached, or at the first failed insert, which leaves earlier inserts in place.
     */
    public final boolean insertMissingRows(Context context, SQLiteDatabase db, long rawContactId, String dataType, int type) {
        ContentResolver resolver = context.getContentResolver();

        List profileData;
        switch (type) {
            case 4:
            case 5:
            case 7:
            case 11:
            case 12:
                profileData = ProfileCacheDataModel.getInstance().getProfiles(type);
                if (profileData == null) {
                    return false;
                }
                Cursor cursor = null;
                try {
                    cursor = queryDataRows(db, rawContactId, dataType);
                    if (cursor != null) {
                        cursor.moveToPosition(-1);
                        for (ProfileCacheData profileDataItem : (List<ProfileCacheData>) profileData) {
                            boolean isPresent = false;
                            // The cursor is rewound for each cached item, so every item is
                            // compared against all rows that existed when the query ran.
                            cursor.moveToPosition(-1);
                            while (cursor.moveToNext()) {
                                String data1 = cursor.getString(1);
                                String data2 = cursor.getString(2);
                                // Columns 1 and 2 are data1 and data2, following the SELECT order
                                // in queryDataRows. TextUtils.equals counts two nulls as equal.
                                // Example: a cached item {data1: "555", data2: "2"} matches an
                                // existing row with those same two values and is skipped.
                                if (TextUtils.equals(data1, profileDataItem.getValueByColumn("data1")) && TextUtils.equals(data2, profileDataItem.getValueByColumn("data2"))) {
                                    isPresent = true;
                                    break;
                                }
                            }

                            if (!isPresent) {
                                ContentValues values = new ContentValues();
                                values.put("data1", profileDataItem.getValueByColumn("data1"));
                                values.put("data2", profileDataItem.getValueByColumn("data2"));
                                values.put("raw_contact_id", rawContactId);
                                values.put("mimetype", dataType);

                                Uri uri = resolver.insert(profileDataUri, values);
                                if (uri == null) {
                                    return false;
                                }
                            }
                        }
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                return true;
        }
        return false;
    }

    /**
     * Copies the backup photo file into the raw contact's display photo. It returns true whatever
     * the copy reports.
     */
    public final boolean backupPhoto(Context context, SQLiteDatabase db, long rawContactId, String photoId) {
        String photoPath = getBackupPhotoPath(context);
        // buildPhotoUri inspects the same backup file to decide whether to add the
        // isCompress=false parameter.
        copyFileToUri(context, photoPath, buildPhotoUri(rawContactId, photoPath));
        return true;
    }

    /**
     * Queues the work with code 0; the processTask override created in initialize later passes it
     * to handleTask.
     */
    public void scheduleTask(Context context, SQLiteDatabase db, int type) {
        taskScheduler.addTask(0, new DatabaseArg(context, db, type));
    }

    /**
     * Rebuilds every cache key from the database. The raw contact id returned by cachePhoneContact
     * drives every later step, so that call must come first; when no contact is found, the later
     * steps run with id 0.
     */
    public final void refreshCache(SQLiteDatabase db, Context context) {
        long rawId = cachePhoneContact(db, context);

        // The display photo is saved to the backup file before the photo row's blob is cached;
        // both read the same raw contact.
        saveDisplayPhoto(context, rawId);
        cachePhotoBlob(db, rawId);

        // These ids are mimeTypes indexes 1 to 11. Index 0 (photo) is covered by cachePhotoBlob
        // above, and index 12 is not refreshed here.
        refreshType(db, rawId, 1);
        refreshType(db, rawId, 2);
        refreshType(db, rawId, 3);
        refreshType(db, rawId, 4);
        refreshType(db, rawId, 5);
        refreshType(db, rawId, 6);
        refreshType(db, rawId, 7);
        refreshType(db, rawId, 8);
        refreshType(db, rawId, 9);
        refreshType(db, rawId, 10);
        refreshType(db, rawId, 11);
    }

    /**
     * Queries every row of mimeTypes[typeId] for rawId and stores the result under the key that
     * mapTypeIndex returns. Example: typeId 4 maps to key 4 and goes to cacheMultipleRows, while
     * typeId 6 maps to key 8 and goes to cacheSingleRow. Returns false only when the chosen cache
     * step meets a JSON error.
     */
    public final boolean refreshType(SQLiteDatabase db, long rawId, int typeId) {
        StringBuilder queryBuilder = new StringBuilder();
        queryBuilder.append("SELECT DISTINCT _id, data1, data2, data3, data4, data5, data6, data7, data8, data9, data10, data11, data12, data13, data15, is_primary, is_super_primary FROM view_data WHERE (mimetype = ?) AND (raw_contact_id = ?)");

        String[] queryParams = {(String)mimeTypes.get(typeId), String.valueOf(rawId)};
        
        // Converts a mimeTypes index into a cache key: index 2 (emergency_info) becomes key 6,
        // index 9 (contact_event) becomes key 11. Any other key, such as -1,
        // leaves the cache unchanged and returns true.
        int cacheIndex = mapTypeIndex(typeId);
        switch (cacheIndex) {
            case 1:
            case 6:
            case 8:
            case 9:
            case 10:
            case 13:
                if (!cacheSingleRow(db, queryBuilder, queryParams, cacheIndex))
                    return false;
                break;
            case 4:
            case 5:
            case 7:
            case 11:
            case 12:
                if (!cacheMultipleRows(db, queryBuilder, queryParams, cacheIndex))
                    return false;
                break;
        }
        return true;
    }

    /**
     * Example: index 3 returns 5, index 11 returns 13, and 12 or any other value not listed
     * returns -1. Index 0 returns 2, a key that refreshType's switch does not handle.
     */
    public final int mapTypeIndex(int index) {
        switch (index) {
            case 2:
                return 6;
            case 1:
                return 1;
            case 0:
                return 2;
            case 3:
                return 5;
            case 4:
                return 4;
            case 5:
                return 7;
            case 6:
                return 8;
            case 7:
                return 9;
            case 8:
                return 10;
            case 9:
                return 11;
            case 10:
                return 12;
            case 11:
                return 13;
        }
        return -1;
    }

    /**
     * Stores data1 to data13 of the first matching row as one JSON object under key infoType, or
     * removes the key when there are no rows. Null columns are left out, because JSONObject.put
     * with a null value removes the name. On a JSON error it returns false without putting or
     * removing the key.
     */
    public final boolean cacheSingleRow(SQLiteDatabase db, StringBuilder queryBuilder, String[] queryParams, int infoType) {
        // CHECKSTYLE IGNORE THIS METHOD
        try (Cursor cursor = db.rawQuery(queryBuilder.toString(), queryParams)) {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("data1",  cursor.getString(cursor.getColumnIndex("data1"))); 
                        json.put("data2",  cursor.getString(cursor.getColumnIndex("data2"))); 
                        json.put("data3",  cursor.getString(cursor.getColumnIndex("data3"))); 
                        json.put("data4",  cursor.getString(cursor.getColumnIndex("data4"))); 
                        json.put("data5",  cursor.getString(cursor.getColumnIndex("data5"))); 
                        json.put("data6",  cursor.getString(cursor.getColumnIndex("data6"))); 
                        json.put("data7",  cursor.getString(cursor.getColumnIndex("data7"))); 
                        json.put("data8",  cursor.getString(cursor.getColumnIndex("data8"))); 
                        json.put("data9",  cursor.getString(cursor.getColumnIndex("data9"))); 
                        json.put("data10", cursor.getString(cursor.getColumnIndex("data10"))); 
                        json.put("data11", cursor.getString(cursor.getColumnIndex("data11")));
                        json.put("data12", cursor.getString(cursor.getColumnIndex("data12"))); 
                        json.put("data13", cursor.getString(cursor.getColumnIndex("data13"))); 
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return false;
                    }
                    editor.putString(ProfileCacheDataModel.getKey(infoType), json.toString());
                } else {
                    editor.remove(ProfileCacheDataModel.getKey(infoType));
                }
            }
            // apply runs even when the cursor is null, in which case it commits only edits staged
            // by earlier calls.
            editor.apply();
        }
        return true;
    }

    /**
     * Finds the first non-deleted raw contact of the phone account type, stores its display_name
     * and display_name_alt under key 0, and returns its _id. When there is none, key 0 is removed
     * and 0 is returned; a JSON error also returns 0.
     */
    public final long cachePhoneContact(SQLiteDatabase db, Context context) {
        long rawId = 0;
        try (Cursor cursor = db.rawQuery("SELECT raw_contacts._id, raw_contacts.display_name, raw_contacts.display_name_alt, photo_id FROM raw_contacts JOIN view_contacts ON (contact_id = view_contacts._id) JOIN accounts ON (raw_contacts.account_id = accounts._id) WHERE account_type = 'vnd.sec.contact.phone' AND deleted IS 0", null)) {
            if (cursor != null && cursor.moveToFirst()) {
                JSONObject json = new JSONObject();
                rawId = cursor.getLong(0);
                json.put("display_name",  cursor.getString(cursor.getColumnIndex("display_name")));
                json.put("display_name_alt",  cursor.getString(cursor.getColumnIndex("display_name_alt")));
                editor.putString(ProfileCacheDataModel.getKey(0), json.toString());
            } else {
                editor.remove(ProfileCacheDataModel.getKey(0));
            }
            editor.apply();
        } catch (JSONException e) {
            e.printStackTrace();
            return 0L;
        }
        return rawId;
    }

    /**
     * Stores every matching row as one element of a JSON array under key infoType, keeping data1
     * to data10 and the is_primary and is_super_primary flags, or removes the key when there are
     * no rows. Column indexes are looked up once, before the loop. Example: two phone rows give an
     * array of two objects, each carrying its flags as strings such as "1".
     */
    public final boolean cacheMultipleRows(SQLiteDatabase db, StringBuilder queryBuilder, String[] queryParams, int infoType) {
        // CHECKSTYLE IGNORE THIS METHOD
        try (Cursor cursor = db.rawQuery(queryBuilder.toString(), queryParams)) {
            if (cursor != null) {
                int data1Index = cursor.getColumnIndex("data1");
                int data2Index = cursor.getColumnIndex("data2");
                int data3Index = cursor.getColumnIndex("data3");
                int data4Index = cursor.getColumnIndex("data4");
                int data5Index = cursor.getColumnIndex("data5");
                int data6Index = cursor.getColumnIndex("data6");
                int data7Index = cursor.getColumnIndex("data7");
                int data8Index = cursor.getColumnIndex("data8");
                int data9Index = cursor.getColumnIndex("data9");
                int data10Index = cursor.getColumnIndex("data10");
                int dataPrimaryIndex = cursor.getColumnIndex("is_primary");
                int dataSuperPrimaryIndex = cursor.getColumnIndex("is_super_primary");
                if (cursor.moveToFirst()) {
                    JSONArray profileJsonArray = new JSONArray();
                    do {
                        JSONObject json = new JSONObject();
                        try {
                            json.put("data1", cursor.getString(data1Index));
                            json.put("data2", cursor.getString(data2Index));
                            json.put("data3", cursor.getString(data3Index));
                            json.put("data4", cursor.getString(data4Index));
                            json.put("data5", cursor.getString(data5Index));
                            json.put("data6", cursor.getString(data6Index));
                            json.put("data7", cursor.getString(data7Index));
                            json.put("data8", cursor.getString(data8Index));
                            json.put("data9", cursor.getString(data9Index));
                            json.put("data10", cursor.getString(data10Index));
                            json.put("is_primary",  cursor.getString(dataPrimaryIndex));
                            json.put("is_super_primary",  cursor.getString(dataSuperPrimaryIndex));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A JSON error returns false before the array is stored, leaving the
                            // key as it was.
                            return false;
                        }
                        profileJsonArray.put(json);
                    } while (cursor.moveToNext());
                    // The whole array replaces the stored value, so rows deleted from the database
                    // also drop out of the cache.
                    editor.putString(ProfileCacheDataModel.getKey(infoType), profileJsonArray.toString());
                } else {
                    editor.remove(ProfileCacheDataModel.getKey(infoType));
                }
            }
            editor.apply();
        }
        return true;
    }

    /**
     * Copies the raw contact's display photo into the backup file, returning false when the
     * provider gives no descriptor or the copy fails.
     */
    public final boolean saveDisplayPhoto(Context context, long rawId) {
        Uri photoUri = Uri.withAppendedPath(ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, (long)rawId), "display_photo");
        return copyUriToFile(context, getBackupPhotoPath(context), photoUri);
    }

    /**
     * Returns true when the file's first three bytes read as "GIF" in any letter case; a null
     * path, an empty file or a read error gives false.
     */
    public boolean isGifFile(String path) {
        boolean ret = false;
        if (path == null) {
            return ret;
        }
        File file = new File(path);
        try (FileInputStream fis = new FileInputStream(file)) {
            // A file shorter than three bytes leaves zero bytes at the end of the buffer, so the
            // header cannot equal "GIF".
            byte[] read = new byte[3];
            if (fis.read(read) == -1) {
                CpLog.logError(TAG, "agif read fail: " + file);
            } else {
                ret = isGif(new String(read, 0, read.length, StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            CpLog.logException(TAG, "Failed to read photo header: " + file + " because: " + e, e);
        }
        return ret;
    }

    /**
     * Streams the file at path into uri, opened read-write, 16 KB at a time. Returns true when the
     * provider gives no descriptor; IO errors, including a missing source file, are logged and
     * give false.
     */
    public final boolean copyFileToUri(Context context, String path, Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        FileOutputStream outputStream = null;
        try (/* CHECKSTYLE IGNORE */
            AssetFileDescriptor af = resolver.openAssetFileDescriptor(uri, "rw");) {
            // No descriptor means there is nothing to write to, and this is reported as success
            // rather than failure.
            if (af == null) {
                return true;
            }
            try {
                /* CHECKSTYLE IGNORE */
                outputStream = af.createOutputStream();
                try (FileInputStream inputStream = new FileInputStream(path);) {
                    byte[] buffer = new byte[16384];
                    int total = 0;

                    int n;
                    while ((n = inputStream.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, n);
                        total += n;
                    }

                    // total is used only for this log line.
                    CpLog.logDebug(TAG, "Wrote " + total + " bytes for photo " + path);
                }
            } finally {
                if (outputStream != null) {
                    outputStream.close();
                }
            }

            return true;
        } catch(/* CHECKSTYLE IGNORE */
                IOException e) {
            CpLog.logError(TAG, "Failed to write photo: " + path + " because: " + e);
            return false;
        }
    }

    /**
     * Streams uri into the file at path, replacing its contents, and returns true once the copy
     * completes. Returns false when there is no descriptor or an IO error occurs.
     */
    public final boolean copyUriToFile(Context context, String path, Uri uri) {
        File file = new File(path);
        ContentResolver resolver = context.getContentResolver();
        try (AssetFileDescriptor af = resolver.openAssetFileDescriptor(uri, "r");){
            if (af == null) {
                return false;
            }
            try (FileInputStream inputStream = af.createInputStream();
                /* CHECKSTYLE IGNORE */
                FileOutputStream outputStream = new FileOutputStream(file);) {
                byte[] buffer = new byte[16384];
                int total = 0;
                int n;
                while ((n = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, n);
                    total += n;
                }

                CpLog.logInfo(TAG, "Wrote " + total + " bytes for photo " + file);
            }

            return true;
        } catch(/* CHECKSTYLE IGNORE */
                IOException e) {
            CpLog.logError(TAG, "Failed to write photo: " + file + " because: " + e);
            return false;
        }
    }

    /**
     * Returns an open cursor over the raw contact's rows of mimeType, which the caller must close.
     * Column 0 is _id, and columns 1 and 2 are data1 and data2, which upsertSingleRow and
     * insertMissingRows read by position.
     */
    public final Cursor queryDataRows(SQLiteDatabase db, long rawContactId, String mimeType) {
        StringBuilder queryBuilder = new StringBuilder()
                .append("SELECT DISTINCT _id, data1, data2, data3, data4, data5, data6, data7, data8, data9, data10, data11, data15, is_super_primary FROM view_data WHERE (mimetype = ?) AND (raw_contact_id = ?)");
        String[] queryParams = {mimeType, String.valueOf(rawContactId)};
        return db.rawQuery(queryBuilder.toString(), queryParams);
    }

    /**
     * Builds the raw contact's display_photo URI and adds isCompress=false when the source file is
     * a GIF or the path is empty. Example: raw contact 7 with a GIF backup gives the
     * raw_contacts/7/display_photo URI with ?isCompress=false appended.
     */
    public final Uri buildPhotoUri(long rawContactId, String path) {
        Uri photoUri = Uri.withAppendedPath(ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, (long)rawContactId), "display_photo");

        // An empty path is treated the same as a GIF, so no compression is requested.
        boolean isGif = TextUtils.isEmpty(path) ? true : isGifFile(path);
        if (isGif) {
            photoUri = photoUri.buildUpon().appendQueryParameter("isCompress", "false").build();
        }

        return photoUri;
    }

    /**
     * Returns cacheDir/backup_profile/backup_profile_photo, creating the directory on each call so
     * the file can be written.
     */
    public static String getBackupPhotoPath(Context context) {
        String filesPath = context.getCacheDir() + "/backup_profile";
        new File(filesPath).mkdirs();
        return (filesPath + "/backup_profile_photo");
    }

    /**
     * True only for a non-empty header equal to "GIF" ignoring case; a longer header such as
     * "GIF8" does not match.
     */
    public static boolean isGif(String header) {
        boolean ret = false;
        if ((TextUtils.isEmpty(header) == false)
                    && ("GIF".equalsIgnoreCase(header))) {
            ret = true;
        }
        return ret;
    }

    /**
     * Returns true when some cached item holds, for every key in contentValues, the same string
     * value. Values are compared through String.valueOf, so a null value matches only a cached
     * "null" string. Empty contentValues never match, because isMatching then starts as false.
     */
    public static boolean containsMatchingProfile(ContentValues contentValues, List<ProfileCacheData> profileDataArray) {
        Set<Map.Entry<String, Object>> valueSet = contentValues.valueSet();
        for (ProfileCacheData item : profileDataArray) {
            boolean isMatching = valueSet.size() > 0;
            for (Map.Entry<String, Object> entry : valueSet) {
                String contentKey = entry.getKey().toString();
                String contentValue = String.valueOf(entry.getValue());
                if (!contentValue.equals(item.getValueByColumn(contentKey))) {
                    isMatching = false;
                }
            }
            if (isMatching) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds contentValues to the cache entry named infoType. For multi-valued keys (4, 5, 7, 11,
     * 12) it appends a JSON object to the stored array unless an equal item is already cached; for
     * single-valued keys it replaces the stored object. Names that map to no handled key return
     * false.
     */
    public static boolean saveValues(ContentValues contentValues, String infoType) {
        int cacheIndex = ProfileCacheDataModel.getKeyIndex(infoType);
        List<ProfileCacheData> profileDataArray = null;
        Optional<ProfileCacheData> profileDataItem = null;
        // CHECKSTYLE IGNORE 4 LINES
        switch (cacheIndex) {
            case 0:
            case 1:
                profileDataItem = ProfileCacheDataModel.getInstance().getProfile(cacheIndex);
                break;
            case 6:
            case 8:
            case 9:
            case 10:
            case 13:
            case 14:
                profileDataItem = ProfileCacheDataModel.getInstance().getProfile(cacheIndex);
                break;
            case 4:
            case 5:
            case 7:
            case 11:
            case 12:
                profileDataArray = ProfileCacheDataModel.getInstance().getProfiles(cacheIndex);
                break;
            default:
                return false;
        }
        // If getProfiles returned null for a multi-valued key, neither branch runs and the method
        // returns false without saving anything.
        if (profileDataArray != null) {
            String jsonArray = ProfileCacheDataModel.getInstance().getString(cacheIndex);
            JSONObject contentJson = null;
            JSONArray infoTypeProfileItems = null;

            // A duplicate returns false, which callers can tell apart from a save only by this
            // result.
            if (containsMatchingProfile(contentValues, profileDataArray)) {
                return false;
            }
            contentJson = toJson(contentValues);
            if (contentJson == null) {
                return false;
            }
            try {
                // Example: a stored array [{"data1":"a"}] plus values {data1: "b"} becomes
                // [{"data1":"a"},{"data1":"b"}]; with nothing stored yet, a new one-element array
                // is written.
                if (jsonArray != null) {
                    infoTypeProfileItems = new JSONArray(jsonArray);
                } else {
                    infoTypeProfileItems = new JSONArray();
                }
                infoTypeProfileItems.put(contentJson);
                editor.putString(infoType, infoTypeProfileItems.toString());
                editor.apply();
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        } else if (profileDataItem != null) {
            return saveValuesAsJson(contentValues, infoType);
        }
        return false;
    }

    /**
     * Replaces the entry named infoType with contentValues as a JSON object of strings; returns
     * false only when toJson fails.
     */
    public static boolean saveValuesAsJson(ContentValues contentValues, String infoType) {
        JSONObject json = toJson(contentValues);

        if (json == null) {
            return false;
        }

        editor.putString(infoType, json.toString());
        editor.apply();
        return true;
    }

    /**
     * Removes the cached entry for key 1, 4 or 5 and returns how many items it held: 1 for a
     * present single value, or the list size for a list. Other keys, and entries holding nothing,
     * return 0 and leave the preferences unchanged.
     */
    public static int clearCachedType(String type, String selection, String[] selectionArgs) {
        int cleared = 0;
        int cacheIndex = ProfileCacheDataModel.getKeyIndex(type);

        switch (cacheIndex) {
            case 1:
                Optional<ProfileCacheData> oldProfile = ProfileCacheDataModel.getInstance().getProfile(cacheIndex);
                if (oldProfile.isPresent()) {
                    cleared += 1;
                }
                break;
            case 4:
            case 5:
                List<ProfileCacheData> oldProfiles = ProfileCacheDataModel.getInstance().getProfiles(cacheIndex);
                if (oldProfiles != null) {
                    cleared = oldProfiles.size();
                }
                break;
            default:
                return cleared;
        }

        // The removal and apply run only when something was counted, so an empty entry causes no
        // write.
        if (cleared > 0) {
            editor.remove(ProfileCacheDataModel.getKey(cacheIndex));
            editor.apply();
        }
        return cleared;
    }

    /**
     * Converts each entry to a string property, so numbers become text and a null value becomes
     * the string "null". Returns null on a null key or a JSON error.
     */
    public static JSONObject toJson(ContentValues contentValues) {
        JSONObject json = new JSONObject();
        Set<Map.Entry<String, Object>> valueSet = contentValues.valueSet();

        for (Map.Entry<String, Object> entry : valueSet) {
            String property = null;
            if (entry.getKey() != null) {
                property = entry.getKey().toString();
            }
            else {
               return null;
            }
            Object value = entry.getValue();
            try {
                json.put(property, String.valueOf(value));
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return json;
    }

    /**
     * The setters lock the class, which is a different monitor from the editor lock that
     * handleTask takes.
     */
    public static synchronized void setPreferences(SharedPreferences prefs) {
        preferences = prefs;
    }

    public static synchronized void setEditor(SharedPreferences.Editor ed) {
        editor = ed;
    }

    /**
     * Must run before any other use: it opens the private preferences file (mode 0), creates the
     * shared editor, and builds the scheduler whose processTask forwards every queued task to
     * handleTask. Calling it again replaces the editor and the scheduler.
     */
    public void initialize(Context context) {
        setPreferences(context.getSharedPreferences("profile_cache_preferences", 0));
        setEditor(preferences.edit());
        taskScheduler = new SecContactsDataTaskScheduler(TAG) {
            @Override
            public void processTask(int code, Object arg) {
                ProfileCacheDataUpdater.this.handleTask(code, (DatabaseArg)arg);
            }
        };
    }

    /**
     * Bundles what handleTask needs for one task; type selects the action described on handleTask.
     */
    @VisibleForTesting
    public static class DatabaseArg {
        public final Context context;
        public final SQLiteDatabase database;
        public final int type;

        public DatabaseArg(Context context, SQLiteDatabase database, int type) {
            this.context = context;
            this.database = database;
            this.type = type;
        }
    }
}
