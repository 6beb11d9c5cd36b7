package app.calllog;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;

import emergency.ContactsQueryHelper;

/**
 * The emergency queries of the contacts provider (emergency, emergency/#, emergency/primary_phones):
 * the provider and its restriction checks, the columns that emergency/primary_phones answers, and
 * the look-up the emergency rows are refreshed with (see EmergencyTask).
 */
public final class EmergencyQueries {
    /** The columns of emergency/primary_phones: the number, its order and the display name. */
    public static final HashMap<String, String> PROJECTION_MAP = new HashMap<>();

    static {
        PROJECTION_MAP.put("data1", "data1");
        PROJECTION_MAP.put("emergency_order", "emergency_order");
        PROJECTION_MAP.put("display_name", "display_name");
    }

    public final ContactsProvider provider;
    public final ContactsQueryHelper queryHelper;

    public EmergencyQueries(ContactsProvider provider, ContactsQueryHelper queryHelper) {
        this.provider = provider;
        this.queryHelper = queryHelper;
    }

    /** The contact that the data row dataId belongs to, or 0 when there is no such row. */
    public long contactIdForData(SQLiteDatabase db, long dataId) {
        Cursor cursor = db.rawQuery("SELECT raw_contacts.contact_id FROM data JOIN raw_contacts ON (data.raw_contact_id = raw_contacts._id) WHERE data._id = ?",
                new String[]{String.valueOf(dataId)});
        try {
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getLong(0) : 0L;
        } finally {
            cursor.close();
        }
    }
}
