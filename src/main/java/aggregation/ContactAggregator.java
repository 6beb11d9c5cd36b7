package aggregation;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.calllog.ContactIndexer;
import app.calllog.log.AppLog;

import com.android.providers.contacts.ContactsDatabaseHelper;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * Joins raw contacts into contacts. A raw contact marked for aggregation (aggregation_needed=1,
 * aggregation_mode other than 3 = disabled) that has no contact gets a contact of its own; each
 * contact's row (name_raw_contact_id, has_phone_number) follows its raw contacts, and a contact
 * left without raw contacts is deleted.
 */
public class ContactAggregator {
    public static final String TAG = "ContactAggregator";
    public static final int AGGREGATION_MODE_DISABLED = 3;

    public final ContactsDatabaseHelper dbHelper;
    public boolean aggregationEnabled = true;
    /** False once raw contacts were removed behind the aggregator's back: re-read marks from db. */
    public boolean cacheValid = false;
    /** Raw contacts marked in this process and not yet aggregated. */
    public final LinkedHashSet<Long> markedRows = new LinkedHashSet<>();

    public ContactAggregator(ContactsDatabaseHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    /** Marks the raw contact for aggregation unless its aggregation mode disables it. */
    public void markRow(long rawContactId, int aggregationMode) {
        if (aggregationMode == AGGREGATION_MODE_DISABLED) {
            markedRows.remove(rawContactId);
            return;
        }
        markedRows.add(rawContactId);
    }

    /** The contact's raw contacts changed: its row is updated when the transaction ends. */
    public void notifyRowChanged(ContactIndexer indexer, long contactId) {
        if (contactId > 0) {
            indexer.markContactChanged(contactId);
        }
    }

    /** Marks every live raw contact for aggregation; returns how many were marked. */
    public int markAllForAggregation(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("aggregation_needed", 1);
        int count = db.update("raw_contacts", values, "deleted=0 AND aggregation_mode!=?",
                new String[]{String.valueOf(AGGREGATION_MODE_DISABLED)});
        cacheValid = false;
        return count;
    }

    /** Aggregates the marked raw contacts, then updates the rows of the contacts that changed. */
    public void aggregateMarked(ContactIndexer indexer, SQLiteDatabase db) {
        LinkedHashSet<Long> rows = new LinkedHashSet<>(markedRows);
        markedRows.clear();
        if (!cacheValid) {
            try (Cursor c = db.query("raw_contacts", new String[]{"_id"},
                    "aggregation_needed=1 AND deleted=0 AND aggregation_mode!=?",
                    new String[]{String.valueOf(AGGREGATION_MODE_DISABLED)}, null, null, null)) {
                while (c.moveToNext()) {
                    rows.add(c.getLong(0));
                }
            }
            cacheValid = true;
        }
        for (Long rawContactId : rows) {
            long contactId = aggregateRow(db, rawContactId);
            if (contactId > 0 && indexer != null) {
                indexer.markContactChanged(contactId);
            }
        }
        if (indexer != null) {
            for (Long contactId : new ArrayList<>(indexer.changedContacts)) {
                updateRowIndex(db, contactId);
            }
            indexer.changedContacts.clear();
        }
    }

    /**
     * Gives one marked raw contact its contact and clears its mark; returns the contact id, or 0
     * when the raw contact is deleted or gone.
     */
    public long aggregateRow(SQLiteDatabase db, long rawContactId) {
        String[] args = {String.valueOf(rawContactId)};
        long contactId;
        try (Cursor c = db.query("raw_contacts", new String[]{"contact_id", "deleted"}, "_id=?",
                args, null, null, null)) {
            if (!c.moveToFirst() || c.getInt(1) != 0) {
                return 0;
            }
            contactId = c.isNull(0) ? 0 : c.getLong(0);
        }
        if (contactId <= 0) {
            contactId = createContact(db, rawContactId);
        }
        ContentValues values = new ContentValues();
        values.put("contact_id", contactId);
        values.put("aggregation_needed", 0);
        db.update("raw_contacts", values, "_id=?", args);
        return contactId;
    }

    /** Inserts a contact whose name comes from the given raw contact. */
    public long createContact(SQLiteDatabase db, long rawContactId) {
        ContentValues values = new ContentValues();
        values.put("name_raw_contact_id", rawContactId);
        return db.insert("contacts", null, values);
    }

    /**
     * Brings the contact's row up to date with its live raw contacts, or deletes the contact when
     * none is left. Ids of 0 or less are skipped.
     */
    public void updateRowIndex(SQLiteDatabase db, long contactId) {
        if (contactId <= 0) {
            return;
        }
        String[] args = {String.valueOf(contactId)};
        long nameRawContactId = -1;
        try (Cursor c = db.query("raw_contacts", new String[]{"_id"}, "contact_id=? AND deleted=0",
                args, null, null, "_id")) {
            if (c.moveToFirst()) {
                nameRawContactId = c.getLong(0);
            }
        }
        if (nameRawContactId < 0) {
            AppLog.debug(TAG, "contact " + contactId + " has no raw contact left");
            db.delete("contacts", "_id=?", args);
            return;
        }
        long phoneCount = android.database.DatabaseUtils.longForQuery(db,
                "SELECT COUNT(*) FROM data JOIN mimetypes ON (mimetypes._id=data.mimetype_id)"
                        + " JOIN raw_contacts ON (raw_contacts._id=data.raw_contact_id)"
                        + " WHERE raw_contacts.contact_id=? AND raw_contacts.deleted=0"
                        + " AND mimetypes.mimetype=?",
                new String[]{String.valueOf(contactId), "vnd.android.cursor.item/phone_v2"});
        ContentValues values = new ContentValues();
        values.put("name_raw_contact_id", nameRawContactId);
        values.put("has_phone_number", phoneCount > 0 ? 1 : 0);
        db.update("contacts", values, "_id=?", args);
    }

    /**
     * Sets the raw contact's display_name from its data: the structured name first, then
     * nickname, organization, phone and email; null when it has none of them.
     */
    public static void refreshRow(SQLiteDatabase db, long rawContactId) {
        String displayName = null;
        try (Cursor c = db.rawQuery("SELECT data.data1 FROM data JOIN mimetypes ON (mimetypes._id=data.mimetype_id)"
                        + " WHERE data.raw_contact_id=? AND data.data1 IS NOT NULL AND data.data1!=''"
                        + " AND mimetypes.mimetype IN (?,?,?,?,?)"
                        + " ORDER BY CASE mimetypes.mimetype WHEN ? THEN 0 WHEN ? THEN 1 WHEN ? THEN 2"
                        + " WHEN ? THEN 3 ELSE 4 END, data.is_primary DESC, data._id LIMIT 1",
                new String[]{String.valueOf(rawContactId),
                        "vnd.android.cursor.item/name", "vnd.android.cursor.item/nickname",
                        "vnd.android.cursor.item/organization", "vnd.android.cursor.item/phone_v2",
                        "vnd.android.cursor.item/email_v2",
                        "vnd.android.cursor.item/name", "vnd.android.cursor.item/nickname",
                        "vnd.android.cursor.item/organization", "vnd.android.cursor.item/phone_v2"})) {
            if (c.moveToFirst()) {
                displayName = c.getString(0);
            }
        }
        ContentValues values = new ContentValues();
        values.put("display_name", displayName);
        db.update("raw_contacts", values, "_id=?", new String[]{String.valueOf(rawContactId)});
    }
}
