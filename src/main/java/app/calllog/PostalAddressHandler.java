/*
 * Fills in the missing side of a postal address before the base handler writes the row. On insert
 * the given values are checked alone; on update they are first merged with the stored row through
 * findExistingValues, and an update whose row can't be found returns false without writing.
 */
package app.calllog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import aggregation.ContactAggregator;

import com.android.providers.contacts.ContactsDatabaseHelper;

/**
 * Postal address rows: the formatted address (data1) and the structured columns fill each other
 * through the postal splitter; the formatted address is searchable content.
 */
public final class PostalAddressHandler extends DataRowHandler {
    public final PostalSplitter splitter;

    public PostalAddressHandler(Context context, ContactsDatabaseHelper dbHelper, ContactAggregator aggregator,
                                PostalSplitter splitter) {
        super(context, dbHelper, aggregator, "vnd.android.cursor.item/postal-address_v2");
        this.splitter = splitter;
    }

    /** Fills data1 from the structured columns of merged, or the street from data1. */
    private void fixAddress(ContentValues merged, ContentValues values) {
        // Only one side present triggers a fill; when both or neither are present, values stay
        // unchanged.
        boolean hasFormatted = !TextUtils.isEmpty(merged.getAsString("data1"));
        boolean hasStructured = PostalSplitter.hasStructuredColumns(merged);
        if (!hasFormatted && hasStructured) {
            values.put("data1", splitter.join(merged));
        } else if (hasFormatted && !hasStructured) {
            // The split runs on a scratch copy holding only data1, and data1 is removed before
            // copying, so only structured columns reach values. For example, "12 Main St" alone
            // gives data4 "12 Main St".
            ContentValues split = new ContentValues();
            split.put("data1", merged.getAsString("data1"));
            splitter.split(split);
            split.remove("data1");
            values.putAll(split);
        }
    }

    @Override
    public long insertName(SQLiteDatabase db, ContactIndexer indexer, long rawContactId, ContentValues values) {
        // On insert the merged view and the values written are the same object.
        fixAddress(values, values);
        return super.insertName(db, indexer, rawContactId, values);
    }

    @Override
    public boolean updateName(SQLiteDatabase db, ContactIndexer indexer, ContentValues values, Cursor cursor,
                              boolean callerIsSyncAdapter) {
        ContentValues merged = findExistingValues(db, cursor.getLong(0), values);
        if (merged == null) {
            return false;
        }
        // A change of the formatted address alone refills the street; of the parts, data1.
        if (values.containsKey("data1") && !PostalSplitter.hasStructuredColumns(values)) {
            // Clearing data4 to data10 in merged makes fixAddress re-split the new address;
            // clearing them in values overwrites the stored parts.
            for (int i = 4; i <= 10; i++) {
                merged.putNull("data" + i);
                values.putNull("data" + i);
            }
        } else if (PostalSplitter.hasStructuredColumns(values) && !values.containsKey("data1")) {
            // With data1 cleared in merged, fixAddress rebuilds it from the stored parts combined
            // with the new ones.
            merged.putNull("data1");
        }
        fixAddress(merged, values);
        return super.updateName(db, indexer, values, cursor, callerIsSyncAdapter);
    }

    @Override
    public boolean hasNameFields(ContentValues values) {
        // Either a formatted address or any non-empty structured column counts as name fields.
        return values.containsKey("data1") || PostalSplitter.hasStructuredColumns(values);
    }

    @Override
    public boolean isSearchable() {
        return true;
    }
}
