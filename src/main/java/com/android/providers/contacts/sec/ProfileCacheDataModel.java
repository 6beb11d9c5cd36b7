/*
 * Reads cached profile data from the SharedPreferences file profile_cache_preferences, where each
 * entry is stored under a name from keys and every getter takes an index into that list. Values
 * are JSON text parsed into ProfileCacheData: a single object for getProfile and
 * getThumbnailProfile, an array for getProfiles. init must run before any read, because until then
 * preferences is empty and every getter finds no value; getCachePhotoFd also takes its path from
 * the context that init saves. All state is static, so the instance from getInstance holds none of
 * its own.
 */
package com.android.providers.contacts.sec;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.android.providers.contacts.util.sec.log.CpLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileCacheDataModel {
    public static Context context;
    public static Optional<SharedPreferences> preferences = Optional.empty();
    /**
     * Position in this list is the key index each getter takes, so reordering it changes which
     * stored entry an index reads; readThumbnailProfile hard-codes index 3, profile_thumbnail.
     */
    public static final List<String> keys = Arrays.asList("profile", "profile_name", "profile_photo", "profile_thumbnail", "phone", "email", "medical_info", "im", "nickname", "organization", "note", "contact_event", "website", "coreapp_statusmessage", "photo_id");

    public static ProfileCacheDataModel getInstance() {
        return LazyHolder.get();
    }

    public static String getKey(int keyIndex) {
        return keys.get(keyIndex);
    }

    public static int getKeyIndex(String key) {
        return keys.indexOf(key);
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE; the method modifier and the inner block lock the same class
     * object.
     */
    public static synchronized void init(Context appContext) {
        synchronized (ProfileCacheDataModel.class) {
            preferences = Optional.of(appContext.getSharedPreferences("profile_cache_preferences", 0));
            context = appContext;
        }
    }

    public String getString(int keyIndex) {
        // The one-element array lets the lambda hand a value back; it stays null when preferences
        // is empty or the key is absent.
        String[] value = new String[1];
        preferences.ifPresent(prefs -> readString(value, keyIndex, prefs));
        return value[0];
    }

    public Optional<ProfileCacheData> getProfile(int keyIndex) {
        String[] value = new String[1];
        preferences.ifPresent(prefs -> readProfile(value, keyIndex, prefs));
        Optional<ProfileCacheData> result = Optional.empty();
        // A missing or empty string and the empty object "{}" both give an empty Optional;
        // malformed JSON is printed and also gives an empty one.
        if (TextUtils.isEmpty(value[0]) || value[0].equals("{}")) {
            return result;
        }
        try {
            result = Optional.of(new ProfileCacheData(new JSONObject(value[0])));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public List<ProfileCacheData> getProfiles(int keyIndex) {
        List<ProfileCacheData> result = new ArrayList<>();
        String[] value = new String[1];
        preferences.ifPresent(prefs -> readProfiles(value, keyIndex, prefs));
        if (TextUtils.isEmpty(value[0])) {
            return result;
        }
        try {
            JSONArray jsonArray = new JSONArray(value[0]);
            for (int i = 0; i < jsonArray.length(); i++) {
                result.add(new ProfileCacheData(jsonArray.getJSONObject(i)));
            }
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed JSON returns null, unlike the empty list for a missing value, and any
            // partly filled list is thrown away.
            return null;
        }
    }

    public Optional<ProfileCacheData> getThumbnailProfile() {
        String[] value = new String[1];
        preferences.ifPresent(prefs -> readThumbnailProfile(value, prefs));
        // Unlike getProfile, this does not check for "{}", so an empty object is parsed into a
        // ProfileCacheData.
        if (TextUtils.isEmpty(value[0])) {
            return Optional.empty();
        }
        Optional<ProfileCacheData> result = Optional.empty();
        try {
            result = Optional.of(new ProfileCacheData(new JSONObject(value[0])));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The JVM creates INSTANCE when LazyHolder is first initialized, which happens on the first
     * get call.
     */
    public static class LazyHolder {
        public static final ProfileCacheDataModel INSTANCE = new ProfileCacheDataModel();

        public static ProfileCacheDataModel get() {
            return INSTANCE;
        }
    }

    public static void readString(String[] value, int keyIndex, SharedPreferences prefs) {
        value[0] = prefs.getString(keys.get(keyIndex), null);
    }

    public static void readProfile(String[] value, int keyIndex, SharedPreferences prefs) {
        value[0] = prefs.getString(keys.get(keyIndex), null);
    }

    public static void readProfiles(String[] value, int keyIndex, SharedPreferences prefs) {
        value[0] = prefs.getString(keys.get(keyIndex), null);
    }

    public static void readThumbnailProfile(String[] value, SharedPreferences prefs) {
        value[0] = prefs.getString(keys.get(3), null);
    }

    public static AssetFileDescriptor getCachePhotoFd(Context callerContext, int mode) {
        String photoPath = ProfileCacheDataUpdater.getBackupPhotoPath(context);
        try {
            File file = new File(photoPath);
            // In read-write mode an existing file is replaced
            if (805306368 == mode && file.exists() && !file.delete()) {
                CpLog.w("ProfileCacheDataModel", file + " exists but not deleted(getCachePhoto)");
            }
            // createNewFile returns false when the file already exists; that is only logged, and
            // the open still goes ahead.
            if (!file.createNewFile()) {
                CpLog.w("ProfileCacheDataModel", file + "createNewFile failed(getCachePhoto)");
            }
            // Offset 0 with length -1 (AssetFileDescriptor.UNKNOWN_LENGTH) covers the whole file.
            return new AssetFileDescriptor(ParcelFileDescriptor.open(file, mode), 0, -1);
        } catch (FileNotFoundException e) {
            // FileNotFoundException is a subclass of IOException, so it must be caught first.
            CpLog.e("ProfileCacheDataModel", "FileNotFoundException: " + e.getMessage());
        } catch (IOException e2) {
            CpLog.e("ProfileCacheDataModel", "IOException: " + e2.getMessage());
        }
        // Null means the file could not be created or opened.
        return null;
    }
}
