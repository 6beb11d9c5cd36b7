/*
 * Runs profile-cache maintenance as a background task. Each ProfileCacheRequest carries the
 * context, the database and an operation code, and the task passes the work for that code to the
 * owning ProfileCacheDataUpdater2, which does the saving, restoring and resetting. The owner also
 * supplies the MIME type list that decides which cached rows are kept during a restore.
 */
package app.profile;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;

import emergency.CallLogSyncTask;

public final class ProfileCacheDataUpdater extends CallLogSyncTask {
    public final ProfileCacheDataUpdater2 owner;

    public ProfileCacheDataUpdater(ProfileCacheDataUpdater2 profileCacheManager) {
        super("ProfileCacheDataUpdater");
        this.owner = profileCacheManager;
    }

    @Override // emergency.CallLogSyncTask
    public final void performBackgroundTask(Object obj) {
        ProfileCacheDataUpdater2 profileCacheManager = this.owner;
        // The argument must be a ProfileCacheRequest, or the cast throws ClassCastException.
        ProfileCacheRequest profileCacheRequest = (ProfileCacheRequest) obj;
        SQLiteDatabase sQLiteDatabase = profileCacheRequest.database;
        Context context = profileCacheRequest.context;
        int i10 = profileCacheRequest.operation;
        // Holding ProfileCacheDataUpdater2.editor keeps these steps from interleaving with other code
        // that locks it. Codes: 0 save, 1 delete then restore, 2 delete all, 3 reset, 4 save then
        // broadcast. Any other code does nothing.
        synchronized (ProfileCacheDataUpdater2.editor) {
            if (i10 != 0) {
                if (i10 != 1) {
                    if (i10 != 2) {
                        if (i10 != 3) {
                            if (i10 == 4) {
                                profileCacheManager.saveProfileToCache(context, sQLiteDatabase);
                                // The broadcast is sent after the save finishes, and only
                                // receivers holding the named permission get it.
                                context.sendBroadcast(new Intent("com.samsung.android.providers.contacts.action.PROFILE_CACHE"), "com.samsung.android.providers.contacts.permission.PROFILE_CACHE");
                            }
                        } else {
                            ProfileCacheDataUpdater2.resetProfileCacheData(context);
                        }
                    } else {
                        // With no selection, the delete targets every row of the profile data URI.
                        context.getContentResolver().delete(ProfileCacheDataUpdater2.profileDataUri, null, null);
                    }
                } else {
                    ContentResolver contentResolver = context.getContentResolver();
                    Uri uri = ProfileCacheDataUpdater2.profileDataUri;
                    List<String> list = profileCacheManager.photoMimeTypes;
                    // Deletes every row whose MIME type is not entry 1, 3 or 4 of photoMimeTypes,
                    // so those rows are kept; restoreProfile then fills the rest back in.
                    contentResolver.delete(uri, " mimetype != ? AND mimetype != ? AND mimetype != ? ", new String[]{list.get(1), list.get(3), list.get(4)});
                    profileCacheManager.restoreProfile(context, sQLiteDatabase);
                }
            } else {
                profileCacheManager.saveProfileToCache(context, sQLiteDatabase);
            }
        }
    }
}
