package app.calllog;

import android.content.Context;

import com.android.providers.contacts.ContactsDatabaseHelper;

/**
 * The helper of the local profile database, profile.db: the contacts schema, holding the owner's
 * own profile. One instance per application
 * (a new application, as in a new process, gets its own).
 */
public final class LocalProfileDatabaseHelper extends ContactsDatabaseHelper {
    public static LocalProfileDatabaseHelper sInstance;

    public static synchronized LocalProfileDatabaseHelper getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sInstance == null || sInstance.context != app) {
            sInstance = new LocalProfileDatabaseHelper(app, "profile.db", true, false);
        }
        return sInstance;
    }

    public LocalProfileDatabaseHelper(Context context, String databaseName, boolean optimizationEnabled, boolean testingMode) {
        super(context, databaseName, optimizationEnabled, testingMode);
    }
}
