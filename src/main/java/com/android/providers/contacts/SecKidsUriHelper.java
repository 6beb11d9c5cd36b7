/*
 * Manages rows of a "kids" table, each tied to a raw contact in the phone account whose photo,
 * birthday, number and name are stored as separate data rows. insertKidsContact creates the raw
 * contact and its data rows first. It then moves the new photo and number data ids into the
 * caller's values and strips the fields the kids table does not take, and only after that writes
 * the kids row. Queries, deletes and updates address kids rows by _id, taken from the last URI
 * path segment when the path has more than one segment.
 */
package com.android.providers.contacts;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.android.common.content.ProjectionMap;
import com.android.providers.contacts.aggregation.AbstractContactAggregator;
import com.android.providers.contacts.sec.queryhelper.common.base.SecQueryLocalParams;

public class SecKidsUriHelper {
    /**
     * Shared provider whose database helper and raw contact and data insert and update routines
     * carry out every write here.
     */
    public final ContactsProvider2 provider;

    /**
     * Column names accepted in kids queries, each mapped to itself.
     */
    public static final ProjectionMap kidsProjectionMap = ProjectionMap.builder()
            .add("_id")
            .add("kids_id")
            .add("contact_id")
            .add("favorite")
            .add("screen_name")
            .add("number_data_id")
            .add("photo_id")
            .build();

    public SecKidsUriHelper(ContactsProvider2 provider) {
        this.provider = provider;
    }

    public static SecKidsUriHelper create(ContactsProvider2 provider) {
        return new SecKidsUriHelper(provider);
    }

    /**
     * Inserts the values unchanged, so any key left in them must be a kids column; returns the new
     * row id, or -1 on failure as SQLiteDatabase.insert does.
     */
    public long insertKids(ContentValues values) {
        return provider.getDatabaseHelper().getWritableDatabase().insert("kids", null, values);
    }

    public long insertKidsContact(SQLiteDatabase db, Uri uri, ContentValues values) {
        ContentValues rawContactValues = new ContentValues();

        // Aggregation mode 2 suspends aggregation while the data rows are still being added; it is
        // set back to 0 once they all exist.
        rawContactValues.put("aggregation_mode", 2);
        rawContactValues.put("account_name", "vnd.sec.contact.phone");
        rawContactValues.put("account_type", "vnd.sec.contact.phone");

        long rawContactId = provider.insertRawContact(uri, rawContactValues, false);
        rawContactValues.clear();

        rawContactValues.put("mimetype", "vnd.android.cursor.item/photo");
        rawContactValues.put("raw_contact_id", rawContactId);
        // A photo data row is created even without image data, so every kids row gets a photo_id.
        long photoId = provider.insertData(rawContactValues, false);
        values.put("photo_id", photoId);
        rawContactValues.clear();

        String birthday = values.getAsString("birthday");
        // Fields stored as data rows are removed from values before the kids insert, because that
        // insert writes whatever keys remain.
        values.remove("birthday");
        if (!TextUtils.isEmpty(birthday)) {
            rawContactValues.put("mimetype", "vnd.android.cursor.item/contact_event");
            rawContactValues.put("data1", birthday);
            // Event type 3 marks the event as a birthday.
            rawContactValues.put("data2", 3);
            rawContactValues.put("raw_contact_id", rawContactId);
            provider.insertData(rawContactValues, false);
            values.remove("birthday");
            rawContactValues.clear();
        }

        String number = values.getAsString("number");
        values.remove("number");
        if (!TextUtils.isEmpty(number)) {
            rawContactValues.put("mimetype", "vnd.android.cursor.item/phone_v2");
            rawContactValues.put("data1", number);
            // Type "0" is the custom type, so the label "Kids" in data3 is what names this number.
            rawContactValues.put("data2", "0");
            rawContactValues.put("data3", "Kids");
            rawContactValues.put("raw_contact_id", rawContactId);

            long dataId = provider.insertData(rawContactValues, false);
            values.remove("number");
            // The kids row points at the phone data row by this id; it stays unset when number is
            // empty.
            values.put("number_data_id", dataId);
            rawContactValues.clear();
        }

        String firstName = values.getAsString("first_name");
        String lastName = values.getAsString("last_name");
        values.remove("first_name");
        values.remove("last_name");
        // A name row is written if either part is present, e.g. only last_name "Lee" gives a row
        // with data3 set and no data2.
        if (!TextUtils.isEmpty(firstName) || !TextUtils.isEmpty(lastName)) {
            rawContactValues.put("mimetype", "vnd.android.cursor.item/name");
            if (!TextUtils.isEmpty(firstName)) {
                rawContactValues.put("data2", firstName);
                values.remove("first_name");
            }
            if (!TextUtils.isEmpty(lastName)) {
                rawContactValues.put("data3", lastName);
                values.remove("last_name");
            }
            rawContactValues.put("raw_contact_id", rawContactId);
            provider.insertData(rawContactValues, false);
            rawContactValues.clear();
        }

        // Restores default aggregation now that all data rows exist, so the contact is aggregated
        // with its complete data.
        rawContactValues.put("aggregation_mode", 0);
        provider.updateRawContact(db, rawContactId, rawContactValues, false, false);
        rawContactValues.clear();

        // Remember the new kids row id for the aggregator
        return AbstractContactAggregator.lastInsertedKidsId = insertKids(values);
    }

    /**
     * An id segment limits the query to one row, e.g. path kids/7 adds "_id=?" and puts "7" into
     * the selection args through insertSelectionArg.
     */
    public void buildKidsQuery(SQLiteQueryBuilder qb, Uri uri, SecQueryLocalParams sqp) {
        qb.setTables("kids");
        qb.setProjectionMap(kidsProjectionMap);
        if (uri.getPathSegments().size() > 1) {
            String idString = uri.getLastPathSegment();
            sqp.setSelectionArgs(provider.insertSelectionArg(sqp.getSelectionArgs(), String.valueOf(idString)));
            qb.appendWhere("_id=?");
        }
    }

    public int deleteKids(SQLiteDatabase db, Uri uri) {
        int deletedCount;
        ContentValues photoValues = new ContentValues();
        // With deleteKidsPhoto=true the rows removed are data rows matched by data13 rather than
        // kids rows, and the matching kids rows get photo_id set to null; the count returned is
        // then of data rows.
        boolean deletePhoto = uri.getBooleanQueryParameter("deleteKidsPhoto", false);
        String tableName = deletePhoto ? "data" : "kids";

        photoValues.putNull("photo_id");

        if (uri.getPathSegments().size() > 1) {
            String id = uri.getLastPathSegment();
            if (deletePhoto) {
                // The id is compared with data13 of the data rows, not with data._id.
                deletedCount = db.delete(tableName, "data13=?", new String[]{id});
                db.update("kids", photoValues, "_id=?", new String[]{id});
            } else {
                deletedCount = db.delete(tableName, "_id=?", new String[]{id});
            }
        } else {
            if (deletePhoto) {
                // Without an id, every data row with a non-null data13 is removed and all kids
                // rows lose their photo_id.
                deletedCount = db.delete(tableName, "data13 IS NOT NULL ", null);
                db.update("kids", photoValues, null, null);
            } else {
                // No id and no photo flag removes every kids row.
                deletedCount = db.delete(tableName, null, null);
            }
        }
        return deletedCount;
    }

    /**
     * Returns the number of kids rows changed, 0 when no row has this id.
     */
    public int updateKids(SQLiteDatabase db, ContentValues values, String id) {
        return db.update("kids", values, "_id=?", new String[]{id});
    }
}
