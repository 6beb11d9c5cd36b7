package app.calllog;

import android.content.ContentProvider;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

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
}
