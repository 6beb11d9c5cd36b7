/*
 * Serves a cached copy of the owner's profile (name, phones, emails, medical data, photo and
 * more), stored in the "profile_cache_preferences" shared preferences. onCreate must run first: it
 * gives the static ProfileCacheDataModel its preferences and context, and gives
 * ProfileCacheDataUpdater2 its editor. query checks the projection against columnProjectionMap,
 * then fillCursorForUri turns the match code into a cache type number and copies entries into a
 * MatrixCursor. insert and delete turn the same match codes into the same type numbers through
 * ProfileCacheDataModel.getProfileKey, so writes and reads land on the same keys. Each operation
 * opens an EventLog section and closes it on both the success path and the failure path.
 */
package com.samsung.android.providers.contacts.profilecache;

import app.profile.PreferenceStringReader;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import app.lanvalin.EventLog;
import app.profile.ProfileCacheDataModel;
import app.profile.ProfileCacheDataUpdater;
import app.profile.ProfileCacheDataUpdater2;
import app.profile.ProfileCacheHolder;
import app.profile.ProfileCacheUpdaterHolder;
import app.profile.ProfileData;

import com.android.providers.contacts.util.sec.PathUriMatcher;
import com.android.providers.contacts.util.sec.UriExceptionMessageUtils;

import emergency.AbstractProvider;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

import support.ResultCollector;

public class ProfileCacheContentProvider extends AbstractProvider {
    /**
     * Root URI of the provider. notifyProfileChanged reports changes against it, whatever path was
     * written.
     */
    public static final Uri contentUri = Uri.parse("content://com.samsung.contacts.profilecache");
    /**
     * Maps paths under the provider's authority to the match codes that every operation switches
     * on; each operation rejects the codes it has no branch for.
     */
    public static final PathUriMatcher uriMatcher;
    /**
     * Lists the columns allowed for each match code, and those a null projection asks for. The
     * list types (data/ims, contact_events, websites) allow every column the cache stores for them.
     * photo has no entry: query refuses it.
     */
    public static final HashMap columnProjectionMap = new HashMap();

    static {
        PathUriMatcher pathUriMatcher = new PathUriMatcher();
        uriMatcher = pathUriMatcher;
        pathUriMatcher.addURI("com.samsung.contacts.profilecache", "data/phones", 1);
        pathUriMatcher.addURI("com.samsung.contacts.profilecache", "data/emails", 2);
        pathUriMatcher.addURI("com.samsung.contacts.profilecache", "data/ims", 5);
        pathUriMatcher.addURI("com.samsung.contacts.profilecache", "data/contact_events", 9);
        pathUriMatcher.addURI("com.samsung.contacts.profilecache", "data/websites", 10);
        pathUriMatcher.addURI("com.samsung.contacts.profilecache", "data/name", 3);
        pathUriMatcher.addURI("com.samsung.contacts.profilecache", "data/medical", 4);
        pathUriMatcher.addURI("com.samsung.contacts.profilecache", "profile", 0);
        pathUriMatcher.addURI("com.samsung.contacts.profilecache", "profile", 0);
        pathUriMatcher.addURI("com.samsung.contacts.profilecache", "photo", 100);
        pathUriMatcher.addURI("com.samsung.contacts.profilecache", "photo_thumbnail", 101);
        pathUriMatcher.addURI("com.samsung.contacts.profilecache", "photo_id", 102);
        columnProjectionMap.put(1, new String[]{"data1", "data2", "data3", "is_super_primary"});
        columnProjectionMap.put(2, new String[]{"data1", "data2", "data3", "is_super_primary"});
        columnProjectionMap.put(3, new String[]{"data1", "data2", "data3", "data4", "data5", "data6", "data7", "data8", "data9", "data10", "data11"});
        columnProjectionMap.put(4, new String[]{"data1", "data2", "data3", "data4", "data5", "data6", "data7", "data8", "data9", "data10", "data11"});
        columnProjectionMap.put(0, new String[]{"display_name", "status_message"});
        columnProjectionMap.put(102, new String[]{"photo_id"});
        // One array object is shared by ims, contact_events and websites, so editing it changes
        // the allowed columns of all three.
        String[] listColumns = {"data1", "data2", "data3", "data4", "data5", "data6", "data7", "data8", "data9", "data10", "is_primary", "is_super_primary"};
        columnProjectionMap.put(5, listColumns);
        columnProjectionMap.put(9, listColumns);
        columnProjectionMap.put(10, listColumns);
        // photo_thumbnail rows expose only data15; the full photo goes through openAssetFile
        // instead.
        columnProjectionMap.put(101, new String[]{"data15"});
    }

    /**
     * Adds one cursor row per cached entry of the given type; an empty list leaves the cursor
     * empty. getClass() only rejects a null model, because the read itself is static.
     */
    public static void appendRowsForType(ProfileCacheDataModel profileCacheDataModel, String[] projection, MatrixCursor matrixCursor, int type) {
        profileCacheDataModel.getClass();
        ProfileCacheDataModel.readProfileList(type).stream().forEach(new ResultCollector(projection, matrixCursor, 17));
    }

    /**
     * Translates a match code into a cache type number and fills the cursor. For example,
     * data/phones gives match 1 and list type 4 (one row per phone), while data/name gives match 3
     * and object type 1 (at most one row, added only if the object is present). Each
     * ResultCollector is built with the caller's projection, so column order follows the request.
     */
    public static void fillCursorForUri(Uri uri, ProfileCacheDataModel profileCacheDataModel, int match, String[] projection, MatrixCursor matrixCursor) {
        Optional profileData;
        switch (match) {
            case 0:
                profileCacheDataModel.getClass();
                ProfileCacheDataModel.readProfileObject(0).ifPresent(new ResultCollector(projection, matrixCursor, 15));
                return;
            case 1:
                appendRowsForType(profileCacheDataModel, projection, matrixCursor, 4);
                return;
            case 2:
                appendRowsForType(profileCacheDataModel, projection, matrixCursor, 5);
                return;
            case 3:
                profileCacheDataModel.getClass();
                ProfileCacheDataModel.readProfileObject(1).ifPresent(new ResultCollector(projection, matrixCursor, 13));
                return;
            case 4:
                profileCacheDataModel.getClass();
                ProfileCacheDataModel.readProfileObject(6).ifPresent(new ResultCollector(projection, matrixCursor, 14));
                return;
            case 5:
                appendRowsForType(profileCacheDataModel, projection, matrixCursor, 7);
                return;
            case 6:
                profileCacheDataModel.getClass();
                ProfileCacheDataModel.readProfileObject(8).ifPresent(new ResultCollector(projection, matrixCursor, 12));
                return;
            case 7:
                profileCacheDataModel.getClass();
                ProfileCacheDataModel.readProfileObject(9).ifPresent(new ResultCollector(projection, matrixCursor, 11));
                return;
            case 8:
                profileCacheDataModel.getClass();
                ProfileCacheDataModel.readProfileObject(10).ifPresent(new ResultCollector(projection, matrixCursor, 10));
                return;
            case 9:
                appendRowsForType(profileCacheDataModel, projection, matrixCursor, 11);
                return;
            case 10:
                appendRowsForType(profileCacheDataModel, projection, matrixCursor, 12);
                return;
            case 11:
                profileCacheDataModel.getClass();
                ProfileCacheDataModel.readProfileObject(13).ifPresent(new ResultCollector(projection, matrixCursor, 9));
                return;
            case 100:
            default:
                // photo (100) and any unhandled code fail here. This is how a query on photo,
                // which has no map entry, ends up rejected.
                throw new UnsupportedOperationException("Unsupported query URL " + uri);
            case 101:
                profileCacheDataModel.getClass();
                // photo_thumbnail reads the raw stored JSON rather than going through
                // readProfileObject. The one-element array serves as an out slot that the
                // PreferenceStringReader callback can write into.
                String[] storedJson = new String[1];
                ProfileCacheDataModel.cachedProfile.ifPresent(new PreferenceStringReader(storedJson, 3, 0));
                if (TextUtils.isEmpty(storedJson[0])) {
                    profileData = Optional.empty();
                } else {
                    // Starting from empty means malformed JSON only prints a stack trace and
                    // yields an empty cursor rather than an error.
                    profileData = Optional.empty();
                    try {
                        profileData = Optional.of(new ProfileData(new JSONObject(storedJson[0])));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                profileData.ifPresent(new ResultCollector(projection, matrixCursor, 16));
                return;
            case 102:
                profileCacheDataModel.getClass();
                ProfileCacheDataModel.readProfileObject(14).ifPresent(new ResultCollector(projection, matrixCursor, 8));
                return;
        }
    }

    /**
     * Called from insert only, and only for phones and emails.
     */
    public final void notifyProfileChanged() {
        // With NOTIFY_NO_DELAY, observers are told at once.
        getContext().getContentResolver().notifyChange(contentUri, null, ContentResolver.NOTIFY_NO_DELAY);
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        // Opens the trace section that the endSection calls below close.
        EventLog.delete(uri, selection, selectionArgs);
        int match = uriMatcher.match(uri);
        Exception exception = null;
        int count;
        try {
            try {
                // The caller's selection and selectionArgs are ignored. The selection is replaced
                // by the whole cache key for phones (4), emails (5) or name (1), so a delete
                // always clears every entry of that type. Any other code is refused.
                if (match != 1) {
                    if (match != 2) {
                        if (match != 3) {
                            throw new UnsupportedOperationException("Unsupported delete URL " + uri);
                        }
                        selection = ProfileCacheDataModel.getProfileKey(1);
                    } else {
                        selection = ProfileCacheDataModel.getProfileKey(5);
                    }
                } else {
                    selection = ProfileCacheDataModel.getProfileKey(4);
                }
                count = ProfileCacheDataUpdater2.removeCachedEntries(selection);
            } catch (Exception e) {
                exception = e;
                throw e;
            }
        } catch (Throwable th) {
            EventLog.addTraceArg("profileCache", "db");
            // On failure the section is closed with a count of 0 before the throwable propagates.
            EventLog.endSection(0, exception);
            throw th;
        }
        EventLog.addTraceArg("profileCache", "db");
        EventLog.endSection(count, null);
        return count;
    }

    @Override
    public final String getType(Uri uri) {
        // Only profile (raw_contact directory) and phones, emails, name and medical (data
        // directory) have a type. Every other code, including the photo and list paths, throws
        // with a message built from the context and the URI.
        int match = uriMatcher.match(uri);
        if (match == 0) {
            return "vnd.android.cursor.dir/raw_contact";
        }
        if (match == 1 || match == 2 || match == 3 || match == 4) {
            return "vnd.android.cursor.dir/data";
        }
        throw new IllegalArgumentException(UriExceptionMessageUtils.buildExceptionMessage(getContext(), null, uri));
    }

    @Override
    public final Uri insert(Uri uri, ContentValues contentValues) {
        // Writes the given values under the cache key for the URI's type, using the same type
        // numbers that fillCursorForUri reads. The return value is the request URI itself, not a
        // new row URI.
        EventLog.insert(uri, contentValues);
        int match = uriMatcher.match(uri);
        Exception exception = null;
        boolean notifyChange = false;
        boolean addProfileEntry;
        try {
            try {
                String key;
                if (match != 0) {
                    switch (match) {
                        case 1:
                            key = ProfileCacheDataModel.getProfileKey(4);
                            // Only phones and emails mark the write for change notification. For
                            // example, an insert on data/emails stores under key type 5 and
                            // notifies if the entry was added.
                            notifyChange = true;
                            break;
                        case 2:
                            key = ProfileCacheDataModel.getProfileKey(5);
                            notifyChange = true;
                            break;
                        case 3:
                            key = ProfileCacheDataModel.getProfileKey(1);
                            break;
                        case 4:
                            key = ProfileCacheDataModel.getProfileKey(6);
                            break;
                        case 102:
                            key = ProfileCacheDataModel.getProfileKey(14);
                            break;
                        default:
                            throw new UnsupportedOperationException("Unsupported insert URL " + uri);
                    }
                } else {
                    key = ProfileCacheDataModel.getProfileKey(0);
                }
                addProfileEntry = ProfileCacheDataUpdater2.addProfileEntry(contentValues, key);
            } catch (Exception e) {
                exception = e;
                throw e;
            }
        } catch (Throwable th) {
            // A failed phone or email insert still notifies observers before the throwable
            // propagates.
            if (notifyChange) {
                notifyProfileChanged();
            }
            EventLog.addTraceArg("profileCache", "db");
            EventLog.endSection(uri, exception);
            throw th;
        }
        // On success, observers are told only if addProfileEntry reports true.
        if (notifyChange && addProfileEntry) {
            notifyProfileChanged();
        }
        EventLog.addTraceArg("profileCache", "db");
        EventLog.endSection(uri, null);
        return uri;
    }

    @Override
    public final boolean onCreate() {
        Context context = getContext();
        Optional cachedPreferences = ProfileCacheDataModel.cachedProfile;
        synchronized (ProfileCacheDataModel.class) {
            ProfileCacheDataModel.cachedProfile = Optional.of(context.getSharedPreferences("profile_cache_preferences", Context.MODE_PRIVATE));
            ProfileCacheDataModel.context = context;
        }
        SharedPreferences.Editor currentEditor = ProfileCacheDataUpdater2.editor;
        ProfileCacheDataUpdater2 updater = ProfileCacheUpdaterHolder.updater;
        Context updaterContext = getContext();
        updater.getClass();
        SharedPreferences sharedPreferences = updaterContext.getSharedPreferences("profile_cache_preferences", Context.MODE_PRIVATE);
        synchronized (ProfileCacheDataUpdater2.class) {
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        synchronized (ProfileCacheDataUpdater2.class) {
            ProfileCacheDataUpdater2.editor = editor;
        }
        updater.updater = new ProfileCacheDataUpdater(updater);
        return true;
    }

    @Override
    public final AssetFileDescriptor openAssetFile(Uri uri, String mode) {
        EventLog.openAsset(uri, mode);
        Exception exception = null;
        AssetFileDescriptor assetFileDescriptor;
        try {
            try {
                // Only the photo path opens a file; photo_thumbnail and photo_id are served by
                // query as columns.
                if (uriMatcher.match(uri) != 100) {
                    throw new UnsupportedOperationException("Unsupported openAsset URL " + uri);
                }
                // read-write file mode when "w" is requested, read-only otherwise
                int fileMode = mode.contains("w") ? ParcelFileDescriptor.MODE_READ_WRITE : ParcelFileDescriptor.MODE_READ_ONLY;
                getContext();
                // The descriptor comes straight from the model. With mode "rw" or "wt" it opens
                // read-write, and with "r" read-only.
                assetFileDescriptor = ProfileCacheDataModel.openPhotoFile(fileMode);
            } catch (Exception e) {
                exception = e;
                throw e;
            }
        } catch (Throwable th) {
            EventLog.addTraceArg("profileCache", "db");
            EventLog.endSection(null, exception);
            throw th;
        }
        EventLog.addTraceArg("profileCache", "db");
        EventLog.endSection(assetFileDescriptor, null);
        return assetFileDescriptor;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        EventLog.query(uri, projection, selection, selectionArgs, sortOrder);
        // The model used is the shared ProfileCacheHolder instance. Its reads depend on the
        // preferences that onCreate installed.
        Optional cachedPreferences = ProfileCacheDataModel.cachedProfile;
        ProfileCacheDataModel profileCacheDataModel = ProfileCacheHolder.model;
        int match = uriMatcher.match(uri);
        // The lookup key is the boxed match code, matching the Integer keys stored in the static
        // block.
        String[] supportedProjection = (String[]) columnProjectionMap.get(Integer.valueOf(match));
        // A null projection becomes the full allowed list. A given projection must be a subset.
        // For example, data/phones with data1 and data4 is refused, because data4 is not among the
        // phone columns. Codes without a map entry skip this check and are rejected later in
        // fillCursorForUri.
        if (projection == null) {
            projection = supportedProjection;
        } else if (supportedProjection != null) {
            List supportedColumns = Arrays.asList(supportedProjection);
            for (String column : projection) {
                if (!supportedColumns.contains(column)) {
                    IllegalArgumentException refused = new IllegalArgumentException("Not supported column exists. requested : " + Arrays.asList(projection) + " supported : " + supportedColumns);
                    // The trace is closed before throwing, because this check runs outside the try
                    // blocks below.
                    EventLog.endSection(null, refused);
                    throw refused;
                }
            }
        }
        // The cursor takes the final projection as its columns, so it comes back empty, not null,
        // when the cache has no data for the URI.
        MatrixCursor matrixCursor = new MatrixCursor(projection);
        Exception exception = null;
        try {
            try {
                fillCursorForUri(uri, profileCacheDataModel, match, projection, matrixCursor);
            } catch (Exception e) {
                exception = e;
                throw e;
            }
        } catch (Throwable th) {
            EventLog.addTraceArg("profileCache", "db");
            EventLog.endSection(null, exception);
            throw th;
        }
        EventLog.addTraceArg("profileCache", "db");
        EventLog.endSection(matrixCursor, null);
        return matrixCursor;
    }

    @Override
    public final int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }
}
