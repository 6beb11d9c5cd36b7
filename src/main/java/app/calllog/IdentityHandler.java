package app.calllog;

import android.content.Context;

import aggregation.ContactAggregator;

import com.android.providers.contacts.ContactsDatabaseHelper;

/**
 * Rows that identify a raw contact rather than describe it: kind 1 the identity row (data1
 * identity, data2 namespace), kind 2 the profile card. They are stored as given and not searched.
 */
public final class IdentityHandler extends DataRowHandler {
    public final int kind;

    public IdentityHandler(Context context, ContactsDatabaseHelper dbHelper, ContactAggregator aggregator,
                           String mimetype, int kind) {
        super(context, dbHelper, aggregator, mimetype);
        this.kind = kind;
    }
}
