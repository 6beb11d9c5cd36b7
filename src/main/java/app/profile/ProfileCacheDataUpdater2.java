/*
 * Keeps the device's own profile contact in step with a preferences cache so it can be written
 * back later. saveProfileToCache finds the first non-deleted raw contact of account type
 * 'vnd.sec.contact.phone'. It stores that contact's names, photo blob and per-mime-type rows as
 * JSON strings through the static editor, using cacheDataRows for the rows, and copies its display
 * photo into a file in the cache directory. restoreProfile goes the other way: it streams that
 * file into the display photo and turns cached entries back into provider rows via updateDataRow
 * and insertMissingDataRows against profileDataUri. addProfileEntry, removeCachedEntries and
 * resetProfileCacheData edit the cache directly, and every cache write goes through editor, so it
 * must be assigned before any of them runs.
 */
package app.profile;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.calllog.log.AppLog;
import util.StringUtils;

public final class ProfileCacheDataUpdater2 {

    /**
     * Profile data table of the contacts provider; every row insert and update made during a
     * restore goes to this URI, and the raw contact is chosen by the raw_contact_id in the values,
     * not by the URI.
     */
    public static final Uri profileDataUri;
    /**
     * Shared editor for every cache write and removal; being static, all instances and static
     * methods write through the same editor, and each change is followed by apply(), which commits
     * asynchronously.
     */
    public static SharedPreferences.Editor editor;
    /**
     * Mime types addressed by position: cacheDataRows maps positions 0–11 to cache key indexes,
     * and restoreProfile picks entries by position and pairs them with those same key indexes.
     * Position 12 has no mapping in cacheDataRows, so it is never cached there.
     */
    public final List<String> photoMimeTypes = Arrays.asList(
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
            "vnd.sec.cursor.item/tag");
    public ProfileCacheDataUpdater updater;

    static {
        profileDataUri = Uri.parse("content://com.android.contacts/profile/data");
    }

    /**
     * Drops the cached value for a mime type and returns how many entries it held. The key index
     * is the mime type's position in ProfileCacheDataModel.profileKeys; only indexes 1, 4 and 5
     * are handled, and any other index, including -1 for an unknown mime type, returns 0 without
     * touching the cache.
     */
    public static int removeCachedEntries(String mimeType) {
        int idx = ProfileCacheDataModel.profileKeys.indexOf(mimeType);
        int removeCount;
        switch (idx) {
            case 1: {
                // A single cached object counts as one entry: a stored object gives 1, nothing
                // stored gives 0.
                removeCount = ProfileCacheDataModel.readProfileObject(idx).isPresent() ? 1 : 0;
                break;
            }
            case 4:
            case 5: {
                // List keys count every stored element, so a list of three entries returns 3 and
                // the whole key is removed.
                ArrayList list = ProfileCacheDataModel.readProfileList(idx);
                if (list != null) {
                    removeCount = list.size();
                } else {
                    removeCount = 0;
                }
                break;
            }
            default: {
                return 0;
            }
        }
        // The key is removed only when something was counted, so an empty or absent value causes
        // no preference write.
        if (removeCount > 0) {
            editor.remove(ProfileCacheDataModel.getProfileKey(idx));
            editor.apply();
        }
        return removeCount;
    }

    /**
     * Returns the fixed path cacheDir/backup_profile/backup_profile_photo, creating the directory
     * along the way; the file itself is not created here.
     */
    public static String getBackupPhotoPath(Context context) {
        String directoryPath = context.getCacheDir() + "/backup_profile";
        File directory = new File(directoryPath);
        // mkdirs also returns false when the directory already exists, so this logs on later calls
        // too; the path is returned either way.
        if (!directory.mkdirs()) {
            AppLog.error("ProfileCacheDataUpdater", "mkdirs failed!");
        }
        return StringUtils.concat(directoryPath, "/backup_profile_photo");
    }

    /**
     * Turns each ContentValues entry into a JSON string property, so every value is stored as
     * text: {data1: "a", data2: 2} becomes {"data1":"a","data2":"2"}, and a null value becomes the
     * string "null". Returns null instead of a partial object when a key is null or a put fails,
     * and addProfileEntry treats that null as failure.
     */
    public static JSONObject contentValuesToJson(ContentValues contentValues) {
        Iterator<Map.Entry<String, Object>> iterator = contentValues.valueSet().iterator();
        JSONObject contentJson = new JSONObject();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            if (entry.getKey() == null) {
                return null;
            }
            String string = entry.getKey().toString();
            Object value = entry.getValue();
            try {
                contentJson.put(string, String.valueOf(value));
            }
            catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return contentJson;
    }

    /**
     * Deletes the backup photo first and clears every key in the editor's preferences only once
     * the file is gone. A missing file counts as already deleted; if an existing file cannot be
     * deleted, the preferences are kept and false is returned.
     */
    public static boolean resetProfileCacheData(Context context) {
        boolean result;
        String path = getBackupPhotoPath(context);
        File backupFile = new File(path);
        if (!backupFile.exists() || backupFile.delete()) {
            editor.clear();
            editor.apply();
            result = true;
        } else {
            AppLog.secureError("ProfileCacheDataUpdater", "resetProfileCacheData backupFile.delete failed : " + backupFile);
            result = false;
        }
        return result;
    }

    /**
     * Writes one cached object back as a provider row for raw contact l and mime type string,
     * reading cache key index n. It takes the first existing row's _id, copies data1–data14 plus
     * mimetype and raw_contact_id from the cache, and then inserts or updates. When nothing is
     * cached for n, it returns before touching the provider, so any existing row stays as it is.
     */
    public static void updateDataRow(Context context, SQLiteDatabase sQLiteDatabase, long l, String string, int n) {
        long l2;
        Cursor cursor = null;
        l2 = 0;
        try {
            cursor = sQLiteDatabase.rawQuery("SELECT DISTINCT _id, data1, data2, data3, data4, data5, data6, data7, data8, data9, data10, data11, data15, is_super_primary FROM view_data WHERE (mimetype = ?) AND (raw_contact_id = ?)", new String[]{string, String.valueOf(l)});
            if (cursor != null) {
                // Rewinding before moveToNext lands on the first row; only that row's _id is used,
                // even if several rows share the mime type.
                cursor.moveToPosition(-1);
                if (cursor.moveToNext()) {
                    l2 = cursor.getLong(0);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Optional optional = ProfileCacheDataModel.readProfileObject(n);
        if (!optional.isPresent()) {
            return;
        }
        ContentValues contentValues = new ContentValues();
        String data1 = ((ProfileData) optional.get()).getValue("data1");
        String data2 = ((ProfileData) optional.get()).getValue("data2");
        String data3 = ((ProfileData) optional.get()).getValue("data3");
        String data4 = ((ProfileData) optional.get()).getValue("data4");
        String data5 = ((ProfileData) optional.get()).getValue("data5");
        String data6 = ((ProfileData) optional.get()).getValue("data6");
        String data7 = ((ProfileData) optional.get()).getValue("data7");
        String data8 = ((ProfileData) optional.get()).getValue("data8");
        String data9 = ((ProfileData) optional.get()).getValue("data9");
        String data10 = ((ProfileData) optional.get()).getValue("data10");
        String data11 = ((ProfileData) optional.get()).getValue("data11");
        String data12 = ((ProfileData) optional.get()).getValue("data12");
        String data13 = ((ProfileData) optional.get()).getValue("data13");
        String data14 = ((ProfileData) optional.get()).getValue("data14");
        contentValues.put("data1", data1);
        contentValues.put("data2", data2);
        contentValues.put("data3", data3);
        contentValues.put("data4", data4);
        contentValues.put("data5", data5);
        contentValues.put("data6", data6);
        contentValues.put("data7", data7);
        contentValues.put("data8", data8);
        contentValues.put("data9", data9);
        contentValues.put("data10", data10);
        contentValues.put("data11", data11);
        contentValues.put("data12", data12);
        contentValues.put("data13", data13);
        contentValues.put("data14", data14);
        contentValues.put("mimetype", string);
        contentValues.put("raw_contact_id", Long.valueOf(l));
        ContentResolver contentResolver = context.getContentResolver();
        // An _id of 0 means no row was found, so the cached values become a new row; otherwise
        // only the found row is rewritten through an _id= selection.
        if (l2 == 0) {
            contentResolver.insert(profileDataUri, contentValues);
        } else {
            contentResolver.update(profileDataUri, contentValues, StringUtils.withPrefix(l2, "_id="), null);
        }
    }

    /**
     * Restores list-type cache entries (key indexes 4, 5, 7, 11, 12; any other n does nothing) by
     * inserting a row for each cached entry with no existing row of equal data1 and data2. New
     * rows get only data1 and data2, and existing rows are never updated or removed. Example: with
     * cached entries A and B where only A is already present, one insert happens, for B.
     */
    public static void insertMissingDataRows(Context context, SQLiteDatabase sQLiteDatabase, long l, String string, int n) {
        ContentResolver contentResolver = context.getContentResolver();
        if (n == 4 || n == 5 || n == 7 || n == 11 || n == 12) {
            ArrayList arrayList = ProfileCacheDataModel.readProfileList(n);
            if (arrayList == null) {
                return;
            }

            Cursor cursor = null;
            try {
                cursor = sQLiteDatabase.rawQuery("SELECT DISTINCT _id, data1, data2, data3, data4, data5, data6, data7, data8, data9, data10, data11, data15, is_super_primary FROM view_data WHERE (mimetype = ?) AND (raw_contact_id = ?)", new String[]{string, String.valueOf(l)});
                if (cursor != null) {
                    // The label lets a match found in the inner scan jump to the next cached entry
                    // without inserting.
                    nextEntry:
                    for (Object item : arrayList) {
                        ProfileData profileData = (ProfileData) item;
                        // search all existing rows for this cached entry
                        cursor.moveToPosition(-1);
                        while (cursor.moveToNext()) {
                            String cursorData1 = cursor.getString(1);
                            String cursorData2 = cursor.getString(2);
                            // TextUtils.equals treats two nulls as equal, so a cached entry
                            // without data1 matches an existing row whose data1 is null.
                            if (TextUtils.equals(cursorData1, profileData.getValue("data1"))
                                    && TextUtils.equals(cursorData2, profileData.getValue("data2"))) {
                                continue nextEntry;
                            }
                        }
                        ContentValues row = new ContentValues();
                        row.put("data1", profileData.getValue("data1"));
                        row.put("data2", profileData.getValue("data2"));
                        row.put("raw_contact_id", Long.valueOf(l));
                        row.put("mimetype", string);
                        // stop inserting once an insert fails
                        if (contentResolver.insert(profileDataUri, row) == null) {
                            // Entries after a failed insert are not attempted; nothing is retried
                            // or reported to the caller.
                            break;
                        }
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Adds the given values to the cache and reports whether anything was written; the preference
     * key written is the mime type string itself. List keys (indexes 4, 5, 7, 11, 12 in
     * profileKeys) get the values appended as a new JSON element unless an equal entry exists.
     * Object keys (0, 1, 6, 8, 9, 10, 13) have the values stored as the whole object as long as
     * readProfileObject returns an Optional. Any other index, including -1 for an unknown mime
     * type, returns false, as does a list key whose list reads as null.
     */
    public static boolean addProfileEntry(ContentValues contentValues, String string) {
        boolean success;
        ArrayList arrayList;
        Optional optional;
        int n = ProfileCacheDataModel.profileKeys.indexOf(string);
        switch (n) {
            case 4:
            case 5:
            case 7:
            case 11:
            case 12:
            {
                arrayList = ProfileCacheDataModel.readProfileList(n);
                optional = null;
                break;
            }
            case 6:
            case 8:
            case 9:
            case 10:
            case 13:
            case 14:{
                arrayList = null;
                optional = ProfileCacheDataModel.readProfileObject(n);
                break;
            }
            case 0:
            case 1:{
                optional = ProfileCacheDataModel.readProfileObject(n);
                arrayList = null;
                break;
            }
            default:{
                arrayList = null;
                optional = null;
            }
        }
        if (arrayList != null) {
            String[] cachedValue = new String[1];
            // Puts the raw stored JSON text for key n into cachedValue[0], which stays null when
            // there is no cached profile; the new element is appended to that text, not to the
            // parsed list.
            ProfileCacheDataModel.cachedProfile.ifPresent(new PreferenceStringReader(cachedValue, n, 0));
            String profileData = cachedValue[0];
            Set<Map.Entry<String, Object>> set = contentValues.valueSet();
            boolean found = false;
            for (Object item : arrayList) {
                ProfileData profileData2 = (ProfileData) item;
                // an entry matches only if it holds every given value
                boolean matches = !set.isEmpty();
                // Every given key must equal the entry's value as text. Example: values {data1:
                // "5"} match an entry whose data1 is "5", whatever its other fields, so the values
                // count as a duplicate and nothing is written. An empty values set never matches.
                for (Map.Entry<String, Object> entry : set) {
                    String key = entry.getKey().toString();
                    if (!String.valueOf(entry.getValue()).equals(profileData2.getValue(key))) {
                        matches = false;
                    }
                }
                if (matches) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                try {
                    JSONObject contentJson = contentValuesToJson(contentValues);
                    if (contentJson == null) return false;
                    // With nothing stored yet the list starts empty, so the first add yields a
                    // one-element array.
                    JSONArray profileJsonArray = (profileData == null) ? new JSONArray() : new JSONArray(profileData);
                    profileJsonArray.put(contentJson);
                    editor.putString(string, profileJsonArray.toString());
                    editor.apply();
                    success = true;
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    success = false;
                }
            } else {
                // A duplicate returns false, the same result as a failure.
                success = false;
            }
            return success;
        } else if (optional != null) {
            // Object keys are overwritten wholesale: fields that are not in contentValues are
            // dropped from the stored object.
            JSONObject jsonObject2 = contentValuesToJson(contentValues);
            if (jsonObject2 == null) {
                success = false;
            } else {
                editor.putString(string, jsonObject2.toString());
                editor.apply();
                success = true;
            }
            return success;
        } else {
            return false;
        }
    }

    /**
     * Writes the cached profile back: first the backup photo into the profile raw contact's
     * display photo, then single-value keys via updateDataRow and list keys via
     * insertMissingDataRows. Each position/key pair used here matches the mapping cacheDataRows
     * applies when saving, e.g. position 2 with key 6 and position 3 with key 5. If no profile raw
     * contact is found, l stays 0 and every write targets raw contact 0.
     */
    public final void restoreProfile(Context context, SQLiteDatabase sQLiteDatabase) {
        long l = 0;
        try (Cursor cursor = sQLiteDatabase.rawQuery("SELECT raw_contacts._id, raw_contacts.display_name, raw_contacts.display_name_alt, photo_id FROM raw_contacts JOIN view_contacts ON (contact_id = view_contacts._id) JOIN accounts ON (raw_contacts.account_id = accounts._id) WHERE account_type = 'vnd.sec.contact.phone' AND deleted IS 0", null)) {
            // Only the first matching raw contact is used.
            if (cursor != null && cursor.moveToFirst()) {
                l = cursor.getLong(0);
                cursor.getString(3);
            }
        }
        String photoPath = getBackupPhotoPath(context);
        Uri uri = Uri.withAppendedPath(ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, l), "display_photo");
        // GIF photos are written without compression
        boolean compress;
        // getBackupPhotoPath always returns a non-empty path, so the else branch is not reached
        // from here.
        if (!TextUtils.isEmpty(photoPath)) {
            boolean isGif = false;
            if (photoPath != null) {
                File photoPathFile = new File(photoPath);
                try (FileInputStream inputStream = new FileInputStream(photoPathFile)) {
                    // Reads the first three bytes and compares them case-insensitively with "GIF".
                    // A short, empty or unreadable file leaves isGif false, so such a photo is
                    // sent without the no-compress flag.
                    byte[] bytes = new byte[3];
                    if (inputStream.read(bytes) == -1) {
                        AppLog.secureError(
                            "ProfileCacheDataUpdater",
                            "agif read fail: " + photoPathFile);
                    } else {
                        String entireFileHeader = new String(bytes, 0, 3, StandardCharsets.UTF_8);
                        isGif = !TextUtils.isEmpty(entireFileHeader) && "GIF".equalsIgnoreCase(entireFileHeader);
                    }
                } catch (IOException e) {
                    AppLog.errorWithThrowable("ProfileCacheDataUpdater", "Failed to read photo header: " + photoPathFile + " because: " + e, e);
                }
            }
            compress = !isGif;
        } else {
            compress = false;
        }
        if (!compress) {
            // The query parameter is the only way the no-compress choice reaches the provider.
            uri = uri.buildUpon().appendQueryParameter("isCompress", "false").build();
        }
        ContentResolver contentResolver = context.getContentResolver();
        // Opened read-write so the provider accepts the bytes. A missing backup file or a provider
        // error ends in the IOException catch and is logged, and the data-row restore below still
        // runs.
        try (AssetFileDescriptor assetFile = contentResolver.openAssetFileDescriptor(uri, "rw")) {
            if (assetFile != null) {
                try (FileOutputStream fileStream = assetFile.createOutputStream()) {
                    try (FileInputStream inputStream = new FileInputStream(photoPath)) {
                        // Copies in 16 KiB chunks until read returns -1 or 0; the total is used
                        // only for the log line.
                        byte[] buffer = new byte[16384];
                        int readBytes;
                        int totalBytes = 0;
                        while (true) {
                            int readValue = inputStream.read(buffer);
                            readBytes = readValue;
                            if (readValue <= 0) {
                                break;
                            }
                            fileStream.write(buffer, 0, readBytes);
                            totalBytes += readBytes;
                        }
                        AppLog.secureVerbose("ProfileCacheDataUpdater", "Wrote " + totalBytes + " bytes for photo " + photoPath);
                    }
                }
            }
        } catch (IOException e) {
            AppLog.secureError("ProfileCacheDataUpdater", "Failed to write photo: " + photoPath + " because: " + e);
        }
        // Single-value keys: the provider row for each mime type is inserted or rewritten from the
        // cached object.
        updateDataRow(context, sQLiteDatabase, l, photoMimeTypes.get(2), 6);
        updateDataRow(context, sQLiteDatabase, l, photoMimeTypes.get(1), 1);
        updateDataRow(context, sQLiteDatabase, l, photoMimeTypes.get(11), 13);
        updateDataRow(context, sQLiteDatabase, l, photoMimeTypes.get(6), 8);
        updateDataRow(context, sQLiteDatabase, l, photoMimeTypes.get(8), 10);
        updateDataRow(context, sQLiteDatabase, l, photoMimeTypes.get(7), 9);
        // List keys: only cached entries missing from the provider are added.
        insertMissingDataRows(context, sQLiteDatabase, l, photoMimeTypes.get(9), 11);
        insertMissingDataRows(context, sQLiteDatabase, l, photoMimeTypes.get(4), 4);
        insertMissingDataRows(context, sQLiteDatabase, l, photoMimeTypes.get(3), 5);
        insertMissingDataRows(context, sQLiteDatabase, l, photoMimeTypes.get(10), 12);
        insertMissingDataRows(context, sQLiteDatabase, l, photoMimeTypes.get(5), 7);
    }

    /**
     * Copies the profile raw contact into the cache: names under key 0, display photo bytes into
     * the backup file, the photo row's data15 blob as Base64 under key 3, then mime type positions
     * 1–11 via cacheDataRows. A key with no source row is removed, not kept. A JSONException while
     * storing the names leaves l at 0, so the photo and row steps then look up raw contact 0.
     */
    public final void saveProfileToCache(Context context, SQLiteDatabase sQLiteDatabase) {
        Cursor cursor = null;
        long l = 0L;
        try {
            long profileId;
            try (Cursor cursor2 = sQLiteDatabase.rawQuery("SELECT raw_contacts._id, raw_contacts.display_name, raw_contacts.display_name_alt, photo_id FROM raw_contacts JOIN view_contacts ON (contact_id = view_contacts._id) JOIN accounts ON (raw_contacts.account_id = accounts._id) WHERE account_type = 'vnd.sec.contact.phone' AND deleted IS 0", null)) {
                if (cursor2 != null && cursor2.moveToFirst()) {
                    JSONObject personalInfoJson = new JSONObject();
                    profileId = cursor2.getLong(0);
                    // Both names go into one JSON object under key 0; org.json drops a name whose
                    // value is null, so a missing alternative name is absent rather than stored.
                    personalInfoJson.put("display_name", cursor2.getString(cursor2.getColumnIndex("display_name")));
                    personalInfoJson.put("display_name_alt", cursor2.getString(cursor2.getColumnIndex("display_name_alt")));
                    editor.putString(ProfileCacheDataModel.getProfileKey(0), personalInfoJson.toString());
                } else {
                    editor.remove(ProfileCacheDataModel.getProfileKey(0));
                    profileId = 0L;
                }
                // apply runs after either branch, so both the put and the remove get committed.
                editor.apply();
            }
            l = profileId;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Uri uri = Uri.withAppendedPath(ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, l), "display_photo");
        String photoPath = getBackupPhotoPath(context);
        ContentResolver contentResolver = context.getContentResolver();
        File tempFile = new File(photoPath);
        // Opened read-only. If the contact has no display photo or the provider fails, the error
        // is logged and the backup file keeps whatever it held before.
        try (AssetFileDescriptor assetFile = contentResolver.openAssetFileDescriptor(uri, "r")) {
            if (assetFile != null) {
                try (FileInputStream photoStream = assetFile.createInputStream()) {
                    // The backup file is truncated and rewritten on each successful open.
                    try (FileOutputStream fos = new FileOutputStream(tempFile)) {
                        byte[] buf = new byte[16384];
                        int totalBytes = 0;
                        int nRead;
                        while ((nRead = photoStream.read(buf)) > 0) {
                            fos.write(buf, 0, nRead);
                            totalBytes += nRead;
                        }
                        AppLog.secureWarn("ProfileCacheDataUpdater", "Wrote " + totalBytes + " bytes for photo " + tempFile);
                    }
                }
            }
        } catch (IOException e) {
            AppLog.secureError("ProfileCacheDataUpdater", "Failed to write photo: " + tempFile + " because: " + e);
        }
        // Position 0 of photoMimeTypes selects the photo row.
        String[] where = new String[]{photoMimeTypes.get(0), String.valueOf(l)};
        try {
            cursor = sQLiteDatabase.rawQuery("SELECT DISTINCT _id, data1, data2, data3, data4, data5, data6, data7, data8, data9, data10, data11, data15, is_super_primary FROM view_data WHERE (mimetype = ?) AND (raw_contact_id = ?)", where);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    JSONObject pictureJson = new JSONObject();
                    try {
                        // Flag 0 is Base64.DEFAULT, which wraps long output with line breaks; that
                        // encoded text is what key 3 holds.
                        String b64Value = Base64.encodeToString(cursor.getBlob(cursor.getColumnIndex("data15")), 0);
                        pictureJson.put("data15", b64Value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    editor.putString(ProfileCacheDataModel.getProfileKey(3), pictureJson.toString());
                } else {
                    editor.remove(ProfileCacheDataModel.getProfileKey(3));
                }
            }
            // apply also runs when the cursor is null; nothing new is pending in that case.
            editor.apply();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Positions 1 to 11 cover every mapped mime type except the photo at position 0, which is
        // handled above.
        this.cacheDataRows(sQLiteDatabase, l, 1);
        this.cacheDataRows(sQLiteDatabase, l, 2);
        this.cacheDataRows(sQLiteDatabase, l, 3);
        this.cacheDataRows(sQLiteDatabase, l, 4);
        this.cacheDataRows(sQLiteDatabase, l, 5);
        this.cacheDataRows(sQLiteDatabase, l, 6);
        this.cacheDataRows(sQLiteDatabase, l, 7);
        this.cacheDataRows(sQLiteDatabase, l, 8);
        this.cacheDataRows(sQLiteDatabase, l, 9);
        this.cacheDataRows(sQLiteDatabase, l, 10);
        this.cacheDataRows(sQLiteDatabase, l, 11);
    }

    /**
     * Caches the rows of one mime type for raw contact j, with i being its position in
     * photoMimeTypes. The position is first turned into a cache key index. Single-value keys store
     * the first row's data1–data13 as one JSON object. List keys store every row's data1–data10
     * with is_primary and is_super_primary as a JSON array. When no row exists the key is removed,
     * and positions outside 0–11 return without querying.
     */
    public final void cacheDataRows(SQLiteDatabase sQLiteDatabase, long j, int i) {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT DISTINCT _id, data1, data2, data3, data4, data5, data6, data7, data8, data9, data10, data11, data12, data13, data15, is_primary, is_super_primary FROM view_data WHERE (mimetype = ?) AND (raw_contact_id = ?)");
        String[] strArr = new String[]{this.photoMimeTypes.get(i), String.valueOf(j)};
        // map the mime type index to the cache key index
        switch (i) {
            // Example: position 3 becomes key 5 and takes the list branch; position 2 becomes key
            // 6 and takes the single-object branch. Position 0 becomes key 2, which neither branch
            // handles, so that call writes nothing.
            case 0:
                i = 2;
                break;
            case 1:
                i = 1;
                break;
            case 2:
                i = 6;
                break;
            case 3:
                i = 5;
                break;
            case 4:
                i = 4;
                break;
            case 5:
                i = 7;
                break;
            case 6:
                i = 8;
                break;
            case 7:
                i = 9;
                break;
            case 8:
                i = 10;
                break;
            case 9:
                i = 11;
                break;
            case 10:
                i = 12;
                break;
            case 11:
                i = 13;
                break;
            default:
                i = -1;
                break;
        }
        // From here the key index alone decides the shape of the stored JSON.
        switch (i) {
            case 1:
            case 6:
            case 8:
            case 9:
            case 10:
            case 13:
                try (Cursor cursor3 = sQLiteDatabase.rawQuery(sb.toString(), strArr)) {
                    if (cursor3 != null) {
                        // Only the first row is kept even when several exist, and columns that are
                        // null are left out by org.json's put instead of being stored.
                        if (cursor3.moveToFirst()) {
                            JSONObject jSONObject = new JSONObject();
                            jSONObject.put("data1", cursor3.getString(cursor3.getColumnIndex("data1")));
                            jSONObject.put("data2", cursor3.getString(cursor3.getColumnIndex("data2")));
                            jSONObject.put("data3", cursor3.getString(cursor3.getColumnIndex("data3")));
                            jSONObject.put("data4", cursor3.getString(cursor3.getColumnIndex("data4")));
                            jSONObject.put("data5", cursor3.getString(cursor3.getColumnIndex("data5")));
                            jSONObject.put("data6", cursor3.getString(cursor3.getColumnIndex("data6")));
                            jSONObject.put("data7", cursor3.getString(cursor3.getColumnIndex("data7")));
                            jSONObject.put("data8", cursor3.getString(cursor3.getColumnIndex("data8")));
                            jSONObject.put("data9", cursor3.getString(cursor3.getColumnIndex("data9")));
                            jSONObject.put("data10", cursor3.getString(cursor3.getColumnIndex("data10")));
                            jSONObject.put("data11", cursor3.getString(cursor3.getColumnIndex("data11")));
                            jSONObject.put("data12", cursor3.getString(cursor3.getColumnIndex("data12")));
                            jSONObject.put("data13", cursor3.getString(cursor3.getColumnIndex("data13")));
                            editor.putString(ProfileCacheDataModel.getProfileKey(i), jSONObject.toString());
                        } else {
                            editor.remove(ProfileCacheDataModel.getProfileKey(i));
                        }
                    }
                    editor.apply();
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
            case 4:
            case 5:
            case 7:
            case 11:
            case 12:
                try (Cursor cursor2 = sQLiteDatabase.rawQuery(sb.toString(), strArr)) {
                    if (cursor2 != null) {
                        // Column indexes are looked up once, before the loop, rather than for
                        // every row.
                        int columnIndex = cursor2.getColumnIndex("data1");
                        int columnIndex2 = cursor2.getColumnIndex("data2");
                        int columnIndex3 = cursor2.getColumnIndex("data3");
                        int columnIndex4 = cursor2.getColumnIndex("data4");
                        int columnIndex5 = cursor2.getColumnIndex("data5");
                        int columnIndex6 = cursor2.getColumnIndex("data6");
                        int columnIndex7 = cursor2.getColumnIndex("data7");
                        int columnIndex8 = cursor2.getColumnIndex("data8");
                        int columnIndex9 = cursor2.getColumnIndex("data9");
                        int columnIndex10 = cursor2.getColumnIndex("data10");
                        int columnIndex11 = cursor2.getColumnIndex("is_primary");
                        int columnIndex12 = cursor2.getColumnIndex("is_super_primary");
                        if (cursor2.moveToFirst()) {
                            JSONArray jSONArray = new JSONArray();
                            // do/while, so the first row, already positioned by moveToFirst, is
                            // included.
                            do {
                                JSONObject jSONObject2 = new JSONObject();
                                jSONObject2.put("data1", cursor2.getString(columnIndex));
                                jSONObject2.put("data2", cursor2.getString(columnIndex2));
                                jSONObject2.put("data3", cursor2.getString(columnIndex3));
                                jSONObject2.put("data4", cursor2.getString(columnIndex4));
                                jSONObject2.put("data5", cursor2.getString(columnIndex5));
                                jSONObject2.put("data6", cursor2.getString(columnIndex6));
                                jSONObject2.put("data7", cursor2.getString(columnIndex7));
                                jSONObject2.put("data8", cursor2.getString(columnIndex8));
                                jSONObject2.put("data9", cursor2.getString(columnIndex9));
                                jSONObject2.put("data10", cursor2.getString(columnIndex10));
                                jSONObject2.put("is_primary", cursor2.getString(columnIndex11));
                                jSONObject2.put("is_super_primary", cursor2.getString(columnIndex12));
                                jSONArray.put(jSONObject2);
                            } while (cursor2.moveToNext());
                            // The whole array replaces the stored list, so rows deleted from the
                            // provider disappear from the cache too.
                            editor.putString(ProfileCacheDataModel.getProfileKey(i), jSONArray.toString());
                        } else {
                            editor.remove(ProfileCacheDataModel.getProfileKey(i));
                        }
                    }
                    editor.apply();
                    return;
                } catch (JSONException e2) {
                    e2.printStackTrace();
                    return;
                }
            default:
                return;
        }
    }
}
