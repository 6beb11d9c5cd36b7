package app.calllog;

import android.database.sqlite.SQLiteDatabase;
import android.provider.ContactsContract;

import app.calllog.log.AppLog;
import app.factory.SecContactsDatabase;

/**
 * Work the contacts provider runs when something around it changes. Kind 0: the date or the time
 * was changed (the date/time receiver), so the date-based tasks run again: the usage-point decay
 * (10007) and the auto-delete of raw contacts whose delete date has passed (10008). Kind 1: the
 * Korean keypad type setting changed, so dialer_keypad_lookup is rebuilt for the new type. Kind 2:
 * the Knox start-up, which tells the readers of the provider status to read it again.
 */
public final class ChangeListener implements Runnable {
    public final ContactsProvider provider;
    public final int kind;

    public ChangeListener(ContactsProvider provider, int kind) {
        this.provider = provider;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0:
                AppLog.info("ContactsProvider", "date or time changed");
                this.provider.initUriType(10007, null);
                this.provider.initUriType(10008, null);
                return;
            case 1: {
                SQLiteDatabase db = this.provider.dbHelper.getWritableDatabase();
                new SecContactsDatabase(this.provider.getContext(), this.provider.dbHelper).rebuildDialerKeypadLookup(db);
                return;
            }
            default:
                this.provider.getContext().getContentResolver().notifyChange(ContactsContract.ProviderStatus.CONTENT_URI, null, false);
        }
    }
}
