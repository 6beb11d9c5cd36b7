/*
 * Builds contact data URIs and opens a profile-card photo as a file descriptor filled in the
 * background. openProfileCardFile creates a pipe, picks a photo store by contact kind and mode,
 * and hands the pipe's first descriptor to a PhotoHashWriter coroutine on the IO dispatcher. The
 * second descriptor is returned at once, without waiting for that coroutine.
 */
package app.photo;

import android.content.ContentUris;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;

import com.samsung.android.providers.contacts.SamsungContactsProvider2;

import app.calllog.ContactsProvider;
import app.calllog.PhotoStore;
import app.calllog.log.AppLog;

import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

import profile.HandlerSupplier;

public final class ProfileCardFiles {
    public static final Uri buildContactUri(long id, boolean internal, boolean callerIsSyncAdapter) {
        // For example, id 5 with internal false gives the data content URI ending in
        // /5?external=true.
        Uri build = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, id).buildUpon().appendQueryParameter("external", internal ? "false" : "true").build();
        // The sync-adapter flag is added only when requested, so the external parameter always
        // comes first.
        if (callerIsSyncAdapter) {
            build = build.buildUpon().appendQueryParameter("caller_is_syncadapter", "true").build();
        }
        Intrinsics.checkNotNull(build);
        return build;
    }

    public static AssetFileDescriptor openProfileCardFile(ContactsProvider contactsProjection, long contactId, long photoId, String photoFile, PhotoStore photoStore, boolean flag) {
        PhotoStore photoStore2;
        AssetFileDescriptor assetFileDescriptor;
        try {
            // The pipe may throw IOException; the catch below turns that into a null result.
            ParcelFileDescriptor[] createPipe = ParcelFileDescriptor.createPipe();
            ParcelFileDescriptor parcelFileDescriptor = createPipe[0];
            Intrinsics.checkNotNullExpressionValue(parcelFileDescriptor, "get(...)");
            // Profile ids use a profile photo store, and all other contacts use the contacts photo
            // store.
            if (ContactsContract.isProfileId(contactId)) {
                ((SamsungContactsProvider2) contactsProjection).getClass();
                // In SA profile mode the caller's photoStore is used; otherwise the provider's
                // profile store is used.
                if (HandlerSupplier.isSaProfileMode()) {
                    photoStore2 = photoStore;
                } else {
                    photoStore2 = contactsProjection.profilePhotoStore;
                }
                Intrinsics.checkNotNull(photoStore2);
            } else {
                photoStore2 = contactsProjection.contactsPhotoStore;
                Intrinsics.checkNotNullExpressionValue(photoStore2, "getContactsPhotoStore(...)");
            }
            boolean flagEnabled = HandlerSupplier.isSaProfileMode();
            // The writer runs in a new scope with no parent job, so nothing here waits for it or
            // cancels it.
            BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new PhotoHashWriter(parcelFileDescriptor, contactsProjection, photoStore2, photoFile, photoId, flagEnabled, flag, null));
            // Start offset 0 and length -1 mark the descriptor's length as unknown.
            assetFileDescriptor = new AssetFileDescriptor(createPipe[1], 0, -1);
        } catch (IOException e) {
            AppLog.secureError("SecProfileCardFileHandler", "Could not create temp image file");
            assetFileDescriptor = null;
        }
        return assetFileDescriptor;
    }
}
