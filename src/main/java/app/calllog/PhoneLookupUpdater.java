/*
 * Keeps the phone_lookup table in step with phone data rows. Insert and update first fill data4
 * with the E.164 form, let the base handler write the row, then rebuild the lookup rows for that
 * data id. Delete drops the lookup rows before the base delete. The E.164 form is derived with the
 * country that the helper's country monitor reports.
 */
package app.calllog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import aggregation.ContactAggregator;

import com.android.providers.contacts.ContactsDatabaseHelper;

/**
 * Phone rows: each number (data1) has rows in phone_lookup, one for its dialable form and one for
 * its E.164 form when that differs, so that number look-ups find the row. data4 keeps the E.164
 * form of the number.
 */
public final class PhoneLookupUpdater extends DataRowHandler {

    public PhoneLookupUpdater(Context context, ContactsDatabaseHelper dbHelper, ContactAggregator aggregator,
                              String mimetype) {
        super(context, dbHelper, aggregator, mimetype);
    }

    public static void insertPhoneLookup(SQLiteDatabase db, long rawContactId, long dataId, String number,
                                         String e164, String normalized, String countryIso) {
        // Without a dialable form no lookup row is written at all, even when an E.164 form is
        // present.
        if (TextUtils.isEmpty(normalized)) {
            return;
        }
        // The E.164 form is derived here only when the caller gave none and a country is known.
        if (e164 == null && !TextUtils.isEmpty(number) && countryIso != null) {
            e164 = PhoneNumberUtils.formatNumberToE164(number, countryIso);
        }
        insertLookupRow(db, rawContactId, dataId, normalized);
        // When the E.164 form equals the dialable form, only one row is written, so a number never
        // has duplicate lookup rows for the same string.
        if (!TextUtils.isEmpty(e164) && !e164.equals(normalized)) {
            insertLookupRow(db, rawContactId, dataId, e164);
        }
    }

    private static void insertLookupRow(SQLiteDatabase db, long rawContactId, long dataId, String normalized) {
        ContentValues values = new ContentValues();
        values.put("data_id", dataId);
        values.put("raw_contact_id", rawContactId);
        values.put("normalized_number", normalized);
        // min_match is derived from the same string as normalized_number, so both columns of a row
        // describe one form.
        values.put("min_match", ContactsDatabaseHelper.toMinMatch(normalized));
        db.insert("phone_lookup", null, values);
    }

    public static void deletePhoneLookup(SQLiteDatabase db, long dataId) {
        db.delete("phone_lookup", "data_id=?", new String[]{String.valueOf(dataId)});
    }

    private String countryIso() {
        return dbHelper.countryMonitor.getCountryIso();
    }

    private void putE164(ContentValues values) {
        String number = values.getAsString("data1");
        // A data4 the caller supplied is kept as given, even when it is null.
        if (!values.containsKey("data4") && !TextUtils.isEmpty(number)) {
            values.put("data4", PhoneNumberUtils.formatNumberToE164(number, countryIso()));
        }
    }

    private void writeLookup(SQLiteDatabase db, long rawContactId, long dataId, String number, String e164) {
        // Old rows are removed first, so a rewrite never duplicates rows and a cleared number
        // leaves none.
        deletePhoneLookup(db, dataId);
        if (TextUtils.isEmpty(number)) {
            return;
        }
        insertPhoneLookup(db, rawContactId, dataId, number, e164,
                ContactsProviderHelper.normalizeDialableNumber(number), countryIso());
    }

    @Override
    public long insertName(SQLiteDatabase db, ContactIndexer indexer, long rawContactId, ContentValues values) {
        putE164(values);
        // The lookup rows need the new data id, so they can only be written after the base insert.
        long dataId = super.insertName(db, indexer, rawContactId, values);
        writeLookup(db, rawContactId, dataId, values.getAsString("data1"), values.getAsString("data4"));
        return dataId;
    }

    @Override
    public boolean updateName(SQLiteDatabase db, ContactIndexer indexer, ContentValues values, Cursor cursor,
                              boolean callerIsSyncAdapter) {
        // The cursor is read here as column 0 holding the data id and column 1 the raw contact id.
        long dataId = cursor.getLong(0);
        long rawContactId = cursor.getLong(1);
        boolean numberChanged = values.containsKey("data1");
        if (numberChanged) {
            // A new number drops any caller-given data4 so that the E.164 form is recomputed from
            // the new number.
            values.remove("data4");
            putE164(values);
            // For an empty new number putE164 adds nothing, so data4 is set to null to clear the
            // old number's form.
            if (!values.containsKey("data4")) {
                values.putNull("data4");
            }
        }
        boolean updated = super.updateName(db, indexer, values, cursor, callerIsSyncAdapter);
        // Lookup rows are rebuilt only when the number itself changed.
        if (numberChanged) {
            writeLookup(db, rawContactId, dataId, values.getAsString("data1"), values.getAsString("data4"));
        }
        return updated;
    }

    @Override
    public int deleteByCursor(SQLiteDatabase db, ContactIndexer indexer, Cursor cursor) {
        // The lookup rows of the data row go together with it.
        deletePhoneLookup(db, cursor.getLong(0));
        return super.deleteByCursor(db, indexer, cursor);
    }

    @Override
    public boolean isSearchable() {
        return true;
    }

    /** The number is content; its dialable and E.164 forms are tokens, so digit searches match. */
    @Override
    public void addSearchKeys(ContactTextBuilder builder) {
        builder.appendNormalized(0, "data1");
        builder.commitEntry();
        String number = builder.getColumnValue("data1");
        // Digit tokens are added only for a non-empty number; data4 is the stored E.164 form.
        if (!TextUtils.isEmpty(number)) {
            builder.addToken(ContactsProviderHelper.normalizeDialableNumber(number));
            builder.addToken(builder.getColumnValue("data4"));
        }
    }
}
