package aggregation;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.providers.contacts.ContactsDatabaseHelper;

/**
 * Aggregation in a profile database: the profile is one contact, so every raw contact joins the
 * contact that already exists there, and only the first one creates it.
 */
public class ProfileAggregator extends ContactAggregator {

    public ProfileAggregator(ContactsDatabaseHelper dbHelper) {
        super(dbHelper);
    }

    @Override
    public long createContact(SQLiteDatabase db, long rawContactId) {
        try (Cursor c = db.query("contacts", new String[]{"_id"}, null, null, null, null, "_id", "1")) {
            if (c.moveToFirst()) {
                return c.getLong(0);
            }
        }
        return super.createContact(db, rawContactId);
    }
}
