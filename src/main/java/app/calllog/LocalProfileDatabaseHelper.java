package app.calllog;

import android.content.Context;

import com.android.providers.contacts.ContactsDatabaseHelper;

/**
 * The helper of the local profile database, profile.db: the contacts schema, holding the owner's
 * own profile. One instance per process, built with the first caller's context.
 */
public final class LocalProfileDatabaseHelper extends ContactsDatabaseHelper {
    public static LocalProfileDatabaseHelper sInstance;

    public static synchronized LocalProfileDatabaseHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LocalProfileDatabaseHelper(context, "profile.db", true, false);
        }
        return sInstance;
    }

    public LocalProfileDatabaseHelper(Context context, String databaseName, boolean optimizationEnabled, boolean testingMode) {
        super(context, databaseName, optimizationEnabled, testingMode);
    }
}
