package app.calllog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.CancellationSignal;

import com.android.providers.contacts.ContactsDatabaseHelper;

import aggregation.ProfileAggregator;

/**
 * The local profile provider: the contacts provider's queries run on profile.db. The contacts
 * provider creates it in setUpProvider and attaches it under its own authority.
 */
public class ProfileProvider extends SecDatabaseConnection {
    public final ContactsProvider owner;
    /** The dirty flag of the profile's writes (cleared by background task 6). */
    public BatchNotifier pendingFlag;

    public ProfileProvider(ContactsProvider owner) {
        this.owner = owner;
    }

    @Override
    public ContactsDatabaseHelper createDatabaseHelper(Context context) {
        return LocalProfileDatabaseHelper.getInstance(context);
    }

    @Override
    public boolean onCreate() {
        super.onCreate();
        onDatabaseReady();
        return true;
    }

    /** Gives the owner the aggregator of this profile database. */
    public void onDatabaseReady() {
        this.pendingFlag = new BatchNotifier(this.owner.providerHelper);
        ProfileAggregator profileAggregator = new ProfileAggregator(this.dbHelper);
        this.owner.profileAggregator = profileAggregator;
        this.owner.profileContactAggregator = profileAggregator;
        this.owner.profilePhotoStore = new PhotoStore(new java.io.File(getContext().getFilesDir(), "profile/photos"));
    }

    /** Switches the owner to this profile database on the calling thread. */
    public void enterProfileMode() {
        this.owner.switchProfileMode(false);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        enterProfileMode();
        return this.owner.insertEntry(uri, values);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        enterProfileMode();
        return this.owner.updateInMode(uri, values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        enterProfileMode();
        return this.owner.deleteInMode(uri, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return this.owner.getType(uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return query(uri, projection, selection, selectionArgs, sortOrder, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, CancellationSignal cancellationSignal) {
        enterProfileMode();
        return this.owner.queryInMode(uri, projection, selection, selectionArgs, sortOrder, cancellationSignal);
    }
}
