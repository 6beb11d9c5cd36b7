package com.android.providers.contacts;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.calllog.ContactTextBuilder;
import app.calllog.DataRowHandler;
import app.calllog.log.AppLog;

import java.util.Collection;
import java.util.Map;

/**
 * Keeps search_index: one row per contact whose content, name, tokens and sec_name columns hold
 * the searchable text of the data rows of its live raw contacts, each row's text given by the
 * data-row handler of its mimetype (see DataRowHandler.addSearchKeys).
 */
public final class SearchIndexManager {
    public static final String TAG = "SearchIndexManager";

    /** The data-row handlers by mimetype. */
    public final Map<String, ?> handlers;

    public SearchIndexManager(Map<String, ?> handlers) {
        this.handlers = handlers;
    }

    /** Rebuilds the whole index. */
    public void updateIndex(SQLiteDatabase db) {
        db.delete("search_index", null, null);
        int count = buildIndex(db, "", null);
        AppLog.info(TAG, "search index rebuilt for " + count + " contacts");
    }

    /** Rebuilds the index rows of the contacts of the given raw contacts. */
    public void updateIndexForRawContacts(SQLiteDatabase db, Collection<Long> rawContactIds) {
        if (rawContactIds.isEmpty()) {
            return;
        }
        String ids = TextUtils.join(",", rawContactIds);
        String contactsOf = "SELECT contact_id FROM raw_contacts WHERE _id IN (" + ids + ")";
        db.execSQL("DELETE FROM search_index WHERE contact_id IN (" + contactsOf + ")");
        buildIndex(db, " AND raw_contacts.contact_id IN (" + contactsOf + ")", null);
    }

    /**
     * Rebuilds the index rows of the given contacts; rows of contacts that are gone are dropped
     * when dropOrphans is set.
     */
    public void updateIndexForContacts(SQLiteDatabase db, Collection<Long> contactIds, boolean dropOrphans) {
        if (dropOrphans) {
            db.execSQL("DELETE FROM search_index WHERE contact_id NOT IN (SELECT _id FROM contacts)");
        }
        if (contactIds.isEmpty()) {
            return;
        }
        String ids = TextUtils.join(",", contactIds);
        db.execSQL("DELETE FROM search_index WHERE contact_id IN (" + ids + ")");
        buildIndex(db, " AND raw_contacts.contact_id IN (" + ids + ")", null);
    }

    /** Writes one index row per contact that matches the extra condition; returns their count. */
    private int buildIndex(SQLiteDatabase db, String condition, String[] args) {
        ContactTextBuilder builder = new ContactTextBuilder(1);
        int count = 0;
        long currentContactId = -1;
        try (Cursor c = db.rawQuery("SELECT data.*, mimetypes.mimetype AS mimetype,"
                + " raw_contacts.contact_id AS index_contact_id"
                + " FROM data JOIN mimetypes ON (mimetypes._id=data.mimetype_id)"
                + " JOIN raw_contacts ON (raw_contacts._id=data.raw_contact_id)"
                + " WHERE raw_contacts.deleted=0 AND raw_contacts.contact_id IS NOT NULL" + condition
                + " ORDER BY index_contact_id", args)) {
            int contactIdColumn = c.getColumnIndex("index_contact_id");
            int mimetypeColumn = c.getColumnIndex("mimetype");
            builder.cursor = c;
            while (c.moveToNext()) {
                long contactId = c.getLong(contactIdColumn);
                if (contactId != currentContactId) {
                    if (currentContactId != -1) {
                        insertRow(db, currentContactId, builder);
                        count++;
                    }
                    builder.clear();
                    currentContactId = contactId;
                }
                Object handler = handlers.get(c.getString(mimetypeColumn));
                if (handler instanceof DataRowHandler && ((DataRowHandler) handler).isSearchable()) {
                    ((DataRowHandler) handler).addSearchKeys(builder);
                }
            }
            if (currentContactId != -1) {
                insertRow(db, currentContactId, builder);
                count++;
            }
        }
        return count;
    }

    private static void insertRow(SQLiteDatabase db, long contactId, ContactTextBuilder builder) {
        ContentValues values = new ContentValues();
        values.put("contact_id", contactId);
        values.put("content", builder.contentBuilder.toString());
        values.put("name", builder.nameBuilder.toString());
        values.put("tokens", builder.tokenBuilder.toString());
        values.put("sec_name", builder.secNameBuilder.toString());
        db.insert("search_index", null, values);
    }
}
