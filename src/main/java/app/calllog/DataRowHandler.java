package app.calllog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import aggregation.ContactAggregator;

import com.android.providers.contacts.ContactsDatabaseHelper;

/**
 * Writes the data rows of one mimetype and keeps what depends on them: the lookup rows of the
 * row, the raw contact's display name and search index (through the ContactIndexer of the
 * transaction), its dirty mark and its aggregation mark.
 *
 * The cursor given to updateName has the columns of UPDATE_PROJECTION, the one given to
 * deleteByCursor those of DELETE_PROJECTION, both read from the data table.
 */
public abstract class DataRowHandler {
    /** Columns of the row cursor for updateName: data id, raw contact id. */
    public static final String[] UPDATE_PROJECTION = {"_id", "raw_contact_id"};
    /** Columns of the row cursor for deleteByCursor: data id, mimetype id, raw contact id, is_primary. */
    public static final String[] DELETE_PROJECTION = {"_id", "mimetype_id", "raw_contact_id", "is_primary"};

    public final Context context;
    public final ContactsDatabaseHelper dbHelper;
    public final ContactAggregator aggregator;
    public final String mimetype;

    public DataRowHandler(Context context, ContactsDatabaseHelper dbHelper, ContactAggregator aggregator,
                          String mimetype) {
        this.context = context;
        this.dbHelper = dbHelper;
        this.aggregator = aggregator;
        this.mimetype = mimetype;
    }

    /**
     * The helper of the database the calling thread works on (contacts, local or SA profile, as the
     * provider's mode switch set it): its mimetype ids and lookup rows, not those of dbHelper.
     */
    public ContactsDatabaseHelper threadDbHelper() {
        return ContactsProvider.instance.getThreadDbHelper();
    }

    /** An empty or blank text in column is stored as null. */
    public static void clearColumn(ContentValues values, String column) {
        if (!values.containsKey(column)) {
            return;
        }
        Object value = values.get(column);
        if (value instanceof String && ((String) value).trim().isEmpty()) {
            values.putNull(column);
        }
    }

    /** Inserts the data row for the raw contact; returns its id. */
    public long insertName(SQLiteDatabase db, ContactIndexer indexer, long rawContactId, ContentValues values) {
        values.remove("mimetype");
        values.put("raw_contact_id", rawContactId);
        values.put("mimetype_id", threadDbHelper().getMimeTypeId(mimetype));
        long dataId = db.insert("data", null, values);
        Integer primary = values.getAsInteger("is_primary");
        if (primary != null && primary != 0) {
            clearOtherPrimary(db, rawContactId, dataId);
        }
        indexer.markRowChanged(rawContactId);
        markDirty(indexer, rawContactId);
        return dataId;
    }

    /**
     * Writes values into the row under the cursor. The owner and the mimetype of a row do not
     * change. A sync adapter's own change does not mark the raw contact dirty.
     */
    public boolean updateName(SQLiteDatabase db, ContactIndexer indexer, ContentValues values, Cursor cursor,
                              boolean callerIsSyncAdapter) {
        long dataId = cursor.getLong(0);
        long rawContactId = cursor.getLong(1);
        values.remove("_id");
        values.remove("raw_contact_id");
        values.remove("mimetype");
        values.remove("mimetype_id");
        if (values.size() > 0) {
            db.update("data", values, "_id=?", new String[]{String.valueOf(dataId)});
            Integer primary = values.getAsInteger("is_primary");
            if (primary != null && primary != 0) {
                clearOtherPrimary(db, rawContactId, dataId);
            }
        }
        indexer.markRowChanged(rawContactId);
        if (!callerIsSyncAdapter) {
            markDirty(indexer, rawContactId);
        }
        return true;
    }

    /** Deletes the row under the cursor; returns the number of rows deleted. */
    public int deleteByCursor(SQLiteDatabase db, ContactIndexer indexer, Cursor cursor) {
        long dataId = cursor.getLong(0);
        long rawContactId = cursor.getLong(2);
        int count = db.delete("data", "_id=?", new String[]{String.valueOf(dataId)});
        indexer.markRowChanged(rawContactId);
        markDirty(indexer, rawContactId);
        return count;
    }

    /** The stored columns of the data row with values laid over them; null when no such row. */
    public ContentValues findExistingValues(SQLiteDatabase db, long dataId, ContentValues values) {
        try (Cursor c = db.query("data", null, "_id=?", new String[]{String.valueOf(dataId)},
                null, null, null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            ContentValues merged = new ContentValues();
            DatabaseUtils.cursorRowToContentValues(c, merged);
            merged.putAll(values);
            return merged;
        }
    }

    /** The raw contact's display name follows its data now; its search index at the end. */
    public void updateIndex(long rawContactId, SQLiteDatabase db, ContactIndexer indexer) {
        ContactAggregator.refreshRow(db, rawContactId);
        indexer.markRowChanged(rawContactId);
    }

    /**
     * The raw contact is to be marked dirty for sync and looked at again by aggregation: the
     * provider marks the transaction's changed rows on the aggregator of the calling thread's
     * database when the write ends.
     */
    public void markDirty(ContactIndexer indexer, long rawContactId) {
        indexer.markRowDirty(rawContactId);
        indexer.markRowChanged(rawContactId);
    }

    /** Only one row of a mimetype is primary within a raw contact. */
    public void clearOtherPrimary(SQLiteDatabase db, long rawContactId, long dataId) {
        ContentValues values = new ContentValues();
        values.put("is_primary", 0);
        db.update("data", values, "raw_contact_id=? AND mimetype_id=? AND _id!=?",
                new String[]{String.valueOf(rawContactId), String.valueOf(threadDbHelper().getMimeTypeId(mimetype)),
                        String.valueOf(dataId)});
    }

    /** Whether the values change a column that the search index reads. */
    public boolean hasNameFields(ContentValues values) {
        return isSearchable() && values.containsKey("data1");
    }

    /** Whether rows of this mimetype add text to the search index. */
    public boolean isSearchable() {
        return false;
    }

    /**
     * Adds the searchable text of the row under builder.cursor: by default its data1 as one
     * content line.
     */
    public void addSearchKeys(ContactTextBuilder builder) {
        builder.appendNormalized(0, "data1");
        builder.commitEntry();
    }

    /** Adds the text of the row to the trash search index; by default as to the search index. */
    public void addSearchKeysFallback(ContactTextBuilder builder) {
        addSearchKeys(builder);
    }
}
