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
 * aggregation_mode other than 3 = disabled) joins the contact of a raw contact with the same
 * normalized name (name_lookup) or one it was linked with, or gets a contact of its own (see
 * aggregateRow); each contact's row (name_raw_contact_id, has_phone_number, photo_id, lookup) follows its
 * raw contacts, and a contact left without raw contacts is deleted.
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

    /**
     * Aggregates the marked raw contacts, then updates the rows of the contacts that changed: the
     * ones a raw contact joined and the ones it left.
     */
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
            long oldContactId = contactIdOf(db, rawContactId);
            long contactId = aggregateRow(db, rawContactId);
            if (indexer != null) {
                if (oldContactId > 0 && oldContactId != contactId) {
                    indexer.markContactChanged(oldContactId);
                }
                if (contactId > 0) {
                    indexer.markContactChanged(contactId);
                }
            }
        }
        if (indexer != null) {
            for (Long contactId : new ArrayList<>(indexer.changedContacts)) {
                updateRowIndex(db, contactId);
            }
            indexer.changedContacts.clear();
        }
    }

    /** The contact of the raw contact; 0 when it has none or is gone. */
    public static long contactIdOf(SQLiteDatabase db, long rawContactId) {
        try (Cursor c = db.query("raw_contacts", new String[]{"contact_id"}, "_id=?",
                new String[]{String.valueOf(rawContactId)}, null, null, null)) {
            return c.moveToFirst() && !c.isNull(0) ? c.getLong(0) : 0;
        }
    }

    /**
     * Gives one marked raw contact its contact and clears its mark; returns the contact id, or 0
     * when the raw contact is deleted, in the trash or gone. A raw contact joins the contact of a
     * raw contact it is kept together with (agg_exceptions type 1), else one whose name matches
     * its own (name_lookup), never one it is kept apart from (type 2); its current contact is
     * preferred. With no match it keeps its contact only if it is alone there, else gets a new
     * one. Aggregation mode 3 (disabled) keeps the current contact.
     */
    public long aggregateRow(SQLiteDatabase db, long rawContactId) {
        String[] args = {String.valueOf(rawContactId)};
        long contactId;
        int mode;
        try (Cursor c = db.query("raw_contacts", new String[]{"contact_id", "deleted", "aggregation_mode", "sec_in_trash"},
                "_id=?", args, null, null, null)) {
            if (!c.moveToFirst() || c.getInt(1) != 0 || (c.getInt(3) != 0 && c.getInt(3) != 4)) {
                return 0;
            }
            contactId = c.isNull(0) ? 0 : c.getLong(0);
            mode = c.getInt(2);
        }
        long target = contactId;
        if (mode != AGGREGATION_MODE_DISABLED) {
            target = findContact(db, rawContactId, contactId,
                    "SELECT raw_contact_id2 FROM agg_exceptions WHERE type=1 AND raw_contact_id1=?1"
                            + " UNION SELECT raw_contact_id1 FROM agg_exceptions WHERE type=1 AND raw_contact_id2=?1");
            if (target <= 0) {
                target = findContact(db, rawContactId, contactId,
                        "SELECT other.raw_contact_id FROM name_lookup own JOIN name_lookup other"
                                + " ON (other.normalized_name=own.normalized_name AND other.name_type IN (0,1))"
                                + " WHERE own.raw_contact_id=?1 AND own.name_type=0");
            }
            if (target <= 0 && contactId > 0 && !isAlone(db, rawContactId, contactId)) {
                target = 0;
            } else if (target <= 0) {
                target = contactId;
            }
        }
        if (target <= 0) {
            target = createContact(db, rawContactId);
        }
        ContentValues values = new ContentValues();
        values.put("contact_id", target);
        values.put("aggregation_needed", 0);
        db.update("raw_contacts", values, "_id=?", args);
        return target;
    }

    /**
     * The contact to join among those of the live raw contacts that partnerQuery (with ?1 the raw
     * contact) names: currentContactId when it is one of them, else the lowest; contacts holding
     * a raw contact kept apart from this one are skipped. 0 when none.
     */
    private static long findContact(SQLiteDatabase db, long rawContactId, long currentContactId, String partnerQuery) {
        String id = String.valueOf(rawContactId);
        long found = 0;
        try (Cursor c = db.rawQuery("SELECT DISTINCT contact_id FROM raw_contacts WHERE _id IN (" + partnerQuery + ")"
                + " AND _id!=?1 AND contact_id IS NOT NULL AND deleted=0 AND sec_in_trash IN (0,4)"
                + " AND contact_id NOT IN (SELECT contact_id FROM raw_contacts WHERE contact_id IS NOT NULL AND _id IN"
                + " (SELECT raw_contact_id2 FROM agg_exceptions WHERE type=2 AND raw_contact_id1=?1"
                + " UNION SELECT raw_contact_id1 FROM agg_exceptions WHERE type=2 AND raw_contact_id2=?1))"
                + " ORDER BY contact_id", new String[]{id})) {
            while (c.moveToNext()) {
                long contactId = c.getLong(0);
                if (contactId == currentContactId) {
                    return contactId;
                }
                if (found == 0) {
                    found = contactId;
                }
            }
        }
        return found;
    }

    /** True when no other live raw contact belongs to the contact. */
    private static boolean isAlone(SQLiteDatabase db, long rawContactId, long contactId) {
        return android.database.DatabaseUtils.longForQuery(db,
                "SELECT COUNT(*) FROM raw_contacts WHERE contact_id=? AND _id!=? AND deleted=0",
                new String[]{String.valueOf(contactId), String.valueOf(rawContactId)}) == 0;
    }

    /** Writes an exception of the type (1 together, 2 apart) between two raw contacts, replacing theirs. */
    private static void setException(SQLiteDatabase db, long rawContactId1, long rawContactId2, int type) {
        long low = Math.min(rawContactId1, rawContactId2);
        long high = Math.max(rawContactId1, rawContactId2);
        String[] args = {String.valueOf(low), String.valueOf(high)};
        db.delete("agg_exceptions", "raw_contact_id1=? AND raw_contact_id2=?", args);
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("raw_contact_id1", low);
        values.put("raw_contact_id2", high);
        db.insert("agg_exceptions", null, values);
    }

    /** The live raw contacts of a contact, lowest first. */
    public static ArrayList<Long> rawContactsOf(SQLiteDatabase db, long contactId) {
        ArrayList<Long> ids = new ArrayList<>();
        try (Cursor c = db.query("raw_contacts", new String[]{"_id"}, "contact_id=? AND deleted=0",
                new String[]{String.valueOf(contactId)}, null, null, "_id")) {
            while (c.moveToNext()) {
                ids.add(c.getLong(0));
            }
        }
        return ids;
    }

    /**
     * Joins the other contacts into the first: their raw contacts move to it and are kept
     * together with its raw contacts from now on. Returns the number of raw contacts moved.
     */
    public int linkContacts(SQLiteDatabase db, ContactIndexer indexer, long[] contactIds) {
        if (contactIds.length < 2) {
            return 0;
        }
        long target = contactIds[0];
        ArrayList<Long> kept = rawContactsOf(db, target);
        if (kept.isEmpty()) {
            return 0;
        }
        int moved = 0;
        for (int i = 1; i < contactIds.length; i++) {
            if (contactIds[i] == target) {
                continue;
            }
            for (Long rawContactId : rawContactsOf(db, contactIds[i])) {
                for (Long other : kept) {
                    setException(db, rawContactId, other, 1);
                }
                ContentValues values = new ContentValues();
                values.put("contact_id", target);
                values.put("aggregation_needed", 0);
                moved += db.update("raw_contacts", values, "_id=?", new String[]{String.valueOf(rawContactId)});
                indexer.markRowChanged(rawContactId);
            }
            indexer.markContactChanged(contactIds[i]);
        }
        indexer.markContactChanged(target);
        return moved;
    }

    /**
     * Splits each raw contact off its contact: it is kept apart from the contact's other raw
     * contacts from now on, and a raw contact that was not alone gets a contact of its own.
     * Returns the number of raw contacts split off.
     */
    public int unlinkRawContacts(SQLiteDatabase db, ContactIndexer indexer, Iterable<Long> rawContactIds) {
        int count = 0;
        for (Long rawContactId : rawContactIds) {
            long contactId = contactIdOf(db, rawContactId);
            if (contactId <= 0) {
                continue;
            }
            ArrayList<Long> others = rawContactsOf(db, contactId);
            others.remove(rawContactId);
            if (others.isEmpty()) {
                continue;
            }
            for (Long other : others) {
                setException(db, rawContactId, other, 2);
            }
            ContentValues values = new ContentValues();
            values.put("contact_id", createContact(db, rawContactId));
            values.put("aggregation_needed", 0);
            db.update("raw_contacts", values, "_id=?", new String[]{String.valueOf(rawContactId)});
            indexer.markRowChanged(rawContactId);
            indexer.markContactChanged(contactId);
            indexer.markContactChanged(values.getAsLong("contact_id"));
            count++;
        }
        return count;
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
        // The lookup key names each raw contact by its sync adapter's source id, else by its id.
        StringBuilder lookupKey = new StringBuilder();
        try (Cursor c = db.query("raw_contacts", new String[]{"_id", "sourceid"}, "contact_id=? AND deleted=0",
                args, null, null, "_id")) {
            while (c.moveToNext()) {
                if (nameRawContactId < 0) {
                    nameRawContactId = c.getLong(0);
                }
                lookupKey.append(lookupKey.length() == 0 ? "" : ".")
                        .append(c.isNull(1) ? "r" + c.getLong(0) : "i" + c.getString(1));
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
        Long photoId = null;
        try (Cursor c = db.rawQuery("SELECT data._id FROM data JOIN mimetypes ON (mimetypes._id=data.mimetype_id)"
                        + " JOIN raw_contacts ON (raw_contacts._id=data.raw_contact_id)"
                        + " WHERE raw_contacts.contact_id=? AND raw_contacts.deleted=0 AND mimetypes.mimetype=?"
                        + " AND data.data15 IS NOT NULL ORDER BY data.is_super_primary DESC, data.is_primary DESC, data._id LIMIT 1",
                new String[]{String.valueOf(contactId), "vnd.android.cursor.item/photo"})) {
            if (c.moveToFirst()) {
                photoId = c.getLong(0);
            }
        }
        ContentValues values = new ContentValues();
        values.put("name_raw_contact_id", nameRawContactId);
        values.put("has_phone_number", phoneCount > 0 ? 1 : 0);
        values.put("photo_id", photoId);
        values.put("lookup", android.net.Uri.encode(lookupKey.toString()));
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
