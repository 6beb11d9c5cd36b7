/*
 * Serves the profile cache. A static SharedPreferences handle, when present, holds each profile
 * field as a JSON string under a fixed key, and the readers turn that string into ProfileData.
 * Both readers fetch the raw string through PreferenceStringReader, so an empty cachedProfile
 * yields no data. openPhotoFile opens the backup photo file whose path comes from
 * ProfileCacheDataUpdater2, and it needs the static context set first.
 */
package app.profile;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import app.calllog.log.AppLog;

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

public final class ProfileCacheDataModel {
    public static Context context;
    public static Optional<SharedPreferences> cachedProfile = Optional.empty();
    /**
     * Indexes 0 to 14 are the valid arguments of getProfileKey and the readers, so index 4 gives
     * "phone"; any other index throws IndexOutOfBoundsException.
     */
    public static final List<String> profileKeys = Arrays.asList("profile", "profile_name", "profile_photo", "profile_thumbnail", "phone", "email", "medical_info", "im", "nickname", "organization", "note", "contact_event", "website", "coreapp_statusmessage", "photo_id");

    public static AssetFileDescriptor openPhotoFile(int mode) {
        String backupPhotoPath = ProfileCacheDataUpdater2.getBackupPhotoPath(context);
        try {
            File file = new File(backupPhotoPath);
            // In read-write mode a stale photo file is removed first
            if (ParcelFileDescriptor.MODE_READ_WRITE == mode && file.exists()) {
                if (!file.delete()) {
                    AppLog.secureError("ProfileCacheDataModel", file + " exists but not deleted(getCachePhoto)");
                }
            }
            // If the file already exists, createNewFile returns false; this is only logged and the
            // file is still opened.
            if (!file.createNewFile()) {
                AppLog.secureError("ProfileCacheDataModel", file + "createNewFile failed(getCachePhoto)");
            }
            // Offset 0 with length -1, the unknown length, covers the whole file. Either I/O
            // failure returns null to the caller.
            return new AssetFileDescriptor(ParcelFileDescriptor.open(file, mode), 0L, -1L);
        } catch (FileNotFoundException e10) {
            AppLog.error("ProfileCacheDataModel", "FileNotFoundException: " + e10.getMessage());
            return null;
        } catch (IOException e11) {
            AppLog.error("ProfileCacheDataModel", "IOException: " + e11.getMessage());
            return null;
        }
    }

    public static String getProfileKey(int i10) {
        return profileKeys.get(i10);
    }

    public static Optional<ProfileData> readProfileObject(int i10) {
        final String[] strArr = {null};
        cachedProfile.ifPresent(new PreferenceStringReader(strArr, i10, 1));
        String str = strArr[0];
        // Null, empty and "{}" all count as no profile, and malformed JSON also gives an empty
        // Optional.
        if (!TextUtils.isEmpty(str) && !str.equals("{}")) {
            try {
                return Optional.of(new ProfileData(new JSONObject(str)));
            } catch (JSONException e10) {
                e10.printStackTrace();
                return Optional.empty();
            }
        }
        return Optional.empty();
    }

    public static ArrayList<ProfileData> readProfileList(int i10) {
        ArrayList<ProfileData> arrayList = new ArrayList<>();
        final String[] strArr = {null};
        cachedProfile.ifPresent(new PreferenceStringReader(strArr, i10, 2));
        String str = strArr[0];
        // An absent or empty value gives an empty list, but malformed JSON gives null, so callers
        // must handle both results.
        if (TextUtils.isEmpty(str)) {
            return arrayList;
        }
        try {
            JSONArray jSONArray = new JSONArray(str);
            for (int i11 = 0; i11 < jSONArray.length(); i11++) {
                arrayList.add(new ProfileData(jSONArray.getJSONObject(i11)));
            }
            return arrayList;
        } catch (JSONException e10) {
            e10.printStackTrace();
            return null;
        }
    }
}
