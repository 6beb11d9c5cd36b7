package emergency;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.android.providers.contacts.NameNormalizer;

import app.calllog.ContactsProviderHelper;

/**
 * Keeps trash_search_index, the full-text index of raw contacts in the trash, in step with the
 * trash. Both methods take an SQL id list such as "(1,2,3)" of raw contact ids.
 */
public final class CacheUpdater {
    public final ContactsProviderHelper helper;

    public CacheUpdater(ContactsProviderHelper helper) {
        this.helper = helper;
    }

    /** Removes the index rows of raw contacts that left the trash or were deleted. */
    public void invalidateKeys(String rawContactIdList) {
        SQLiteDatabase db = this.helper.getDatabaseHelper().getWritableDatabase();
        db.delete("trash_search_index", "raw_contact_id IN " + rawContactIdList, null);
    }

    /**
     * (Re)writes one index row per raw contact moved to the trash: content holds the data values
     * (phone numbers, e-mail addresses, ...), name the sort keys of the display name and its
     * words, tokens the digits of the phone numbers, sec_name the display name.
     */
    public void markKeysTrashed(String rawContactIdList) {
        SQLiteDatabase db = this.helper.getDatabaseHelper().getWritableDatabase();
        db.delete("trash_search_index", "raw_contact_id IN " + rawContactIdList, null);
        try (Cursor rawContacts = db.rawQuery("SELECT _id, display_name FROM raw_contacts WHERE _id IN " + rawContactIdList, null)) {
            while (rawContacts.moveToNext()) {
                long rawContactId = rawContacts.getLong(0);
                String displayName = rawContacts.getString(1);
                StringBuilder content = new StringBuilder();
                StringBuilder tokens = new StringBuilder();
                try (Cursor data = db.rawQuery("SELECT mimetype, data1 FROM data JOIN mimetypes ON (data.mimetype_id = mimetypes._id) WHERE raw_contact_id = ? AND mimetype != ? AND data1 IS NOT NULL",
                        new String[]{String.valueOf(rawContactId), "vnd.android.cursor.item/name"})) {
                    while (data.moveToNext()) {
                        String value = data.getString(1);
                        append(content, value);
                        if ("vnd.android.cursor.item/phone_v2".equals(data.getString(0))) {
                            append(tokens, PhoneNumberUtils.normalizeNumber(value));
                        }
                    }
                }
                StringBuilder name = new StringBuilder();
                if (!TextUtils.isEmpty(displayName)) {
                    append(name, NameNormalizer.toSortKey(displayName));
                    for (String word : displayName.trim().split("\\s+")) {
                        append(name, NameNormalizer.toSortKey(word));
                    }
                }
                ContentValues values = new ContentValues();
                values.put("raw_contact_id", rawContactId);
                values.put("content", content.toString());
                values.put("name", name.toString());
                values.put("tokens", tokens.toString());
                values.put("sec_name", displayName);
                db.insert("trash_search_index", null, values);
            }
        }
    }

    private static void append(StringBuilder sb, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        if (sb.length() != 0) {
            sb.append(' ');
        }
        sb.append(value);
    }
}
