package app.calllog;

import android.content.Context;

import com.android.providers.contacts.ContactsDatabaseHelper;

import java.io.File;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import profile.HandlerSupplier;

/**
 * A source of one value of the contacts provider, read each time it is invoked (so no database is
 * opened before a reader asks). The kind selects the value: 1 and 2 the contacts database, 3 the
 * local profile database, 4 the SA profile database, 5 the country ISO of the contacts database,
 * 6 the size in bytes of the contacts database file and 7 that of its write-ahead log.
 */
public final class SettingsProvider extends Lambda implements Function0 {
    public final ContactsProviderHelper helper;
    public final int kind;

    public SettingsProvider(ContactsProviderHelper helper, int kind) {
        super(0);
        this.helper = helper;
        this.kind = kind;
    }

    public final Object b() {
        return invoke();
    }

    public final Object getDatabase() {
        return invoke();
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 1:
            case 2:
                return contactsHelper().getReadableDatabase();
            case 3:
                return this.helper.mProvider.profileProvider.dbHelper.getReadableDatabase();
            case 4:
                return HandlerSupplier.getProvider().profileDatabaseHelper.getReadableDatabase();
            case 5:
                return contactsHelper().countryMonitor.getCountryIso();
            case 6:
                return Long.valueOf(databaseFile("").length());
            default:
                return Long.valueOf(databaseFile("-wal").length());
        }
    }

    private File databaseFile(String suffix) {
        Context context = this.helper.mProvider.getContext();
        return context.getDatabasePath(contactsHelper().getDatabaseName() + suffix);
    }

    /** The contacts database helper: readers run on any thread, not only on one in contacts mode. */
    private ContactsDatabaseHelper contactsHelper() {
        return this.helper.mProvider.databaseHelper;
    }
}
