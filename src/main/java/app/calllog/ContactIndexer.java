package app.calllog;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.Collection;
import java.util.LinkedHashSet;

/**
 * The state of one write transaction: which raw contacts changed (their display name and search
 * index are rebuilt at the end), which must be marked dirty for sync, and which contacts need
 * their aggregate rows brought up to date.
 */
public final class ContactIndexer {
    /** Raw contacts whose data changed in this transaction. */
    public final LinkedHashSet<Long> changedRows = new LinkedHashSet<>();
    /** Raw contacts to be marked dirty for their sync adapter. */
    public final LinkedHashSet<Long> dirtyRows = new LinkedHashSet<>();
    /** Contacts whose raw contacts changed, so their aggregate row must be updated. */
    public final LinkedHashSet<Long> changedContacts = new LinkedHashSet<>();

    public void markRowChanged(long rawContactId) {
        changedRows.add(rawContactId);
    }

    public void markRowDirty(long rawContactId) {
        dirtyRows.add(rawContactId);
    }

    public void markContactChanged(long contactId) {
        changedContacts.add(contactId);
    }

    /** Marks every raw contact of the batch as changed. */
    public void lockRows(Collection<Long> rawContactIds) {
        changedRows.addAll(rawContactIds);
    }

    /**
     * The raw contact was deleted or moved to the trash: it counts as changed, so the end of the
     * transaction updates its contact and, for a row in the trash, its trash index row.
     */
    public void removeRow(long rawContactId) {
        changedRows.add(rawContactId);
    }

    /** The raw contacts of the batch are gone: nothing is left to update for them. */
    public void invalidateRows(Collection<Long> rawContactIds) {
        changedRows.removeAll(rawContactIds);
        dirtyRows.removeAll(rawContactIds);
    }

    public void clearAll() {
        changedRows.clear();
        dirtyRows.clear();
        changedContacts.clear();
    }

    /** Writes the dirty marks into raw_contacts and forgets them. */
    public void flush(SQLiteDatabase db) {
        if (!dirtyRows.isEmpty()) {
            ContentValues values = new ContentValues();
            values.put("dirty", 1);
            for (Long rawContactId : dirtyRows) {
                db.update("raw_contacts", values, "_id=?", new String[]{String.valueOf(rawContactId)});
            }
        }
        dirtyRows.clear();
    }
}
