package app.calllog;

import android.content.Context;

import aggregation.ContactAggregator;

import com.android.providers.contacts.ContactsDatabaseHelper;

/**
 * Note rows: the note text (data1) is searchable content. (Profile relation rows are handled alike.)
 */
public class NoteHandler extends DataRowHandler {

    public NoteHandler(Context context, ContactsDatabaseHelper dbHelper, ContactAggregator aggregator,
                       String mimetype) {
        super(context, dbHelper, aggregator, mimetype);
    }

    @Override
    public boolean isSearchable() {
        return true;
    }
}
