/*
 * Maintains and queries the emergency table. Inserts store a name, number, default_emergency code
 * and phone data id through the database helper. Deletes promote an entry when no row with code 2
 * remains. Both query paths first refresh EmergencyContactsManager with a phone data id resolver
 * and then build a subquery as the table expression. One shapes emergency rows with contact-style
 * columns; the other merges code-2 numbers with the phones of contacts in a group titled ICE.
 */
package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.CancellationSignal;
import android.text.TextUtils;

import com.android.common.content.ProjectionMap;
import com.android.providers.contacts.sec.ContactsProvider2SecHelper;
import com.android.providers.contacts.sec.EmergencyContactsManager;
import com.android.providers.contacts.sec.queryhelper.common.base.SecQueryLocalParams;
import com.android.providers.contacts.seccommon.framework.ContactsContract;

public class SecEmergencyUriHelper {
    /**
     * setEmergencyTables exposes only display_name and data1.
     */
    public static final ProjectionMap emergencyProjection = ProjectionMap.builder().add("display_name").add("data1").build();
    public final ContactsProvider2 provider;
    public final ContactsProvider2SecHelper secHelper;

    public SecEmergencyUriHelper(ContactsProvider2 provider, ContactsProvider2SecHelper secHelper) {
        this.provider = provider;
        this.secHelper = secHelper;
    }

    public static SecEmergencyUriHelper create(ContactsProvider2 provider, ContactsProvider2SecHelper secHelper) {
        return new SecEmergencyUriHelper(provider, secHelper);
    }

    private long resolveEmergencyDataId(long id) {
        return this.provider.getDbHelper().resolvePhoneDataId(id);
    }

    private long resolveEmergencyPhoneId(long id) {
        return this.provider.getDbHelper().resolvePhoneDataId(id);
    }

    /**
     * Deletes through the helper, then checks for any row whose default_emergency is 2. If none
     * remains, one row with 0 is set to 1; because LIMIT 1 has no ORDER BY, SQLite decides which
     * row. Returns the helper's count.
     */
    public int deleteEmergency(SQLiteDatabase database, String selection, String[] selectionArgs) {
        int deletedCount = this.secHelper.deleteEmergency(database, selection, selectionArgs);
        try (Cursor cursor = database.query("emergency", new String[]{"_id, default_emergency"}, "default_emergency = ?", new String[]{"2"}, null, null, null)) {
            // Promote another entry when no default emergency contact is left
            if (cursor == null || cursor.getCount() == 0) {
                database.execSQL("UPDATE emergency SET default_emergency = 1 WHERE _id IN (SELECT _id FROM emergency WHERE default_emergency = 0 LIMIT 1) ");
            }
        }
        return deletedCount;
    }

    /**
     * Stores the entry with default_emergency 3 and the given name and phone data id. An empty or
     * missing number throws IllegalArgumentException before anything is written.
     */
    public long insertSecondaryEmergency(SQLiteDatabase database, ContentValues contentValues) {
        String number = contentValues.getAsString("number");
        if (!TextUtils.isEmpty(number)) {
            return this.provider.getDbHelper().insertEmergency(database, contentValues.getAsString("name"), number, "3", contentValues.getAsString("phone_data_id"));
        }
        throw new IllegalArgumentException("Number shouldn't empty or null");
    }

    /**
     * Same as the secondary insert, but with default_emergency 1.
     */
    public long insertPrimaryEmergency(SQLiteDatabase database, ContentValues contentValues) {
        String number = contentValues.getAsString("number");
        if (!TextUtils.isEmpty(number)) {
            return this.provider.getDbHelper().insertEmergency(database, contentValues.getAsString("name"), number, "1", contentValues.getAsString("phone_data_id"));
        }
        throw new IllegalArgumentException("Number shouldn't empty or null");
    }

    /**
     * Stores the number as both name and number, with default_emergency 2 and the phone data id
     * passed as the text NULL.
     */
    public long insertDefaultEmergency(SQLiteDatabase database, ContentValues contentValues) {
        String number = contentValues.getAsString("number");
        if (!TextUtils.isEmpty(number)) {
            return this.provider.getDbHelper().insertEmergency(database, number, number, "2", "NULL");
        }
        throw new IllegalArgumentException("Number shouldn't empty or null");
    }

    public Cursor queryEmergencyContacts(int match, SQLiteDatabase database, Uri uri, String[] projection, CancellationSignal cancellationSignal, SecQueryLocalParams params, final ContentProvider contentProvider) {
        // Refreshes the emergency data through the manager before reading, resolving ids through
        // resolvePhoneDataId.
        new EmergencyContactsManager(database, id -> resolveEmergencyDataId(id)).refresh();
        // Match 1101004 selects a single entry whose id is the last path segment; parseLong throws
        // NumberFormatException when that segment is not a number.
        String lastPathSegment = match == 1101004 ? uri.getLastPathSegment() : null;
        StringBuilder sb = new StringBuilder();
        sb.append(" ( SELECT ");
        sb.append("emergency");
        sb.append("._id AS _id, ");
        // A nonzero phone_data_id makes each CASE true, so names, photo id and lookup come from
        // the linked view_data row. Otherwise the stored name is used, and photo id and lookup are
        // null.
        sb.append("( CASE WHEN ");
        sb.append("emergency");
        sb.append(".phone_data_id THEN ( SELECT display_name FROM view_data WHERE _id = emergency.phone_data_id) ELSE name END )");
        sb.append(" AS display_name, ");
        sb.append("( CASE WHEN ");
        sb.append("emergency");
        sb.append(".phone_data_id THEN ( SELECT display_name_alt FROM view_data WHERE _id = emergency.phone_data_id) ELSE name END )");
        sb.append(" AS display_name_alt, ");
        sb.append("phone_data_id, ");
        sb.append("NULL AS sort_key,");
        // Constant columns supply the remaining names a caller may project; every row reports
        // has_phone_number 1 and is_private 0.
        sb.append(" NULL AS starred, NULL AS contact_presence, NULL AS contact_status, ");
        sb.append("(CASE WHEN phone_data_id THEN (SELECT photo_id FROM view_data WHERE _id = phone_data_id) ");
        sb.append(" ELSE NULL END)");
        sb.append(" AS photo_id, number,");
        sb.append(" NULL AS photo_thumb_uri, ");
        sb.append("(CASE WHEN phone_data_id THEN (SELECT lookup FROM view_data WHERE _id = phone_data_id) ");
        sb.append(" ELSE NULL END)");
        sb.append(" AS lookup, NULL AS phonetic_name, ");
        sb.append(" NULL AS sort_key_alt, default_emergency,");
        sb.append(" NULL AS link, NULL AS is_user_profile, default_emergency, NULL AS has_email, 1 AS has_phone_number, 0 AS is_private");
        sb.append(" FROM ");
        sb.append("emergency");
        if (match == 1101004) {
            sb.append(" WHERE ");
            sb.append("_id");
            sb.append(" = " + Long.parseLong(lastPathSegment));
        }
        sb.append(" )");
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(sb.toString());
        // The caller's sort order is extended with a localized ascending collation before
        // querying.
        params.setSortOrder(params.getSortOrder() + " COLLATE LOCALIZED ASC ");
        Cursor cursor = qb.query(database, projection, params.getSelection(), params.getSelectionArgs(), null, null, params.getSortOrder(), params.getLimit(), cancellationSignal);
        if (cursor != null) {
            // The cursor is registered for change notifications on the contacts authority URI.
            cursor.setNotificationUri(contentProvider.getContext().getContentResolver(), ContactsContract.AUTHORITY_URI);
        }
        return cursor;
    }

    /**
     * Sets a union table. It holds code-2 emergency numbers with emergency_order 0, and, with
     * order 1, one phone row per contact for raw contacts in a group titled ICE, using the sort
     * key as display name. Ordering by emergency_order then display name puts stored numbers
     * first.
     */
    public void setEmergencyTables(SQLiteDatabase database, SQLiteQueryBuilder qb) {
        new EmergencyContactsManager(database, id -> resolveEmergencyPhoneId(id)).refresh();
        String groupJoin = " FROM data JOIN groups ON (mimetype_id= " + this.provider.getDbHelper().getGroupMembershipMimeTypeId() + " AND groups.title = 'ICE' AND groups._id = data.data1))";
        // Within the phone subquery, rows are ordered by is_super_primary and then _id descending
        // before grouping by contact.
        String phoneFilter = " AND mimetype_id= " + this.provider.getDbHelper().getPhoneMimeTypeId() + " ORDER BY is_super_primary, _id DESC)";
        qb.setTables(" (SELECT number AS data1, 0 AS emergency_order, name AS display_name FROM emergency WHERE default_emergency= 2 UNION  SELECT data1, 1 AS emergency_order, sort_key AS display_name FROM ( SELECT data1, contact_id, _id, is_super_primary, sort_key  FROM view_data WHERE raw_contact_id IN ( SELECT raw_contact_id" + groupJoin + phoneFilter + " GROUP BY contact_id ORDER BY emergency_order, display_name)");
        qb.setProjectionMap(emergencyProjection);
    }
}
