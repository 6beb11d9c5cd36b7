package app.calllog;

import android.content.Context;

import aggregation.ContactAggregator;

import com.android.providers.contacts.ContactsDatabaseHelper;

/**
 * Profile relation rows: data1 is searchable content, kept with its line breaks (see
 * ContactTextBuilder.commitEntry).
 */
public final class ProfileRelationHandler extends NoteHandler {

    public ProfileRelationHandler(Context context, ContactsDatabaseHelper dbHelper, ContactAggregator aggregator,
                                  String mimetype) {
        super(context, dbHelper, aggregator, mimetype);
    }
}
