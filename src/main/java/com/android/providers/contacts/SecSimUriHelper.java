/*
 * Connects the contacts database with a SIM entry provider. It inserts, updates and deletes SIM
 * entries through a content resolver, then copies each change into the raw contact and its data
 * rows. It also builds SQLite query sources that show stored SIM raw contacts as SIM-style rows. A
 * raw contact's SOURCE_ID holds its SIM index: insertSimContact writes it after a successful SIM
 * insert, and deleteAdnEntry and updateSimRawContact read it back as adn_index. Updates run in two
 * stages: updateSimRawContact changes the SIM first, and updateSimData changes local rows only if
 * that returned more than zero. AnrConfigUtils.getMaxAnrCount for the subscription decides which
 * ANR numbers are read and whether the plain or the ANR uri is used.
 */
package com.android.providers.contacts;

import android.accounts.Account;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.android.providers.contacts.seccommon.SecConstants;
import com.android.providers.contacts.util.sec.AnrConfigUtils;
import com.android.providers.contacts.util.sec.ApplicationUtil;
import com.android.providers.contacts.util.sec.ContactsProviderUtils;
import com.android.providers.contacts.util.sec.KnoxUtils;
import com.android.providers.contacts.util.sec.LoadCscFeatureUtils;
import com.android.providers.contacts.util.sec.log.CpLog;

import java.util.HashMap;
import java.util.List;

public class SecSimUriHelper {
    private static final String TAG = "SecSimUriHelper";

    /**
     * Taken from ApplicationUtil when the helper is built. SIM inserts, deleteAdnEntry and
     * subscription id lookups go through it, while updateSimRawContact uses the context of the
     * provider passed to it.
     */
    public final Context context = ApplicationUtil.getContext();
    /**
     * Owning provider; it supplies the database helper, the mime type ids and the insert, update
     * and delete routines for raw contacts and data rows.
     */
    public final ContactsProvider2 provider;

    public SecSimUriHelper(ContactsProvider2 provider) {
        this.provider = provider;
    }

    /**
     * Factory that only calls the constructor.
     */
    public static SecSimUriHelper create(ContactsProvider2 provider) {
        return new SecSimUriHelper(provider);
    }

    /**
     * Deletes the SIM entry linked to the given raw contact.
     *
     * @param uri the SIM uri to delete the entry from.
     * @return the number of deleted entries, 0 if the raw contact is not found,
     *     or -1 if its SIM index is missing or invalid.
     */
    public int deleteAdnEntry(Uri uri, long rawContactId) {
        /* get source_id from raw_contacts where _id= rawContactId */
        String[] columns = new String[] {
                ContactsContract.RawContacts.SOURCE_ID};
        // Reads source_id of the raw contact. The id is embedded in the selection as a quoted
        // literal, and the loop returns on its first row, so at most one row is used.
        SQLiteDatabase db = provider.getDatabaseHelper().getReadableDatabase();
        final Cursor cursor = db.query("raw_contacts", columns,
                "_id" + "= '" + rawContactId + "'", null, null, null, null);

        try {
            while (cursor.moveToNext()) {
                String sourceId = cursor.getString(0);

                // A null or negative source id means no SIM index is stored, so -1 is returned
                // without touching the SIM. A non-numeric value makes Long.parseLong throw
                // NumberFormatException.
                if (sourceId == null || Long.parseLong(sourceId) < 0) {
                    return -1;
                }

                // Example: source id "7" deletes with selection adn_index = 7 on the given uri and
                // returns the resolver's count.
                String where = "adn_index" + " = " + sourceId;
                return context.getContentResolver().delete(uri, where, null);
            }
            // Reached only when no raw contact row with that id exists.
            return 0;
        } finally {
            cursor.close();
        }
    }

    public int deleteRawContact(Uri uri, String packageName) {
        // The uri's last path segment is the raw contact id, and its contact id is looked up
        // before the provider deletes it.
        long rawContactId = ContentUris.parseId(uri);
        return provider.deleteRawContact(rawContactId,
                provider.getDatabaseHelper().getContactId(rawContactId), true, packageName);
    }

    /**
     * Inserts a new email row only when isDelete is true and isUpdate is false. updateSimData
     * passes "new value is non-empty" as isDelete and "a matching row already existed" as
     * isUpdate, so this covers a value added where none was stored. cv is changed in place with
     * the raw contact id and mime type.
     */
    public final void putEmailData(long rawContactId, boolean isUpdate,
                          ContentValues cv, boolean isDelete) {
        if (isDelete && !isUpdate) {
            cv.put(Data.RAW_CONTACT_ID, rawContactId);
            cv.put(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
            provider.insertData(cv, true);
        }
    }

    /**
     * Same rule as putEmailData, for the structured name row; cv already carries DATA2 as set by
     * updateSimData.
     */
    public final void putNameData(long rawContactId, boolean isUpdate,
                             ContentValues cv, boolean isDelete) {
        if (isDelete && !isUpdate) {
            cv.put(Data.RAW_CONTACT_ID, rawContactId);
            cv.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
            provider.insertData(cv, true);
        }
    }

    /**
     * Same rule for phone rows, used for the main number and for each ANR; log only labels the
     * debug message. Rows inserted here do not add to updateSimData's count.
     */
    public final void putPhoneData(long rawContactId, boolean isUpdate,
                              ContentValues cv, boolean isDelete, String log) {
        if (isDelete && !isUpdate) {
            cv.put(Data.RAW_CONTACT_ID, rawContactId);
            cv.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
            CpLog.debug(TAG, " @@ update test insert number " + log);
            provider.insertData(cv, true);
        }
    }

    /**
     * Inserts an entry on the SIM and then updates or creates the raw contact for it.
     *
     * @param values the values for the new entry
     * @param id the raw contact to update
     * @return the raw contact id, or the SIM error when the insert failed
     */
    public long insertSimContact(
            ContentValues values, boolean callerIsSyncAdapter,
            long id, int subId, boolean simContactEx) {
        // Stays -1 when the SIM returns no uri, which sends control to the failure branch.
        int result = -1;
        // insertAdnEntry picks between the plain and the ANR uri, each suffixed with the
        // subscription id derived from subId.
        Uri adnUri = insertAdnEntry(ContentUris.withAppendedId(SecConstants.SIM_ADN_URI,
                ContactsProviderUtils.getSubscriptionId(context, subId)), ContentUris.withAppendedId(
                SecConstants.SIM_ANR_URI, ContactsProviderUtils.getSubscriptionId(context, subId)),
                values, subId);

        if (adnUri != null) {
            // The id of the returned uri is the new SIM index; it is narrowed to int.
            result = (int) ContentUris.parseId(adnUri);
        }

        if (result > 0) {
            // Link the existing raw contact to the new SIM entry
            if (simContactEx) {
                // Besides SOURCE_ID, these values set the default aggregation mode, zero the
                // trash, deleted and sec_recently columns and null the trash caller package. The
                // id passed in is then returned as the result.
                ContentValues cmv = new ContentValues();
                cmv.put(RawContacts.SOURCE_ID, result);
                cmv.put("aggregation_needed", 0);
                cmv.put(RawContacts.AGGREGATION_MODE, RawContacts.AGGREGATION_MODE_DEFAULT);
                cmv.put("sec_in_trash", 0);
                cmv.putNull("sec_trash_caller_package");
                cmv.put("sec_trash_timestamp", 0);
                cmv.put("deleted", 0);
                cmv.put("sec_recently", 0);
                SQLiteDatabase db = provider.getDatabaseHelper().getWritableDatabase();
                provider.updateRawContact(db, id, cmv, callerIsSyncAdapter, false);
            } else if (LoadCscFeatureUtils.getInstance().isInsertSimRawContactEnabled()) {
                // subId 0 maps to the first SIM account and any other value to the second; the new
                // raw contact id replaces id.
                Account simAccount = subId == 0 ?
                        new Account("primary.sim.account_name", "vnd.sec.contact.sim")
                        : new Account("primary.sim2.account_name", "vnd.sec.contact.sim2");
                id = insertSimRawContact(simAccount, values, result, subId);
            }
        } else {
            // The SIM insert failed
            id = result;
            // id now holds result, which is zero or negative, so the caller receives the SIM error
            // instead of a raw contact id.
            if (adnUri != null) {
                CpLog.error(TAG, "adn index is wrong, Uri = " + adnUri );
            } else {
                CpLog.error(TAG, "adn index is wrong, Uri = null");
            }
            // Only -1071 is raised, as an IllegalStateException with the number as its message;
            // every other failure is returned.
            if (result == -1071) {
                throw new IllegalStateException(String.valueOf(result));
            }
        }

        // When the insert succeeded but neither simContactEx nor the CSC feature applies, the id
        // passed in is returned unchanged.
        return id;
    }

    /**
     * Creates the raw contact of a SIM entry and its data rows.
     */
    public long insertSimRawContact(Account mSimAccount, ContentValues values,
                                    int sourceId, int subId) {
        // Checked first because the account's name and type become the raw contact's account
        // columns.
        if (mSimAccount == null) {
            throw new IllegalArgumentException("SIM Account should not be null");
        }
        // add contact
        final boolean callerIsSyncAdapter = true;
        ContentValues rawContactValues = new ContentValues();
        rawContactValues.put(RawContacts.ACCOUNT_NAME, mSimAccount.name);
        rawContactValues.put(RawContacts.ACCOUNT_TYPE, mSimAccount.type);
        rawContactValues.put(RawContacts.SOURCE_ID, sourceId);

        // Aggregation mode and sec_recently are copied only when the caller supplied them.
        if (values.containsKey(RawContacts.AGGREGATION_MODE)) {
            rawContactValues.put(RawContacts.AGGREGATION_MODE, values.getAsLong(RawContacts.AGGREGATION_MODE));
        }

        if (values.containsKey("sec_recently")) {
            rawContactValues.put("sec_recently", values.getAsLong("sec_recently"));
        }

        long rawContactId = provider.insertRawContact(RawContacts.CONTENT_URI, rawContactValues, callerIsSyncAdapter);

        // buildDataRows turns values into data rows for rawContactId using this subscription's ANR
        // limit; each row is inserted through the provider's transaction path.
        for (ContentValues cv : ContactsProviderUtils.buildDataRows(
                values, AnrConfigUtils.getMaxAnrCount(subId), rawContactId)) {
            provider.insertInTransaction(Data.CONTENT_URI, cv);
        }

        return (long) rawContactId;
    }

    public Uri insertAdnEntry(Uri urlSim, Uri urlAnr, ContentValues values, int subId) {
        // ANR keys are read only when the subscription allows ANR, and the A, B and C keys only
        // when the limit is above three.
        int anrMax = AnrConfigUtils.getMaxAnrCount(subId);
        if (anrMax > 0) {
            String anr0 = values.getAsString("AnrNumber");
            String anrA = null;
            String anrB = null;
            String anrC = null;
            if (anrMax > 3) {
                anrA = values.getAsString("AnrANumber");
                anrB = values.getAsString("AnrBNumber");
                anrC = values.getAsString("AnrCNumber");
            }
            // Example: anrMax 1 with only AnrANumber set goes to urlSim, because that key is not
            // read; anrMax 4 with the same value goes to urlAnr. These keys have no "new" prefix,
            // unlike those read on the update path.
            if (TextUtils.isEmpty(anr0) && TextUtils.isEmpty(anrA)
                    && TextUtils.isEmpty(anrB) && TextUtils.isEmpty(anrC)) {
                return context.getContentResolver().insert(urlSim, values);
            } else {
                return context.getContentResolver().insert(urlAnr, values);
            }
        } else {
            return context.getContentResolver().insert(urlSim, values);
        }
    }

    /**
     * Reads the new-prefixed keys. With anrMax 0 nothing is set, and with 1 to 3 only the first
     * ANR, so the others keep null values and false flags. updateSimData treats those as removal
     * of any stored row of that type.
     */
    public final void readAnrData(ContentValues values, AnrData anrData, int anrMax) {
        if (anrMax > 0) {
            anrData.anrNumber = values.getAsString("newAnrNumber");
            anrData.hasAnrNumber = !TextUtils.isEmpty(anrData.anrNumber);
            if (anrMax > 3) {
                anrData.anrANumber = values.getAsString("newAnrANumber");
                anrData.anrBNumber = values.getAsString("newAnrBNumber");
                anrData.anrCNumber = values.getAsString("newAnrCNumber");
                anrData.hasAnrANumber = !TextUtils.isEmpty(anrData.anrANumber);
                anrData.hasAnrBNumber = !TextUtils.isEmpty(anrData.anrBNumber);
                anrData.hasAnrCNumber = !TextUtils.isEmpty(anrData.anrCNumber);
            }
        }
    }

    /**
     * Holder of the four ANR numbers and a flag for whether each is non-empty. As an inner class,
     * it must be created from a helper instance.
     */
    public class AnrData {
        public boolean hasAnrNumber = false;
        public boolean hasAnrANumber = false;
        public boolean hasAnrBNumber = false;
        public boolean hasAnrCNumber = false;
        public String anrNumber = null;
        public String anrANumber = null;
        public String anrBNumber = null;
        public String anrCNumber = null;
    }

    public void buildRawContactQuery(SQLiteQueryBuilder qb, Uri uri) {
        String query;
        List<String> pathsegments = uri.getPathSegments();

        final String accountType;
        // With more than three path segments the last one is the number to look up; otherwise the
        // query is empty.
        if (uri.getPathSegments().size() > 3) {
            query = uri.getLastPathSegment();
        } else {
            query = "";
        }

        String rawQuery = PhoneNumberUtils.normalizeNumber(query);
        // Segment 2 selects the account type or the custom_list mode, so the uri needs at least
        // three segments or get throws IndexOutOfBoundsException. Example: path a/b/acct/5551234
        // gives query "5551234" and account type "acct".
        accountType = pathsegments.get(2);

        // Build contacts query and use phoneNumber filter
        StringBuilder builder = new StringBuilder();
        if (!"custom_list".equals(accountType)) {

            // The normalized digits and the E.164 form, built with the database's current country,
            // are both handed to buildPhoneLookupQuery together with the account type.
            String phoneNumber = PhoneNumberUtils.formatNumberToE164(query,
                    provider.getDatabaseHelper().getCurrentCountryIso());
            provider.getDatabaseHelper().buildPhoneLookupQuery(qb, rawQuery, phoneNumber, accountType);
            // The projection map limits callers to _id and display_name taken from contacts_view.
            HashMap<String, String> projectionMap = new HashMap<String, String>();
            projectionMap.put("_id", "contacts_view._id as _id");
            projectionMap.put("display_name", "contacts_view.display_name as display_name");
            qb.setProjectionMap(projectionMap);
        } else {
            // custom_list ignores the number and lists contacts flagged sec_custom_dormant_contact
            // = 1, each named by the display name of its name raw contact.
            builder.append("(").append(" SELECT contacts._id, raw_contacts.display_name")
                .append(" FROM raw_contacts")
                .append(" INNER JOIN contacts ON raw_contacts._id = contacts.name_raw_contact_id")
                .append(" WHERE contacts.sec_custom_dormant_contact = 1").append(")");
            HashMap<String, String> projectionMap = new HashMap<String, String>();
            projectionMap.put("_id", "_id");
            projectionMap.put("display_name", "display_name");
            qb.setTables(builder.toString());
            qb.setProjectionMap(projectionMap);
        }
    }

    /**
     * Build contacts query
     */
    public void buildAdnQuery(SQLiteQueryBuilder qb, String accountName,
                              String accountType, int subId) {
        StringBuilder builder = new StringBuilder();
        // Builds a derived table raw_contact_adn with one row per SIM-indexed raw contact of the
        // account. The name comes from the structured name row's DATA2, the number from the phone
        // row of type 2, and the ANR columns from phone rows of types 1, 3, 4 and 5.
        int anrMax = AnrConfigUtils.getMaxAnrCount(subId);
        // Build search query
        builder.append("(");
        builder.append(" SELECT name_data.data2 as name, ");
        builder.append(" number_data.data1 as number, ");
        // add for ANR query
        if (anrMax > 0) {
            // All four ANR columns are added whenever anrMax is above zero, even when fewer ANR
            // values are read elsewhere.
            builder.append(" anr_number_data.data1 as anr_number, ");
            builder.append(" anrA_number_data.data1 as anrA_number, ");
            builder.append(" anrB_number_data.data1 as anrB_number, ");
            builder.append(" anrC_number_data.data1 as anrC_number, ");
        }

        // adn_index is the absolute source id, the same SIM index that the delete and update paths
        // match on.
        builder.append(" ABS(view_raw_contacts.sourceid) as adn_index");
        builder.append(" FROM view_raw_contacts");

        // Left outer joins keep raw contacts that lack a name or number, giving null columns. A
        // raw contact with two data rows of the same matched type yields one output row per
        // combination.
        builder.append(" LEFT OUTER JOIN data name_data ON (view_raw_contacts._id = name_data.raw_contact_id ");
        builder.append(" AND name_data.mimetype_id = "
                + provider.getDatabaseHelper().getMimeTypeIdForStructuredName() + ")");

        if (anrMax > 0) {
            builder.append(" LEFT OUTER JOIN data anr_number_data ON (view_raw_contacts._id = anr_number_data.raw_contact_id ");
            builder.append(" AND anr_number_data.mimetype_id = "
                    + provider.getDatabaseHelper().getMimeTypeIdForPhone() + " AND anr_number_data.data2 = 1) ");

            builder.append(" LEFT OUTER JOIN data anrA_number_data ON (view_raw_contacts._id = anrA_number_data.raw_contact_id ");
            builder.append(" AND anrA_number_data.mimetype_id = "
                    + provider.getDatabaseHelper().getMimeTypeIdForPhone() + " AND anrA_number_data.data2 = 3) ");

            builder.append(" LEFT OUTER JOIN data anrB_number_data ON (view_raw_contacts._id = anrB_number_data.raw_contact_id ");
            builder.append(" AND anrB_number_data.mimetype_id = "
                    + provider.getDatabaseHelper().getMimeTypeIdForPhone() + " AND anrB_number_data.data2 = 4) ");

            builder.append(" LEFT OUTER JOIN data anrC_number_data ON (view_raw_contacts._id = anrC_number_data.raw_contact_id ");
            builder.append(" AND anrC_number_data.mimetype_id = "
                    + provider.getDatabaseHelper().getMimeTypeIdForPhone() + " AND anrC_number_data.data2 = 5) ");
        }
        builder.append(" LEFT OUTER JOIN data number_data ON (view_raw_contacts._id = number_data.raw_contact_id ");
        builder.append(" AND number_data.mimetype_id = "
                + provider.getDatabaseHelper().getMimeTypeIdForPhone() + " AND number_data.data2 = 2)");

        // Only raw contacts with a positive source id are listed; the account values are escaped
        // with sqlEscapeString.
        builder.append(" WHERE sourceid > 0 AND view_raw_contacts.account_type = " + DatabaseUtils.sqlEscapeString(accountType));
        builder.append(" AND view_raw_contacts.account_name = " + DatabaseUtils.sqlEscapeString(accountName));

        builder.append(" ORDER BY view_raw_contacts._id ASC");

        builder.append(")");
        builder.append(" AS raw_contact_adn ");
        // The projection map exposes exactly the derived columns, the ANR ones only when they were
        // selected.
        HashMap<String, String> projectionMap = new HashMap<String, String>();
        projectionMap.put("name", "name");
        projectionMap.put("number", "number");
        // add for ANR query
        if (anrMax > 0) {
            projectionMap.put("anr_number", "anr_number");
            projectionMap.put("anrA_number", "anrA_number");
            projectionMap.put("anrB_number", "anrB_number");
            projectionMap.put("anrC_number", "anrC_number");
        }

        projectionMap.put("adn_index", "adn_index");


        qb.setTables(builder.toString());
        qb.setProjectionMap(projectionMap);
    }

    public void buildEmailQuery(SQLiteQueryBuilder qb, String accountName,
                                String accountType) {
        // Builds raw_contact_adn_emails, with one row per email data row of each raw contact with
        // a positive source id in the account, paired with its adn_index.
        StringBuilder builder = new StringBuilder();

        // This fragment also closes the ON clause opened in the join below.
        final String emailMimeType = " AND emails_data.mimetype_id = "
                + provider.getDatabaseHelper().getMimeTypeIdForEmail() + ")";

        final String emailCondition = " WHERE sourceid > 0"
                + " AND view_raw_contacts.account_type = " + DatabaseUtils.sqlEscapeString(accountType);
        final String emailCondition2 = " AND view_raw_contacts.account_name = " + DatabaseUtils.sqlEscapeString(accountName);
        final String sortOrder = " ORDER BY adn_index ASC";
        // build search query
        builder.append("( SELECT emails_data.data1 as emails, ")
                .append(" ABS(view_raw_contacts.sourceid) as adn_index")
                .append(" FROM view_raw_contacts")
                .append(" INNER JOIN data emails_data")
                .append(" ON (view_raw_contacts._id = emails_data.raw_contact_id ")
                .append(emailMimeType)
                .append(emailCondition)
                .append(emailCondition2)
                .append(sortOrder + ") AS raw_contact_adn_emails ");

        HashMap<String, String> projectionMap = new HashMap<String, String>();
        projectionMap.put("emails", "emails");
        projectionMap.put("adn_index", "adn_index");
        qb.setTables(builder.toString());
        qb.setProjectionMap(projectionMap);
    }

    /**
     * Updates the entry on the first SIM and then the data rows of its raw contact.
     *
     * @return the number of updated data rows, or the SIM update result if that did not succeed.
     */
    public Integer updateName(Uri uri, ContentValues cv, KnoxUtils knoxUtils) {
        // Parsed from the uri's last segment, this raw contact id is used by both stages.
        long rowID = ContentUris.parseId(uri);
        Uri subUri = ContentUris.withAppendedId(
                SecConstants.SIM_ADN_URI, ContactsProviderUtils.getSubscriptionId(context, 0));
        Uri subAnrUri = ContentUris.withAppendedId(
                SecConstants.SIM_ANR_URI, ContactsProviderUtils.getSubscriptionId(context, 0));
        // The SIM entry is changed first. Local rows are touched only if the SIM reported more
        // than zero, so a failed SIM write leaves the database as it was.
        int updateOpsNumber = updateSimRawContact(subUri, subAnrUri, cv, rowID, 0, provider);
        // If update processing is succeed, continue..
        if (updateOpsNumber > 0) {
            return updateSimData(cv, rowID, 0, knoxUtils);
        }
        return updateOpsNumber;
    }

    /**
     * Updates the entry on the second SIM and then the data rows of its raw contact.
     *
     * @return the number of updated data rows, or the SIM update result if that did not succeed.
     */
    public Integer updatePhone(Uri uri, ContentValues cv, KnoxUtils knoxUtils) {
        // Same flow as updateName, with subscription index 1 instead of 0.
        long rowID = ContentUris.parseId(uri);
        Uri subUri = ContentUris.withAppendedId(
                SecConstants.SIM_ADN_URI, ContactsProviderUtils.getSubscriptionId(context, 1));
        Uri subAnrUri = ContentUris.withAppendedId(
                SecConstants.SIM_ANR_URI, ContactsProviderUtils.getSubscriptionId(context, 1));
        int updateOpsNumber = updateSimRawContact(subUri, subAnrUri, cv, rowID, 1, provider);
        // If update processing is succeed, continue..
        if (updateOpsNumber > 0) {
            return updateSimData(cv, rowID, 1, knoxUtils);
        }
        return updateOpsNumber;

    }

    public final int updateSimData(ContentValues values, long rowId, int subId, KnoxUtils knoxUtils) {
        // Copies new SIM values into the raw contact's data rows. For the name, the main number,
        // each ANR and the email, it updates the first matching row when the new value is
        // non-empty and deletes it when empty. When no row matched but a value is present, it
        // inserts one.
        AnrData anrData = new AnrData();
        StringBuilder whereClause = new StringBuilder();
        ContentValues updateValues = new ContentValues();
        String name = values.getAsString("newTag");
        boolean hasName = !TextUtils.isEmpty(name);
        String number = values.getAsString("newNumber");
        boolean hasNumber = !TextUtils.isEmpty(number);
        readAnrData(
                values,
                anrData,
                AnrConfigUtils.getMaxAnrCount(subId));

        String email = values.getAsString("newEmails");
        boolean hasEmail = !TextUtils.isEmpty(email);

        // Sums what updateData and deleteData return; rows inserted by the put helpers are not
        // counted. Example: a changed name and a removed email add one each if those calls report
        // one, while a newly added number adds nothing.
        int result = 0;

        final long nameMimeType = provider.getDatabaseHelper().getMimeTypeId(StructuredName.CONTENT_ITEM_TYPE);

        ContactsDatabaseHelper dbHelpers = provider.getDatabaseHelper();
        final long numberMimeType = dbHelpers.getMimeTypeId(Phone.CONTENT_ITEM_TYPE);
        final long emailMimeType = provider.getDatabaseHelper().getMimeTypeId(Email.CONTENT_ITEM_TYPE);

        // Selects only the name, phone and email rows of this raw contact whose DATA1 is not null.
        final String mySelf = Data.RAW_CONTACT_ID + "= " + rowId + " AND " + Data.DATA1 + " NOT NULL AND "
                + "mimetype_id" + " IN ( " + nameMimeType + "," + numberMimeType + "," + emailMimeType + ")";
        Cursor cursor = provider.query(com.android.providers.contacts.seccommon.framework.ContactsContract.Data.a,
                DataRowHandler.DataUpdateQuery.COLUMNS,
                mySelf, null, null);

        try {
            updateValues.clear();
            // DATA2 of a structured name row carries the new name.
            updateValues.put(Data.DATA2, name);

            // The one cursor is reused for every pass below and rewound with moveToPosition(-1)
            // before each pass.
            cursor.moveToPosition(-1);

            // Column 0 is the row id, 2 the mime type and 3 the type of the number
            boolean nameExist = false;
            while (cursor.moveToNext()) {
                // Only the first structured name row is handled; the break leaves any others as
                // they are.
                if (StructuredName.CONTENT_ITEM_TYPE.equals(cursor.getString(2))) {

                    if (hasName) {
                        result += provider.updateData(updateValues, cursor, true);
                    } else {
                        whereClause.setLength(0);
                        whereClause.append("_id");
                        whereClause.append("=");
                        whereClause.append(cursor.getLong(0));
                        result += provider.deleteData(whereClause.toString(), null, true, knoxUtils);
                    }
                    nameExist = true;
                    break;
                }
            }

            // nameExist is true when a row was found, whether updated or deleted, so no new row is
            // inserted in either case.
            putNameData(rowId, nameExist, updateValues, hasName);

            updateValues.clear();
            // The main number is phone type 2, labelled SIM and marked primary. ANR rows below use
            // types 1, 3, 4 and 5 and are not primary, matching the types buildAdnQuery joins on.
            updateValues.put(Data.DATA2, 2);
            updateValues.put(Data.DATA3, "SIM");
            updateValues.put(Data.DATA1, number);
            updateValues.put(Data.IS_PRIMARY, 1);

            cursor.moveToPosition(-1);
            boolean numberExist = false;
            while (cursor.moveToNext()) {

                // Matching on both mime type and phone type keeps ANR rows from being taken for
                // the main number.
                if (Phone.CONTENT_ITEM_TYPE.equals(cursor.getString(2)) && cursor.getInt(3) == 2) {

                    if (hasNumber) {
                            result += provider.updateData(updateValues, cursor, true);
                    } else {
                        whereClause.setLength(0);
                        whereClause.append("_id");
                        whereClause.append("=");
                        whereClause.append(cursor.getLong(0));
                        result += provider.deleteData(whereClause.toString(), null, true, knoxUtils);
                    }

                    numberExist = true;
                    break;
                }
            }

            putPhoneData(rowId, numberExist, updateValues, hasNumber, "phone");

            // First ANR, phone type 1.
            updateValues.clear();
            updateValues.put(Data.DATA2, 1);
            updateValues.put(Data.DATA3, "SIM");
            updateValues.put(Data.DATA1, anrData.anrNumber);
            updateValues.put(Data.IS_PRIMARY, 0);

            cursor.moveToPosition(-1);
            boolean anrExist = false;

            while (cursor.moveToNext()) {
                if (Phone.CONTENT_ITEM_TYPE.equals(cursor.getString(2)) && cursor.getInt(3) == 1) {

                    // If readAnrData left hasAnrNumber false, because the value was empty or
                    // anrMax was 0, any stored type 1 row is deleted.
                    if (anrData.hasAnrNumber) {
                        CpLog.debug(TAG, " @@ update test number ANR update");
                        result += provider.updateData(updateValues, cursor, true);
                    } else {
                        CpLog.debug(TAG, " @@ update test number ANR delete");
                        whereClause.setLength(0);
                        whereClause.append("_id");
                        whereClause.append("=");
                        whereClause.append(cursor.getLong(0));
                        result += provider.deleteData(whereClause.toString(), null, true, knoxUtils);
                    }
                    anrExist = true;
                    break;
                }
            }

            putPhoneData(rowId, anrExist, updateValues, anrData.hasAnrNumber, "anr");

            // Second ANR, phone type 3. With anrMax three or less readAnrData skips it, so a
            // stored type 3 row is deleted.
            updateValues.clear();
            updateValues.put(Data.DATA2, 3);
            updateValues.put(Data.DATA3, "SIM");
            updateValues.put(Data.DATA1, anrData.anrANumber);
            updateValues.put(Data.IS_PRIMARY, 0);

            cursor.moveToPosition(-1);
            boolean anrAExist = false;

            while (cursor.moveToNext()) {
                if (Phone.CONTENT_ITEM_TYPE.equals(cursor.getString(2)) && cursor.getInt(3) == 3) {

                    if (anrData.hasAnrANumber) {
                        CpLog.debug(TAG, " @@ update test number A update");
                        result += provider.updateData(updateValues, cursor, true);
                    } else {
                        CpLog.debug(TAG, " @@ update test number A delete");
                        whereClause.setLength(0);
                        whereClause.append("_id");
                        whereClause.append("=");
                        whereClause.append(cursor.getLong(0));
                        result += provider.deleteData(whereClause.toString(), null, true, knoxUtils);
                    }
                    anrAExist = true;
                    break;
                }
            }

            putPhoneData(rowId, anrAExist, updateValues, anrData.hasAnrANumber, "anrA");

            // Third ANR, phone type 4, with the same delete rule as type 3.
            updateValues.clear();
            updateValues.put(Data.DATA2, 4);
            updateValues.put(Data.DATA3, "SIM");
            updateValues.put(Data.DATA1, anrData.anrBNumber);
            updateValues.put(Data.IS_PRIMARY, 0);

            cursor.moveToPosition(-1);
            boolean anrBExist = false;

            while (cursor.moveToNext()) {
                if (Phone.CONTENT_ITEM_TYPE.equals(cursor.getString(2)) && cursor.getInt(3) == 4) {

                    if (anrData.hasAnrBNumber) {
                        CpLog.debug(TAG, " @@ update test number B update");
                        result += provider.updateData(updateValues, cursor, true);
                    } else {
                        CpLog.debug(TAG, " @@ update test number B delete");
                        whereClause.setLength(0);
                        whereClause.append("_id");
                        whereClause.append("=");
                        whereClause.append(cursor.getLong(0));
                        result += provider.deleteData(whereClause.toString(), null, true, knoxUtils);
                    }
                    anrBExist = true;
                    break;
                }
            }

            putPhoneData(rowId, anrBExist, updateValues, anrData.hasAnrBNumber, "anrB");

            // Fourth ANR, phone type 5, with the same delete rule as type 3.
            updateValues.clear();
            updateValues.put(Data.DATA2, 5);
            updateValues.put(Data.DATA3, "SIM");
            updateValues.put(Data.DATA1, anrData.anrCNumber);
            updateValues.put(Data.IS_PRIMARY, 0);

            cursor.moveToPosition(-1);
            boolean anrCExist = false;

            while (cursor.moveToNext()) {
                if (Phone.CONTENT_ITEM_TYPE.equals(cursor.getString(2)) && cursor.getInt(3) == 5) {

                    if (anrData.hasAnrCNumber) {
                        CpLog.debug(TAG, " @@ update test number C update");
                        result += provider.updateData(updateValues, cursor, true);
                    } else {
                        CpLog.debug(TAG, " @@ update test number C delete");
                        whereClause.setLength(0);
                        whereClause.append("_id");
                        whereClause.append("=");
                        whereClause.append(cursor.getLong(0));
                        result += provider.deleteData(whereClause.toString(), null, true, knoxUtils);
                    }
                    anrCExist = true;
                    break;
                }
            }

            putPhoneData(rowId, anrCExist, updateValues, anrData.hasAnrCNumber, "anrC");

            updateValues.clear();
            // Email rows get type Email.TYPE_HOME, with no label or primary flag.
            updateValues.put(Data.DATA2, Email.TYPE_HOME);
            updateValues.put(Data.DATA1, email);

            cursor.moveToPosition(-1);

            boolean emailExist = false;

            while (cursor.moveToNext()) {
                // Only the first email row is matched.
                if (Email.CONTENT_ITEM_TYPE.equals(cursor.getString(2))) {

                    if (hasEmail) {
                        result += provider.updateData(updateValues, cursor, true);
                        emailExist = true;
                    } else {
                        whereClause.setLength(0);
                        whereClause.append("_id");
                        whereClause.append("=");
                        whereClause.append(cursor.getLong(0));
                        result += provider.deleteData(whereClause.toString(), null, true, knoxUtils);
                        emailExist = true;
                    }
                    break;
                }
            }

            putEmailData(rowId, emailExist, updateValues, hasEmail);
        } finally {
            // Closed in finally, so an exception from any update or delete still releases the
            // cursor.
            cursor.close();
        }
        return result;
    }

    // Updates the SIM entry linked to the raw contact
    public final int updateSimRawContact(Uri uri, Uri anrUri, ContentValues values,
                                             long id, int subId, ContentProvider provider) {
        String[] projection = {
                ContactsContract.RawContacts.SOURCE_ID,
        };
        // Copies all caller values and adds adn_index from the raw contact's source id, so the SIM
        // provider receives the new values together with the index to change.
        ContentValues adnValues = new ContentValues();
        adnValues.putAll(values);

        Uri rawContactUri = ContentUris.withAppendedId(
                com.android.providers.contacts.seccommon.framework.ContactsContract.RawContacts.a, id);

        int rowId = -1;
        int anrMax;
        // The query goes through the field this.provider, while the update below goes through the
        // resolver of the provider parameter, which shadows the field.
        Cursor c = this.provider.query(rawContactUri, projection, null, null, null);

        try {
            // With several rows the last source id wins; with none, adn_index is not added and the
            // update still runs.
            while (c.moveToNext()) {
                String sourceId = c.getString(0);

                // A null or negative source id stops before any SIM write and returns -1, which
                // updateName and updatePhone pass back unchanged.
                if (sourceId == null || Long.parseLong(sourceId) < 0) {
                    CpLog.error(TAG, "update to SIM error because index is " + sourceId);
                    return -1;
                }

                adnValues.put("adn_index", sourceId);
            }
        } finally {
            c.close();
        }
        anrMax = AnrConfigUtils.getMaxAnrCount(subId);
        if (anrMax > 0) {
            String anr0 = values.getAsString("newAnrNumber");
            String anrA = null;
            String anrB = null;
            String anrC = null;
            if (anrMax > 3) {
                anrA = values.getAsString("newAnrANumber");
                anrB = values.getAsString("newAnrBNumber");
                anrC = values.getAsString("newAnrCNumber");
            }
            // Example: with anrMax 4, an empty newAnrNumber and a set newAnrBNumber goes to
            // anrUri; with anrMax 2 the B key is not read, so it goes to uri.
            if (TextUtils.isEmpty(anr0) && TextUtils.isEmpty(anrA)
                    && TextUtils.isEmpty(anrB) && TextUtils.isEmpty(anrC)) {
                rowId = provider.getContext().getContentResolver()
                        .update(uri, adnValues, null, null);
            } else {
                rowId = provider.getContext().getContentResolver()
                        .update(anrUri, adnValues, null, null);
            }
        } else {
            rowId = provider.getContext().getContentResolver()
                    .update(uri, adnValues, null, null);
        }

        // As on insert, -1071 is raised as an IllegalStateException; every other count or code is
        // returned.
        if (rowId == -1071) {
            throw new IllegalStateException(String.valueOf(rowId));
        }
        return rowId;
    }

}
