package app.calllog;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.CancellationSignal;

/**
 * The content operations of the provider that serves the calling thread's database (the contacts
 * provider or one of its profile providers), as the helpers call them.
 */
public interface ContentOperations {
    Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, CancellationSignal cancellationSignal);

    Uri insert(Uri uri, ContentValues values);

    int update(Uri uri, ContentValues values, String selection, String[] selectionArgs);

    int delete(Uri uri, String selection, String[] selectionArgs);

    /** Whether the providers log how long their extra work took: only at verbose level. */
    boolean timingEnabled = app.calllog.log.AppLog.isLoggable("ContactsProvider", app.calllog.log.LogLevel.VERBOSE);
}
