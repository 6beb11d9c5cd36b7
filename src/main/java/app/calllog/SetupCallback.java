package app.calllog;

import android.database.DatabaseUtils;
import android.provider.ContactsContract;

import java.util.function.Supplier;

/**
 * A value the contacts provider reports after a start-up step. Kind 2: the provider status after
 * the Knox start-up, STATUS_EMPTY when the contacts database holds no contact and STATUS_NORMAL
 * otherwise.
 */
public final class SetupCallback implements Supplier<Object> {
    public final ContactsProvider provider;
    public final int kind;

    public SetupCallback(ContactsProvider provider, int kind) {
        this.provider = provider;
        this.kind = kind;
    }

    @Override
    public Object get() {
        long contacts = DatabaseUtils.queryNumEntries(this.provider.dbHelper.getReadableDatabase(), "contacts");
        return Integer.valueOf(contacts == 0 ? ContactsContract.ProviderStatus.STATUS_EMPTY : ContactsContract.ProviderStatus.STATUS_NORMAL);
    }
}
