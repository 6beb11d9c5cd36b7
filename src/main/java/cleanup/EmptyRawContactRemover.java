package cleanup;

import android.database.sqlite.SQLiteDatabase;

import java.util.function.BiConsumer;

import app.calllog.log.AppLog;
import app.calllog.settings.ProviderUtils;
import app.contacts.maintenance.ContactsTaskManager;

/**
 * Removes one raw contact that has no data rows (raw contact id to contact id), and its contact
 * when that raw contact was the contact's only one. Runs inside the caller's transaction on the
 * contacts database of the task manager's provider.
 */
public final class EmptyRawContactRemover implements BiConsumer<String, String> {
    public final ContactsTaskManager manager;

    public EmptyRawContactRemover(ContactsTaskManager manager) {
        this.manager = manager;
    }

    @Override
    public void accept(String rawContactId, String contactId) {
        SQLiteDatabase db = manager.getContactsDatabaseHelper().getWritableDatabase();
        ProviderUtils.deleteContactIfSingleRawContact(db, Long.parseLong(rawContactId));
        int deleted = db.delete("raw_contacts", "_id = ?", new String[]{rawContactId});
        AppLog.info("SecBackgroundTasks", "removed empty raw contact " + rawContactId + " of contact " + contactId + ": " + deleted);
    }
}
