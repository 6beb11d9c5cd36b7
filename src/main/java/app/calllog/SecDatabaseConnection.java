package app.calllog;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.android.providers.contacts.ContactsDatabaseHelper;

import app.calllog.log.AppLog;

/**
 * A content provider over one contacts database: the contacts provider itself and its two
 * profile providers (the local profile and the SA profile). The host (or the contacts provider,
 * for the profile providers) calls onCreate, which opens the database helper that
 * createDatabaseHelper returns. The profile providers take the contacts provider's authority and
 * references so that they answer under com.android.contacts.
 */
public abstract class SecDatabaseConnection extends ContentProvider implements ContentOperations {
    /** Passed to the paginating cache as its policy: the number of pages kept per query. */
    public static final int cachePolicy = 3;

    public ContactsDatabaseHelper dbHelper;
    /** The helper of the contacts database; the profile providers get the contacts provider's. */
    public ContactsDatabaseHelper primaryHelper;
    public String authority;
    /** The contacts provider these connections belong to. */
    public ContactsProvider providerRef;
    public ContactsProvider providerSelf;

    @Override
    public boolean onCreate() {
        Context context = getContext();
        this.dbHelper = createDatabaseHelper(context);
        AppLog.info("ContactsProvider", getClass().getSimpleName() + " created, database "
                + (this.dbHelper != null ? this.dbHelper.getDatabaseName() : null));
        return true;
    }

    /** The helper of the database this provider serves; null when it serves none of its own. */
    public abstract ContactsDatabaseHelper createDatabaseHelper(Context context);

    public SQLiteDatabase getWritableDatabase() {
        return this.dbHelper.getWritableDatabase();
    }

    public SQLiteDatabase getReadableDatabase() {
        return this.dbHelper.getReadableDatabase();
    }

    /** Plain table query on this provider's database: the path's first segment names the table. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(uri.getPathSegments().get(0));
        return qb.query(getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = getWritableDatabase().insert(uri.getPathSegments().get(0), null, values);
        return id < 0 ? null : Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return getWritableDatabase().update(uri.getPathSegments().get(0), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return getWritableDatabase().delete(uri.getPathSegments().get(0), selection, selectionArgs);
    }
}
