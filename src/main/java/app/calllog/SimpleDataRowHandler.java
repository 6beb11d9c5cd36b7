/*
 * Builds the search text for email, im, nickname and organization data rows. addSearchKeys appends
 * the row's normalized columns to the builder and commits them as one entry, while hasNameFields
 * reports whether the given values touch any column that text comes from.
 */
package app.calllog;

import android.content.Context;

import aggregation.ContactAggregator;

import com.android.providers.contacts.ContactsDatabaseHelper;

/**
 * Data rows that need nothing beyond the row itself and its search text. kind tells the search
 * text: 0 email (the address), 1 im (the handle), 2 nickname (also searchable as a name),
 * 3 organization ("company (title), department").
 */
public class SimpleDataRowHandler extends DataRowHandler {
    public static final int KIND_EMAIL = 0;
    public static final int KIND_IM = 1;
    public static final int KIND_NICKNAME = 2;
    public static final int KIND_ORGANIZATION = 3;

    public final int kind;

    public SimpleDataRowHandler(Context context, ContactsDatabaseHelper dbHelper, ContactAggregator aggregator,
                                String mimetype, int kind) {
        super(context, dbHelper, aggregator, mimetype);
        this.kind = kind;
    }

    @Override
    public boolean isSearchable() {
        return true;
    }

    @Override
    public boolean hasNameFields(android.content.ContentValues values) {
        if (kind == KIND_ORGANIZATION) {
            // A change to any one of the three organization columns counts, since each feeds the
            // search text.
            return values.containsKey("data1") || values.containsKey("data4") || values.containsKey("data5");
        }
        return values.containsKey("data1");
    }

    @Override
    public void addSearchKeys(ContactTextBuilder builder) {
        switch (kind) {
            case KIND_ORGANIZATION:
                builder.appendNormalized(0, "data1");
                builder.appendNormalized(1, "data4");
                builder.appendNormalized(3, "data5");
                // Committed once, after all three parts, so they make a single entry.
                builder.commitEntry();
                break;
            case KIND_NICKNAME:
                builder.appendNormalized(0, "data1");
                builder.commitEntry();
                // Runs after the commit, so the nickname also goes in as name tokens, apart from
                // its plain entry.
                builder.addNameTokens(builder.getColumnValue("data1"));
                break;
            // Email, im and any other kind value use data1 alone.
            default:
                builder.appendNormalized(0, "data1");
                builder.commitEntry();
                break;
        }
    }
}
