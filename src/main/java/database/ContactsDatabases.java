package database;

import android.content.Context;

import com.android.providers.contacts.ContactsDatabaseHelper;

/**
 * Where the contacts provider and the maintenance-mode receiver get the contacts database
 * helper: the one instance of contacts2.db in the process.
 */
public final class ContactsDatabases {
    public static final ContactsDatabases DEFAULT = new ContactsDatabases();
    public static final ContactsDatabases instance = DEFAULT;

    private ContactsDatabases() {
    }

    public ContactsDatabaseHelper create(Context context) {
        return ContactsDatabaseHelper.getInstance(context);
    }

    public ContactsDatabaseHelper getHelper(Context context) {
        return ContactsDatabaseHelper.getInstance(context);
    }
}
