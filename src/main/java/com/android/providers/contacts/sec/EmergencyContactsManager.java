/*
 * Keeps rows of the "emergency" table in step with the phone data they point at. refresh first
 * calls removeStaleEntries, which deletes rows whose phone_data_id the supplied getter maps to
 * contact 0. It then calls getContactIdMap to collect the remaining record-to-contact pairs. Last,
 * refreshEntry re-picks a phone row for each contact from view_data and either rewrites or deletes
 * the record. Only rows with a null number and a nonzero phone_data_id are ever selected, and one
 * SQLiteQueryBuilder is shared through a refresh, each method setting its own table before
 * querying.
 */
package com.android.providers.contacts.sec;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import java.util.HashMap;
import java.util.Map;

public class EmergencyContactsManager {
    /**
     * Resolves a phone data row id to its contact id; every caller here treats a result of 0 as
     * "no contact owns this phone row".
     */
    @FunctionalInterface
    public interface ContactIdGetterInterface {
        long getContactId(long phoneDataId);
    }

    public final ContactIdGetterInterface contactIdGetter;
    public final SQLiteDatabase database;

    public EmergencyContactsManager(SQLiteDatabase database, ContactIdGetterInterface contactIdGetter) {
        this.database = database;
        this.contactIdGetter = contactIdGetter;
    }

    public final void deleteEmergency(long recordId) {
        this.database.delete("emergency", "_id=" + recordId, null);
    }

    // Deletes emergency entries whose phone data no longer belongs to any contact.
    public final void removeStaleEntries(SQLiteQueryBuilder builder) {
        if (builder == null) {
            builder = new SQLiteQueryBuilder();
        }
        String[] columns = new String[]{"_id", "phone_data_id"};
        // The table is set on every call because refresh passes the same builder to refreshEntry,
        // which points it at view_data.
        builder.setTables("emergency");
        // Only records with no stored number that still reference phone data are checked; rows
        // already holding a number are left alone.
        try (Cursor query = builder.query(this.database, columns, "number IS NULL AND phone_data_id!=0", null, null, null, null)) {
            if (query != null) {
                while (query.moveToNext()) {
                    long recordId = query.getLong(0);
                    if (this.contactIdGetter.getContactId(query.getLong(1)) == 0) {
                        deleteEmergency(recordId);
                    }
                }
            }
        }
    }

    /**
     * Uses the same selection as removeStaleEntries and keeps the contact-0 filter, so the map
     * only holds records that can be refreshed, keyed by record id.
     */
    public final Map<Long, Long> getContactIdMap(SQLiteQueryBuilder builder) {
        if (builder == null) {
            builder = new SQLiteQueryBuilder();
        }
        String[] columns = new String[]{"_id", "phone_data_id"};
        builder.setTables("emergency");
        Map<Long, Long> hashMap = new HashMap<>();
        try (Cursor query = builder.query(this.database, columns, "number IS NULL AND phone_data_id!=0", null, null, null, null)) {
            if (query != null) {
                while (query.moveToNext()) {
                    long recordId = query.getLong(0);
                    long contactId = this.contactIdGetter.getContactId(query.getLong(1));
                    if (contactId != 0) {
                        hashMap.put(Long.valueOf(recordId), Long.valueOf(contactId));
                    }
                }
            }
        }
        return hashMap;
    }

    public final void refreshEntry(SQLiteQueryBuilder builder, long recordId, long contactId) {
        if (builder == null) {
            builder = new SQLiteQueryBuilder();
        }
        String[] columns = new String[]{"_id", "data1", "is_super_primary"};
        String selection = "contact_id=" + contactId + " AND mimetype='vnd.android.cursor.item/phone_v2'";
        builder.setTables("view_data");
        // -1 marks "no phone row seen yet"; it stays -1 when the contact has no phone rows.
        // Example: rows A (not super-primary), B (super-primary), C (not) give A, then B; C is
        // skipped, so B's id and number are kept, and with two super-primary rows the later one
        // wins.
        long phoneDataId = -1;
        String number = null;
        try (Cursor query = builder.query(this.database, columns, selection, null, null, null, null)) {
            if (query != null) {
                while (query.moveToNext()) {
                    int isSuperPrimary = query.getInt(2);
                    // The first phone row is taken; a super-primary row replaces it.
                    if (phoneDataId == -1 || isSuperPrimary != 0) {
                        phoneDataId = query.getLong(0);
                        number = query.getString(1);
                    }
                }
            }
        }
        // A contact with no phone number left cannot back an emergency record, so the record is
        // removed instead of updated.
        if (phoneDataId == -1) {
            deleteEmergency(recordId);
        } else {
            // Once a non-null number is written, the row stops matching "number IS NULL" and later
            // refreshes skip it.
            updateNumber(recordId, phoneDataId, number);
        }
    }

    public void refresh() {
        refresh(null);
    }

    /**
     * Order matters: stale rows go first so the map only holds live contacts, and the map is fully
     * built and its cursor closed before refreshEntry starts updating or deleting emergency rows.
     */
    public void refresh(SQLiteQueryBuilder builder) {
        if (builder == null) {
            builder = new SQLiteQueryBuilder();
        }
        removeStaleEntries(builder);
        for (Map.Entry<Long, Long> entry : getContactIdMap(builder).entrySet()) {
            refreshEntry(builder, ((Long) entry.getKey()).longValue(), ((Long) entry.getValue()).longValue());
        }
    }

    /**
     * Writes the number and the chosen phone data id together, so the record points at the row its
     * number came from.
     */
    public final void updateNumber(long recordId, long dataId, String number) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("number", number);
        contentValues.put("phone_data_id", Long.valueOf(dataId));
        this.database.update("emergency", contentValues, "_id=" + recordId, null);
    }
}
