/*
 * Sends a content-change notification for one of three fixed URIs, chosen by index into
 * CONTENT_URIS, through the assigned resolver.
 */
package app.calllog.memo;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Binder;
import android.provider.CallLog;

import com.android.providers.contacts.util.sec.PhoneLookupColumns;

public final class CallLogNotifier {
    public ContentResolver resolver;

    public static final Uri[] CONTENT_URIS = {
        PhoneLookupColumns.CONTENT_URI,
        CallLog.CONTENT_URI,
        Uri.parse("content://logs/allcalls")
    };

    public final void notifyUriChange(int index, boolean notify) {
        // The notification runs under this process's identity, not the caller's, and the saved
        // token puts the caller identity back afterwards.
        long token = Binder.clearCallingIdentity();
        // The two flag values differ only by NOTIFY_DELETE (16), which is added when notify is true.
        int flags = notify ? ContentResolver.NOTIFY_NO_DELAY | ContentResolver.NOTIFY_DELETE : ContentResolver.NOTIFY_NO_DELAY;
        // The index must be 0, 1 or 2; any other value throws ArrayIndexOutOfBoundsException
        // before anything is notified.
        Uri uri = CONTENT_URIS[index];

        resolver.notifyChange(uri, null, flags);
        Binder.restoreCallingIdentity(token);
    }
}
