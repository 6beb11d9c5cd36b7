package profile;

import android.content.Context;

import com.android.providers.contacts.ContactsDatabaseHelper;

import aggregation.ProfileAggregator;
import app.calllog.BatchNotifier;
import app.calllog.ContactsProvider;
import app.calllog.ProfileProvider;
import profile.storage.ProfileDatabaseHelper;

/**
 * The SA profile provider: the same queries as the local profile provider, on profile_sa.db.
 */
public final class SaProfileProvider extends ProfileProvider {
    public ProfileDatabaseHelper profileDatabaseHelper;

    public SaProfileProvider(ContactsProvider owner) {
        super(owner);
    }

    @Override
    public ContactsDatabaseHelper createDatabaseHelper(Context context) {
        ProfileDatabaseHelper helper = ProfileDatabaseHelper.getInstance(context);
        this.profileDatabaseHelper = helper;
        return helper;
    }

    /** The SA profile's aggregator goes to HandlerSupplier, where the SA profile mode reads it. */
    @Override
    public void onDatabaseReady() {
        this.pendingFlag = new BatchNotifier(this.owner.providerHelper);
        HandlerSupplier.saProfileAggregator = new ProfileAggregator(this.dbHelper);
    }

    @Override
    public void enterProfileMode() {
        this.owner.switchProfileMode(true);
    }
}
