/*
 * Builds SQL table expressions and projection maps for speed-dial, SIM (ADN), data and
 * trash-search queries. It also copies SIM contact writes between a SIM content provider and the
 * local raw_contacts and data tables, and works out which account a write targets. The two untyped
 * fields are the only state: each method casts mProvider and mDependency to the type it needs, so
 * an instance works only for the methods whose casts match the objects it was built with. The
 * profile-aware insert, delete and query switch the provider into profile mode, forward to the
 * ContentOperations from mDependency, then clear the mode. Account resolution ends in
 * enforceCloudDefaultAccount, which consults a DefaultAccountManager before local or SIM writes.
 */
package app.calllog;

import com.android.providers.contacts.NameNormalizer;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.CancellationSignal;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;

import com.android.providers.contacts.ContactsDatabaseHelper;
import com.android.providers.contacts.DefaultAccountManager;
import com.android.providers.contacts.util.sec.AnrConfigUtils;
import com.android.providers.contacts.util.sec.ContactsPolicySupplier;
import com.android.providers.contacts.util.sec.LoadCscFeatureUtils;
import com.android.providers.contacts.util.sec.SecAccountPolicy;
import com.android.providers.contacts.util.sec.SecCallTypeMapper;
import com.android.providers.contacts.util.sec.KnoxUtils;
import com.samsung.android.providers.contacts.SamsungContactsProvider2;
import com.samsung.contactsprovider.wrapper.FlagsWrapper;

import app.calllog.log.AppLog;
import common.DefaultAccountResult;
import emergency.ContactsQueryHelper;
import emergency.HangulUtils;
import com.android.providers.contacts.sec.KoreanPatternSearchHelper;
import emergency.MatchQueryBuilder;
import android.database.MergeCursor;

import R.AccountWithDataSet;
import R.SimContactUris;
import com.android.providers.contacts.sec.ProjectionMap;
import com.android.providers.contacts.sec.queryhelper.common.base.SecQueryLocalParams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Supplier;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class SimContactsHelper {
    /**
     * Meta-data keys tried in this order by lookupAccountTypeIndex on each sync adapter service;
     * the first key that yields an XML parser decides the priority, so the alternate structure
     * wins when both are present.
     */
    public static final String[] structureMetaKeys = {
            "android.provider.ALTERNATE_CONTACTS_STRUCTURE",
            "android.provider.CONTACTS_STRUCTURE"
    };
    /**
     * Cast per method to ContactsProvider, Context or ContactsDatabaseHelper; the object supplied
     * must satisfy the cast of whichever method is called, otherwise that method fails with a
     * ClassCastException.
     */
    public Object mProvider;   //ContactsProvider
    /**
     * Cast per method to an ArrayMap cache, a Context, a Supplier of ContentOperations, a
     * DefaultAccountManager or a ContactsQueryHelper; one instance can therefore serve only the
     * group of methods that expect the same type.
     */
    public Object mDependency; //ArrayMap/Context

    /**
     * Stores both collaborators untyped with no check, so a wrong object only shows up when a
     * method casts it.
     */
    public SimContactsHelper(Object provider, Object dependency) {
        mProvider = provider;
        mDependency = dependency;
    }

    /**
     * Seeds mDependency with an empty ArrayMap so getAccountTypePriority can cache priorities in
     * it; methods that cast mDependency to any other type fail on an instance built this way.
     */
    public SimContactsHelper(ContactsProvider c) {
        mDependency = new android.util.ArrayMap();
        mProvider = c;
    }

    /**
     * Appends a subquery that yields the contact ids whose name_lookup normalized_name starts with
     * the sort key of filterParam. The key is placed between single quotes inside a GLOB, and the
     * trailing * makes it a prefix match. When the key is empty, WHERE 0 keeps the fragment
     * complete but matching nothing, so it can still be embedded where a subquery is expected.
     */
    public static void appendNameLookupQuery(StringBuilder builder, String filterParam) {
        builder.append(" SELECT raw_contacts.contact_id AS snippet_contact_id");
        builder.append(" FROM name_lookup");
        builder.append(" JOIN raw_contacts ON ( raw_contacts._id=name_lookup.raw_contact_id)");
        String normalizedFilterParam = NameNormalizer.toSortKey(filterParam);
        if (!TextUtils.isEmpty(normalizedFilterParam)) {
            builder.append(" WHERE normalized_name GLOB '");
            builder.append(normalizedFilterParam);
            // Only name_type values 2 and 6 are searched, written as a literal list.
            builder.append("*' AND name_type IN ");
            builder.append("(2,6 )");
        } else
            builder.append(" WHERE 0");
    }

    /**
     * Puts the Supplier into mDependency. delete, insert and query cast mDependency to a Supplier
     * of ContentOperations, so those are the methods that work on an instance made here.
     */
    public static SimContactsHelper create(ContactsProvider provider, Supplier dependency) {
        SimContactsHelper ret = new SimContactsHelper(provider, dependency);
        return ret;
    }

    /**
     * Runs the provider's static UriMatcher and accepts only the two codes 1102000 and 1102001; an
     * unmatched URI gets UriMatcher's no-match code and so returns false.
     */
    public static boolean isProfileDataUri(Uri uri) {
        int match = ContactsProvider.sUriMatcher.match(uri);
        return (match == 1102000 || match == 1102001);
    }

    /**
     * Reads the picture priority from a sync adapter's structure XML. It skips to the root start
     * tag, then walks every event up to that root's end tag; each Picture element's priority
     * attribute replaces the value, so the last one wins, and 7 is returned when none is present.
     * Any attribute other than priority, and any parse or I/O error, becomes an
     * IllegalStateException. A non-numeric priority throws NumberFormatException from parseInt.
     */
    public static int readPicturePriority(XmlResourceParser parser) {
        int outerDepth;
        int type;
        try {
            // Skips the prolog and any non-tag events; reaching END_DOCUMENT first means the
            // document has no elements, which is rejected just below.
            while ((type = parser.next()) != XmlPullParser.START_TAG
                    && type != XmlPullParser.END_DOCUMENT) {
                // Nothing to do here
            }
            if (type != XmlPullParser.START_TAG) {
                throw new IllegalStateException("No start tag found");
            }

            // The root's depth lets the loop below stop at the root's own end tag rather than at
            // the end tag of a nested element.
            outerDepth = parser.getDepth();
            int pictureType = 7;
            // Continues until END_DOCUMENT, or until an END_TAG at or above the root depth.
            // Example: with the root at depth 1, a Picture end tag at depth 2 keeps the loop
            // going, and the root's end tag at depth 1 stops it.
            while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
                    && (type != XmlPullParser.END_TAG || parser.getDepth() > outerDepth)) {
                final String tag = parser.getName();
                if (type == XmlPullParser.START_TAG && "Picture".equals(tag)) {
                    final int attrCount = parser.getAttributeCount();
                    for (int i = 0; i < attrCount; i++) {
                        final String name = parser.getAttributeName(i);
                        if ("priority".equals(name)) {
                            pictureType = Integer.parseInt(parser.getAttributeValue(i));
                        } else {
                            throw new IllegalStateException("Unsupported attribute " + name);
                        }
                    }
                }
            }

            return pictureType;
        } catch (XmlPullParserException e) {
            throw new IllegalStateException("Problem reading XML", e);
        } catch (IOException e) {
            throw new IllegalStateException("Problem reading XML", e);
        }
    }

    /**
     * Installs a derived table aliased speed_dial that joins each speed-dial entry to its data
     * row, raw contact, account and aggregate contact view. It also installs a projection map
     * limited to the columns listed. display_name_reverse is served from display_name_alt. A
     * keyNumber above zero narrows the subquery to that key; zero or a negative value returns
     * every entry.
     */
    public static void setTablesForSpeedDial(SQLiteQueryBuilder qb, long keyNumber) {
        StringBuilder sb = new StringBuilder();
        sb.append("( SELECT ");
        sb.append(" key_number, "
                + "speed_dial_data_id, "
                + "data.data1 AS number, "
                + "data.data2 AS type, "
                + "data.raw_contact_id AS raw_contact_id, "
                + "accounts.account_name AS account_name, "
                + " accounts.account_type AS account_type, "
                + "contacts.display_name AS display_name, "
                + "  raw_contacts.phonetic_name AS phonetic_name, "
                + " raw_contacts.sort_key AS sort_key, "
                + "raw_contacts.sort_key_alt AS sort_key_alt, "
                + " contacts.display_name_alt AS display_name_alt "
                + ", photo_id "
                + ", raw_contacts.contact_id AS contact_id "
        );
        // All joins are inner joins, so an entry whose data row, raw contact, account or contact
        // is missing is left out instead of appearing with nulls.
        sb.append(" FROM speed_dial ").
                append(" JOIN data ON (speed_dial.speed_dial_data_id = data._id) ")
                .append(" JOIN raw_contacts ON (").append("data.raw_contact_id")
                .append(" = raw_contacts._id) ")
                .append(" JOIN accounts ON (")
                .append("raw_contacts.account_id")
                .append(" = accounts._id)  ")
                .append(" JOIN view_contacts AS contacts ON (")
                .append("raw_contacts.contact_id")
                .append(" = contacts._id)  ");

        // keyNumber is a long appended directly, so no quoting is needed; for example, 3 gives
        // WHERE speed_dial.key_number = 3.
        if (keyNumber > 0) {
            sb.append(" WHERE speed_dial.key_number");
            sb.append(" = ");
            sb.append(keyNumber);
        }
        // The alias lets the projection map below name the subquery's columns without a table
        // prefix.
        sb.append(") AS ");
        sb.append("speed_dial ");

        HashMap<String, String> speedDialProjectionMap = new HashMap<String, String>();

        speedDialProjectionMap.put("key_number", "key_number");
        speedDialProjectionMap.put("speed_dial_data_id", "speed_dial_data_id");
        speedDialProjectionMap.put("number", "number");
        speedDialProjectionMap.put("type", "type");
        speedDialProjectionMap.put("raw_contact_id", "raw_contact_id");
        speedDialProjectionMap.put("account_name", "account_name");
        speedDialProjectionMap.put("account_type", "account_type");
        speedDialProjectionMap.put("display_name", "display_name");
        speedDialProjectionMap.put("display_name_alt", "display_name_alt");
        speedDialProjectionMap.put("display_name_reverse", "display_name_alt AS display_name_reverse");
        speedDialProjectionMap.put("phonetic_name", "phonetic_name");
        speedDialProjectionMap.put("sort_key", "sort_key");
        speedDialProjectionMap.put("sort_key_alt", "sort_key_alt");
        speedDialProjectionMap.put("contact_id", "contact_id");
        speedDialProjectionMap.put("photo_id", "photo_id");

        qb.setTables(sb.toString());
        qb.setProjectionMap(speedDialProjectionMap);
    }

    /**
     * Deletes a contact's SIM record. It reads the raw contact's sourceid, which insertAdn sets to
     * the SIM record index, and deletes the adn_index row with that value through the content
     * resolver at adnUri; mDependency must be a Context here. Returns 0 when the raw contact is
     * not found, -1 when sourceid is null or negative, and otherwise the resolver's delete count.
     * A sourceid that is not a number makes parseLong throw.
     */
    public int deleteAdn(Uri adnUri, long rawContactId) {
        SQLiteDatabase db = ((ContactsProvider) mProvider).dbHelper.getReadableDatabase();

        // Only the first row is read. rawContactId is a long, so the quoted literal can only hold
        // digits and compares against _id.
        Cursor c = db.query("raw_contacts",
                new String[]{"sourceid"}, "_id= '" + rawContactId + "'", null, null, null, null);
        try {
            if (!c.moveToNext()) {
                return 0;
            }
            String sourceId = c.getString(0);
            // A missing or negative index stops the delete with -1 before the resolver is called.
            if (sourceId == null || Long.parseLong(sourceId) < 0) {
                return -1;
            }
            String where = "adn_index = " + sourceId;
            Context context = (Context) mDependency;
            return context.getContentResolver().delete(adnUri, where, null);
        } finally {
            c.close();
        }
    }

    /**
     * Runs a delete through the profile-aware path. Profile mode is switched on or off according
     * to whether the caller is allowed for uri; the delete is then run through the
     * ContentOperations from mDependency, and profile mode is cleared. The count returned comes
     * from superSupplier, which is evaluated after the mode is cleared, not from the
     * ContentOperations call.
     */
    public int delete(Uri uri, String selection, String[] selectionArgs, Supplier<Integer> superSupplier) {
        ContactsProvider contactsProvider = (ContactsProvider) mProvider;
        ((SamsungContactsProvider2) contactsProvider).switchProfileMode(((SamsungContactsProvider2) contactsProvider).isCallerAllowed(uri));

        Supplier<ContentOperations> contentOperationsSupplier = (Supplier<ContentOperations>) mDependency;
        contentOperationsSupplier.get().delete(uri, selection, selectionArgs);
        contactsProvider.clearProfileMode();
        return superSupplier.get();
    }

    /**
     * Returns the picture priority for an account type and caches it in the ArrayMap held in
     * mDependency. On a miss, lookupAccountTypeIndex queries the account and package managers. Its
     * result is stored, including the default 7, so later calls for the same type skip that work.
     * Synchronizing on this serializes access to the ArrayMap, which is not thread-safe. A null
     * accountType returns 7 without touching the cache.
     */
    public int getAccountTypePriority(String accountType) {
        synchronized (this) {
            if (accountType != null) {
                final android.util.ArrayMap map = (android.util.ArrayMap) mDependency;
                Integer value = (Integer) map.get(accountType);
                if (value == null) {
                    value = lookupAccountTypeIndex(accountType);
                    map.put(accountType, value);
                }
                return value;
            }
        }
        return 7;
    }

    /**
     * Inserts a phone data row only when the number is valid and no row of that kind was found.
     * The caller's values object already holds data1, data2, data3 and is_primary. This method
     * adds raw_contact_id and the phone mimetype to that same object, so the caller's values
     * change. label only appears in the log line.
     */
    public void insertPhoneIfMissing(long rawContactId, boolean hasExistingRow, ContentValues values, boolean validPhoneNumber, String label) {
        if (validPhoneNumber && !hasExistingRow) {
            values.put("raw_contact_id", Long.valueOf(rawContactId));
            values.put("mimetype", "vnd.android.cursor.item/phone_v2");
            AppLog.secureInfo("SecSimUriHelper", " @@ update test insert number " + label);
            ((ContactsProvider) mProvider).insertData(values, true);
        }
    }

    /**
     * Writes a contact to the SIM through the resolver, then records the returned SIM index
     * locally. With a positive index and simContactFromDevice set, the existing raw contact gets
     * the index as its sourceid. Otherwise, when SIM contacts are supported, a new raw contact is
     * created in the slot's SIM account along with its name, number, email and ANR rows. The
     * method returns the raw contact id on success and the non-positive index on failure.
     */
    public long insertAdn(ContentValues values, boolean simContactFromSim, long rawContactId, int simSubscriptionId, boolean simContactFromDevice) {
        Uri adnUri;
        int index = -1;
        Uri adnFromContactsUri = SimContactUris.ADN_FROM_CONTACTS_URI;
        Uri adnFromContactsExpansionUri = SimContactUris.ADN_EXPANSION_URI;
        // Both target URIs end with the subscription id that SecAccountPolicy resolves for the
        // slot, appended by withAppendedId.
        adnUri = ContentUris.withAppendedId(adnFromContactsUri, SecAccountPolicy.getSubscriptionId((Context) mDependency, simSubscriptionId));
        Uri adnExtenstionUri = ContentUris.withAppendedId(adnFromContactsExpansionUri, SecAccountPolicy.getSubscriptionId((Context) mDependency, simSubscriptionId));
        int anrConfig = AnrConfigUtils.getAnrConfig(simSubscriptionId);
        Uri uri;
        // The expansion URI is used only when ANR is enabled for the slot and at least one ANR
        // field has a value; every other insert goes to the plain ADN URI.
        if (anrConfig > 0) {
            String anr = values.getAsString("AnrNumber");
            String anrA, anrB, anrC;
            anrA = anrB = anrC = null;
            // Above 3 the A, B and C numbers are read as well; missing ones become empty strings,
            // which the emptiness test treats the same as absent.
            if (anrConfig > 3) {
                anrA = values.getAsString("AnrANumber");
                if (anrA == null) {
                    anrA = "";
                }
                anrB = values.getAsString("AnrBNumber");
                if (anrB == null) {
                    anrB = "";
                }
                anrC = values.getAsString("AnrCNumber");
                if (anrC == null) {
                    anrC = "";
                }
            }
            // Example: anrConfig 1 with only AnrNumber set leaves anrA to anrC null and anr
            // non-empty, so the expansion URI is chosen; if every field is empty, adnUri is used.
            if (TextUtils.isEmpty(anr) && TextUtils.isEmpty(anrA) && TextUtils.isEmpty(anrB) && TextUtils.isEmpty(anrC)) {
                uri = ((Context) mDependency).getContentResolver().insert(adnUri, values);
            } else {
                uri = ((Context) mDependency).getContentResolver().insert(adnExtenstionUri, values);
            }
        } else {
            uri = ((Context) mDependency).getContentResolver().insert(adnUri, values);
        }
        // parseId reads the trailing id of the returned URI; a null result leaves index at -1.
        if (uri != null) {
            index = (int) ContentUris.parseId(uri);
        }
        if (index > 0) {
            ContactsProvider contactsProvider = (ContactsProvider) mProvider;
            // Device-origin path: the raw contact already exists, so only sourceid is set to the
            // new index, and the aggregation, trash, deleted and recently markers are reset to
            // zero or null.
            if (simContactFromDevice) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("sourceid", index);
                contentValues.put("aggregation_needed", 0);
                contentValues.put("aggregation_mode", 0);
                contentValues.put("sec_in_trash", 0);
                contentValues.putNull("sec_trash_caller_package");
                contentValues.put("sec_trash_timestamp", 0);
                contentValues.put("deleted", 0);
                contentValues.put("sec_recently", 0);
                SQLiteDatabase db = contactsProvider.dbHelper.getWritableDatabase();
                ((ContactsProvider) mProvider).updateRawContact(db, rawContactId, contentValues, simContactFromSim, false, true);
            } else if (LoadCscFeatureUtils.getInstance().isSimContactSupported()) {
                Account account;
                // Subscription 0 maps to the primary SIM account and every other id maps to the
                // sim2 account.
                if (simSubscriptionId == 0) {
                    account = new Account("primary.sim.account_name", "vnd.sec.contact.sim");
                } else {
                    account = new Account("primary.sim2.account_name", "vnd.sec.contact.sim2");
                }
                ContentValues contentValues = new ContentValues();
                contentValues.put("account_name", account.name);
                contentValues.put("account_type", account.type);
                contentValues.put("sourceid", index);

                // aggregation_mode and sec_recently are copied to the new raw contact only when
                // the caller supplied them.
                if (values.containsKey("aggregation_mode")) {
                    contentValues.put("aggregation_mode", values.getAsLong("aggregation_mode"));
                }
                if (values.containsKey("sec_recently")) {
                    contentValues.put("sec_recently", values.getAsLong("sec_recently"));
                }

                // rawContactId now holds the newly created raw contact, and this is the value
                // returned on this path.
                rawContactId = contactsProvider.insertRawContact(ContactsContract.RawContacts.CONTENT_URI, contentValues, true, FlagsWrapper.newDefaultAccountApiEnabled());

                // Data rows are built only for fields with a value; the ANR config is read again
                // so the rows match the slot's setting.
                anrConfig = AnrConfigUtils.getAnrConfig(simSubscriptionId);
                ArrayList<ContentValues> contentValuesArrayList = new ArrayList<>();
                String tag = values.getAsString("tag");
                if (!TextUtils.isEmpty(tag)) {
                    contentValues = new ContentValues();
                    contentValues.put("raw_contact_id", Long.valueOf(rawContactId));
                    contentValues.put("mimetype", "vnd.android.cursor.item/name");
                    contentValues.put("data2", tag);
                    contentValuesArrayList.add(contentValues);
                }

                String number = values.getAsString("number");
                if (!TextUtils.isEmpty(number)) {
                    // The main number is built with arguments 2 and 1. The ANR numbers below use
                    // types 1, 3, 4 and 5 with 0, and setTablesForAdn joins on the same type
                    // values.
                    contentValuesArrayList.add(SecAccountPolicy.buildSimPhoneValues(2, 1, rawContactId, number));
                }

                String email = values.getAsString("emails");
                if (!TextUtils.isEmpty(email)) {
                    contentValues = new ContentValues();
                    contentValues.put("raw_contact_id", Long.valueOf(rawContactId));
                    contentValues.put("mimetype", "vnd.android.cursor.item/email_v2");
                    contentValues.put("data2", 1);
                    contentValues.put("data1", email);
                    contentValuesArrayList.add(contentValues);
                }

                if (anrConfig > 0) {
                    String anr = values.getAsString("AnrNumber");
                    if (!TextUtils.isEmpty(anr)) {
                        contentValuesArrayList.add(SecAccountPolicy.buildSimPhoneValues(1, 0, rawContactId, anr));
                    }

                    if (anrConfig > 3) {
                        anr = values.getAsString("AnrANumber");
                        if (!TextUtils.isEmpty(anr)) {
                            contentValuesArrayList.add(SecAccountPolicy.buildSimPhoneValues(3, 0, rawContactId, anr));
                        }
                        anr = values.getAsString("AnrBNumber");
                        if (!TextUtils.isEmpty(anr)) {
                            contentValuesArrayList.add(SecAccountPolicy.buildSimPhoneValues(4, 0, rawContactId, anr));
                        }
                        anr = values.getAsString("AnrCNumber");
                        if (!TextUtils.isEmpty(anr)) {
                            contentValuesArrayList.add(SecAccountPolicy.buildSimPhoneValues(5, 0, rawContactId, anr));
                        }
                    }
                }

                // All rows are collected first and then inserted one at a time through
                // insertEntry.
                ContentValues[] contentValues1 = new ContentValues[contentValuesArrayList.size()];
                contentValuesArrayList.toArray(contentValues1);
                for (ContentValues contentValues2 : contentValues1) {
                    contactsProvider.insertEntry(ContactsContract.Data.CONTENT_URI, contentValues2);
                }
            }
        } else {
            // Failure path: index is -1 when the resolver returned null, or the non-positive id
            // carried by the URI, and it becomes the return value.
            rawContactId = index;
            if (uri != null) {
                AppLog.secureError("SecSimUriHelper", "adn index is wrong, Uri = " + uri);
            } else {
                AppLog.secureError("SecSimUriHelper", "adn index is wrong, Uri = null");
            }
            // Only -1071 is escalated to an IllegalStateException whose message is that number;
            // any other failure just returns.
            if (index == -1071) {
                throw new IllegalStateException(String.valueOf(index));
            }
        }
        return rawContactId;
    }

    /**
     * Routes an insert by speed_dial_data_id. When it is absent or not a profile id, profile mode
     * is cleared and superSupplier's result is returned. Otherwise profile mode is set from the
     * caller check, the insert runs through the ContentOperations in mDependency, and the finally
     * block clears profile mode even if that insert throws.
     */
    public Uri insert(Uri uri, ContentValues values, Supplier<Uri> superSupplier) {
        Long speedDialDataId = values.getAsLong("speed_dial_data_id");
        ContactsProvider contactsProvider = (ContactsProvider) mProvider;
        if (speedDialDataId == null || !ContactsContract.isProfileId(speedDialDataId)) {
            contactsProvider.clearProfileMode();
            return superSupplier.get();
        }
        ((SamsungContactsProvider2) contactsProvider).switchProfileMode(((SamsungContactsProvider2) contactsProvider).isCallerAllowed(uri));
        Supplier<ContentOperations> contentOperationsSupplier = (Supplier<ContentOperations>) mDependency;
        try {
            return contentOperationsSupplier.get().insert(uri, values);
        } finally {
            contactsProvider.clearProfileMode();
        }
    }

    // Quotes each name of a comma-separated column list, keeping table qualifiers.
    public static String quoteColumnList(String columns) {
        // A limit of -1 keeps trailing empty parts, so a trailing comma produces an empty quoted
        // name rather than being dropped. Example: "a.b, c" becomes "a"."b", "c".
        String[] parts = columns.split(",", -1);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            String[] names = parts[i].trim().split("\\.", -1);
            for (int j = 0; j < names.length; j++) {
                if (j > 0) {
                    sb.append('.');
                }
                // Embedded double quotes are doubled, following SQL identifier quoting; for
                // example, x"y becomes "x""y".
                sb.append('"').append(names[j].replace("\"", "\"\"")).append('"');
            }
        }
        return sb.toString();
    }

    // Copies the map and adds a column that maps to itself, keeping the sorted column list.
    private static ProjectionMap withColumn(ProjectionMap map, String column) {
        // Every entry is re-added into a fresh map, so the input map stays unchanged; in
        // setTablesAndProjectionMapForData that input can be one of the provider's static maps.
        ProjectionMap copy = new ProjectionMap();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            ProjectionMap.putColumn(copy, (String) entry.getKey(), (String) entry.getValue());
        }
        ProjectionMap.putColumn(copy, column, column);
        // The column array is rebuilt from all keys and sorted, so it lists the new column in
        // ascending order together with the copied ones.
        String[] columns = new String[copy.size()];
        copy.keySet().toArray(columns);
        Arrays.sort(columns);
        copy.columns = columns;
        return copy;
    }

    /**
     * Configures qb and parameters for a data query. With a countlist parameter it joins data,
     * raw_contacts, accounts, contacts and mimetypes directly and builds a small projection column
     * by column. Otherwise it picks a data view, or view_data_simple for entity queries. It can
     * prefilter rows through 2linedisplay_mimetypes, adds contact, projection, data, status and
     * usage joins, and chooses the plain or aggregated projection map. Finally the remaining query
     * parameters become extra columns, and group-by, selection, visibility, index and path filters
     * are applied.
     */
    public void setTablesAndProjectionMapForData(int match, SQLiteQueryBuilder qb,
                  Uri uri, String[] projection, SecQueryLocalParams parameters) {
        // A missing type parameter defaults to -1, which later selects the summed usage join
        // instead of a per-type one.
        int usageType = ContactsProvider.parseIntParameter(uri.getQueryParameter("type"), -1);
        boolean isEntityQuery = match == 1003100;
        String groupBy = uri.getQueryParameter("groupby");
        // groupby is quoted column by column before it is used in SQL; an empty or null value is
        // kept as it is.
        String groupByColumns = TextUtils.isEmpty(groupBy) ? groupBy : quoteColumnList(groupBy);
        // The selection is captured now because the two-line branch embeds it in a subquery and
        // parameters.selection is cleared at the end.
        final String sneRequiredSelection = parameters.selection;
        final String countList = uri.getQueryParameter("countlist");
        ContactsProvider contactsProvider = (ContactsProvider) mProvider;
        ProjectionMap needProjectionMap;
        boolean showing2LineInfo;
        if (countList != null) {
            // countlist path: all joins are inner joins, so data rows without a raw contact,
            // account, contact or mimetype are excluded.
            qb.setTables("data CROSS JOIN raw_contacts ON (data.raw_contact_id = raw_contacts._id) "
                    + "JOIN accounts ON (accounts._id=raw_contacts.account_id)"
                    + "JOIN contacts ON (raw_contacts.contact_id = contacts._id) "
                    + "JOIN mimetypes ON (data.mimetype_id = mimetypes._id)");
            needProjectionMap = new ProjectionMap();
            // The first six entries of CountListColumns.COLUMNS, then data1, data3, data5, data7
            // and mimetype, each map to themselves; withColumn returns a new map each time.
            for (int i = 0; i < 6; i++) {
                needProjectionMap = withColumn(needProjectionMap, CountListColumns.COLUMNS[i]);
            }
            needProjectionMap = withColumn(needProjectionMap, "data1");
            needProjectionMap = withColumn(needProjectionMap, "data3");
            needProjectionMap = withColumn(needProjectionMap, "data5");
            needProjectionMap = withColumn(needProjectionMap, "data7");
            needProjectionMap = withColumn(needProjectionMap, "mimetype");
            // Distinct stays off on this path, and showing2LineInfo false means groupBy is handed
            // to parameters at the end.
            qb.setDistinct(false);
            showing2LineInfo = false;
        } else {
            StringBuilder tables = new StringBuilder();

            String dataViewName;
            if (!isEntityQuery) {
                // The view depends on whether the ContactsQueryHelper in mDependency reports the
                // request as restricted and on the in_trash parameter.
                int viewType = contactsProvider.dbHelper.resolveViewType(((ContactsQueryHelper) mDependency).isRestrictedRequest(uri),
                        ContactsProvider.readBooleanParameter(uri, "in_trash"));
                dataViewName = contactsProvider.dbHelper.views.getDataView(viewType);
                tables.append(dataViewName);
            } else {
                dataViewName = "view_data_simple";
                tables.append("view_data_simple");
            }
            // The view is aliased data, so the data._id references in the joins below resolve
            // against it.
            tables.append(" data");
            String mimetypes2linesStr = uri.getQueryParameter("2linedisplay_mimetypes");
            if (mimetypes2linesStr != null) {
                // The value is a comma-separated list; each non-empty entry is trimmed, escaped
                // and ORed into a condition that starts from 0.
                String[] mimetypes2line = mimetypes2linesStr.split(",");
                StringBuilder m2linesWhereClause = new StringBuilder();
                for (String value : mimetypes2line) {
                    if (!TextUtils.isEmpty(value)) {
                        m2linesWhereClause.append(" OR mimetype = " + DatabaseUtils.sqlEscapeString(value.trim()) + "  ");
                    }
                }
                String m2linesWhereClauseString = m2linesWhereClause.toString();
                String idColumn;
                // The inner select returns _id, plus the group-by columns when grouping by
                // something other than _id, so that GROUP BY can refer to them.
                if ("_id".equals(groupBy) || TextUtils.isEmpty(groupBy)) {
                    idColumn = "_id";
                } else {
                    idColumn = "_id, " + groupByColumns;
                }

                String consideringSneselection;
                if (TextUtils.isEmpty(sneRequiredSelection)) {
                    consideringSneselection = "";
                } else {
                    consideringSneselection = " AND (" + sneRequiredSelection + ")";
                }

                // Keeps the rows whose _id survives an inner query over the same view, filtered to
                // the chosen mimetypes and the caller's selection and ordered by mimetype_id desc,
                // is_super_primary desc, _id asc. Example: mimetypes "a,b" with no groupby and no
                // selection give where (0 OR mimetype = 'a' OR mimetype = 'b').
                String twoLineWhere = " _id IN (select _id from (select "
                        + idColumn + " from " + dataViewName
                        + " where (0 " + m2linesWhereClauseString + ")"
                        + consideringSneselection
                        + " order by mimetype_id desc,is_super_primary desc,_id asc)";

                // With groupby, the outer select groups by the quoted columns, so one row per
                // group remains.
                if (!TextUtils.isEmpty(groupBy)) {
                    twoLineWhere = twoLineWhere + " group by " + groupByColumns;
                }
                // The trailing AND chains this filter to the WHERE text appended after it.
                qb.appendWhere(twoLineWhere + ")" + " AND ");
                showing2LineInfo = true;
            } else {
                showing2LineInfo = false;
            }

            // Joins are added from the requested projection, keyed on contact_id for contact
            // columns and data._id for data and status columns.
            contactsProvider.appendContactJoins(tables, projection, "contact_id");
            contactsProvider.appendProjectionJoins(tables, projection);
            contactsProvider.appendDataJoins(tables, projection, "data._id");
            contactsProvider.appendDataStatusJoins(tables, projection, "data._id");

            // Requesting any aggregation column selects the aggregated map and leaves DISTINCT
            // off; otherwise DISTINCT is on and the plain map is used.
            boolean aggregated = ContactsDatabaseHelper.containsAnyColumn(projection, ContactsProvider.AGGREGATION_COLUMNS);
            boolean needAggregte = !aggregated;

            // With a usage type, the join takes that type's usage row directly. With -1, it joins
            // per-data sums and maxima across all usage types, and ifnull turns missing values
            // into 0.
            if (usageType != -1) {
                tables.append(" LEFT OUTER JOIN view_sec_data_usage as sec_data_usage_stat"
                        + " ON (sec_data_usage_stat.data_id=" + "data._id"
                        + " AND sec_data_usage_stat.usage_type=" + usageType + ")");
            } else {
                tables.append(" LEFT OUTER JOIN (SELECT data_id as STAT_DATA_ID, "
                        + "SUM(ifnull(x_times_used,0)) as x_times_used,  "
                        + "SUM(ifnull(usage_point,0)) as usage_point,  "
                        + "MAX(ifnull(x_last_time_used,0)) as x_last_time_used, "
                        + "SUM(ifnull(times_used,0)) as times_used,  "
                        + "MAX(ifnull(last_time_used,0)) as last_time_used "
                        + "FROM view_sec_data_usage GROUP BY data_id) as sec_data_usage_stat"
                        + " ON (STAT_DATA_ID=" + "data._id" + ")");
            }
            if (!aggregated) {
                needProjectionMap = ContactsProvider.DATA_PROJECTION_MAP;
            } else {
                needProjectionMap = ContactsProvider.AGGREGATED_DATA_PROJECTION_MAP;
            }
            qb.setTables(tables.toString());
            qb.setDistinct(needAggregte);
            contactsProvider.appendDataRestrictions(qb, uri);
        }

        // Each other parameter becomes a column named after it. A non-empty value is exposed as an
        // escaped string literal. An empty months computes the month from data1 after / becomes -
        // and -- becomes 0000-; for example, --05-12 becomes 0000-05-12 and yields 05. An empty
        // countlist becomes COUNT(distinct contact_id), and any other empty parameter maps to
        // itself.
        for (String key : uri.getQueryParameterNames()) {
            if (key.compareTo("groupby") == 0 || key.compareTo("2linedisplay_mimetypes") == 0) {
                continue;
            }
            if (uri.getQueryParameter(key) != null && uri.getQueryParameter(key).length() != 0) {
                ProjectionMap.Builder mapBuilder = ProjectionMap.builder();
                mapBuilder.addAll(needProjectionMap);
                mapBuilder.addAliasedColumn(key, DatabaseUtils.sqlEscapeString(uri.getQueryParameter(key)));
                needProjectionMap = mapBuilder.build();
            } else if (key.compareTo("months") == 0) {
                ProjectionMap.Builder mapBuilder = ProjectionMap.builder();
                mapBuilder.addAll(needProjectionMap);
                mapBuilder.addAliasedColumn(key, "strftime('%m', replace(replace(data1,\"/\",\"-\"),\"--\",\"0000-\"))");
                needProjectionMap = mapBuilder.build();
            } else if (key.compareTo("countlist") == 0) {
                ProjectionMap.Builder mapBuilder = ProjectionMap.builder();
                mapBuilder.addAll(needProjectionMap);
                mapBuilder.addAliasedColumn(key, "COUNT(distinct contact_id)");
                needProjectionMap = mapBuilder.build();
            } else {
                needProjectionMap = withColumn(needProjectionMap, key);
            }
        }

        qb.setProjectionMap(needProjectionMap);
        // In two-line mode the caller's selection is already inside the subquery, so it is
        // dropped; otherwise the quoted group-by columns become the query's GROUP BY.
        if (showing2LineInfo) {
            parameters.selection = null;
        } else {
            parameters.groupBy = groupByColumns;
        }

        // Both filters start with AND, so they extend WHERE text that qb already holds.
        if (uri.getBooleanQueryParameter("visible_contacts_only", false)) {
            qb.appendWhere(" AND contact_id in default_directory");
        }
        // With the address-book index extra, index counts are taken over distinct contacts instead
        // of data rows.
        if (ContactsProvider.readBooleanParameter(uri, ContactsContract.Contacts.EXTRA_ADDRESS_BOOK_INDEX)) {
            parameters.indexCountExpression = "DISTINCT contact_id";
        }

        StringBuilder sb = new StringBuilder();
        // A third path segment is used as a search term: results are limited to contact ids
        // produced by the provider helper's search-index clause.
        if (uri.getPathSegments().size() > 2) {
            String selection = uri.getPathSegments().get(2);
            sb.setLength(0);
            String tmp = "contact_id IN ";
            sb.append(tmp);
            contactsProvider.providerHelper.appendSearchIndexClause(sb, selection);
            qb.appendWhere(" AND (" + sb + ") ");
        }
    }


    /**
     * Builds the table expression for searching trashed raw contacts: the raw contacts view chosen
     * by restriction and trash state, inner-joined to a subquery of matching ids named
     * snippet_raw_contact_id. The filter comes from the last path segment and is classified as an
     * email, a phone number or text. Each kind builds its own MATCH or LIKE conditions on
     * trash_search_index, and text gets extra name and jamo handling when
     * middle_phone_number_search is set. An empty filter joins an empty subquery, so no rows
     * match.
     */
    public void setTablesForTrashSearch(SQLiteQueryBuilder builder, Uri uri, SecQueryLocalParams queryParams) {
        String filterParam = "";
        if (uri.getPathSegments().size() > 2) {
            filterParam = uri.getLastPathSegment();

            // full_matching_top places rows whose sort column equals the lowercased filter first,
            // using an ORDER BY term bound to a new selection argument. Example: sortOrder "a, b"
            // becomes "LOWER( b) is not CAST(? AS TEXT) ,a, b", and equal rows give 0, which sorts
            // first.
            boolean fullMatchingTop = queryParams.uri
                    .getBooleanQueryParameter("full_matching_top", false);
            if (fullMatchingTop) {
                if (!TextUtils.isEmpty(queryParams.sortOrder)) {
                    String filter = queryParams.sortOrder;
                    if (filter != null) {
                        if (filter.contains(",")) {
                            // When sortOrder has several terms, only the second one is compared.
                            filter = filter.split(",", -1)[1] != null ? filter.split(",", -1)[1] : filter;
                        }
                        filter = "LOWER(" + filter + ") is not CAST(? AS TEXT) ," + queryParams.sortOrder;
                    }
                    queryParams.sortOrder = filter;
                    // The filter is lowercased in the default locale and added as the last
                    // argument, matching the ? that this ORDER BY term adds after any existing
                    // placeholders.
                    if (queryParams.selectionArgs == null) {
                        queryParams.selectionArgs = new String[1];
                        queryParams.selectionArgs[0] = filterParam.toLowerCase(Locale.getDefault());

                    } else {
                        String[] sNewSelectionArgs = Arrays
                                .copyOf(queryParams.selectionArgs, queryParams.selectionArgs.length + 1);
                        sNewSelectionArgs[queryParams.selectionArgs.length] = filterParam
                                .toLowerCase(Locale.getDefault());
                        queryParams.selectionArgs = sNewSelectionArgs;
                    }
                }
            }
        }

        StringBuilder sb = new StringBuilder();
        ContactsProvider contactsProvider = (ContactsProvider) mProvider;
        // The database helper is read from the provider's thread-local, so this must run on a
        // thread where that helper has been set.
        ThreadLocal<?> dbHelperThreadLocal = contactsProvider.dbHelperThreadLocal;
        ContactsDatabaseHelper helper = (ContactsDatabaseHelper) dbHelperThreadLocal.get();
        ContactsProviderHelper providerHelper = contactsProvider.providerHelper;
        boolean restricted = providerHelper.mQueryHelper.isRestrictedRequest(uri);
        int viewType = helper.resolveViewType(restricted, ContactsProvider.readBooleanParameter(uri, "in_trash"));
        sb.append(((ContactsDatabaseHelper) dbHelperThreadLocal.get()).views.getRawContactsView(viewType));
        String validFilter = filterParam.trim();
        // A blank filter joins SELECT NULL WHERE 0, which yields no rows instead of every trashed
        // contact.
        if (TextUtils.isEmpty(validFilter)) {
            sb.append(" JOIN (SELECT NULL WHERE 0)");
        } else {
            boolean searchAllPhones = uri.getBooleanQueryParameter("middle_phone_number_search", false);
            ContactsProvider searchProvider = providerHelper.mProvider;
            boolean isEmailAddress;
            boolean isPhoneNumber;
            String emailAddress;
            String phoneNumber;
            // Any @ makes the filter an email, and it counts as one only if normalization gives a
            // non-empty address. Otherwise the provider decides whether it is a phone number,
            // which PhoneNumberUtils then normalizes.
            if (validFilter.indexOf('@') != -1) {
                emailAddress = providerHelper.getDatabaseHelper().normalizeEmailAddress(validFilter);
                isEmailAddress = !TextUtils.isEmpty(emailAddress);
                phoneNumber = null;
                isPhoneNumber = false;
            } else {
                isPhoneNumber = searchProvider.isPhoneNumber(validFilter);
                phoneNumber = isPhoneNumber ? PhoneNumberUtils.normalizeNumber(validFilter) : null;
                isEmailAddress = false;
                emailAddress = null;
            }
            // The marker character is replaced once the rest of the query is known
            sb.append(
                    " JOIN (  SELECT raw_contact_id AS snippet_raw_contact_id" +
                            " FROM trash_search_index" +
                            " WHERE  \u33b5 trash_search_index" +
                            " MATCH ");

            // Email: a MATCH on the sanitized address wrapped in double quotes with a trailing *,
            // appended as an escaped SQL string.
            if (isEmailAddress) {
                DatabaseUtils.appendEscapedSQLString(sb, '"' + (emailAddress == null ? "" :
                        ContactsProvider.sanitizeMatchText(emailAddress)) + '*' + '"');
            } else if (isPhoneNumber) {
                // Phone: the MATCH expression is unioned with raw contacts whose phone_lookup
                // normalized number contains the number anywhere and that also have a
                // trash_search_index row. An empty normalized number makes that second half match
                // nothing.
                DatabaseUtils.appendEscapedSQLString(sb, MatchQueryBuilder.build(
                        validFilter, new SearchMode(""),
                        new ContactsPolicySupplier(6)));
                // Append phone matching first
                sb.append(" UNION ");
                sb.append(" SELECT raw_contacts._id AS snippet_raw_contact_id");
                sb.append(" FROM phone_lookup");
                sb.append(" JOIN raw_contacts ON (" +
                        " raw_contacts._id=phone_lookup.raw_contact_id)");
                sb.append(" JOIN trash_search_index ON (raw_contacts._id=" +
                        "trash_search_index.raw_contact_id) ");

                if (!TextUtils.isEmpty(phoneNumber)) {
                    sb.append(" WHERE normalized_number LIKE ");
                    sb.append(DatabaseUtils.sqlEscapeString("%" + phoneNumber + "%"));
                } else {
                    sb.append(" WHERE 0");
                }
            } else {
                // Text: without middle_phone_number_search, a single MATCH built with
                // QueryClauseBuilder.SEARCH is the whole condition.
                final QueryClauseBuilder nonLatinize = QueryClauseBuilder.SEARCH;
                if (searchAllPhones) {
                    // For style 5, the filter is scanned for the first code point in the Hangul
                    // compatibility jamo range, 0x3131 to 0x318E, to decide which jamo branch
                    // applies.
                    final int hangulType = SecNameSplitter.guessFullNameStyle(validFilter);
                    if (hangulType == 5) {
                        int index = -1;
                        for (int offset = 0; offset < validFilter.length(); offset++) {
                            final int codepoint = validFilter.codePointAt(offset);
                            if (codepoint > 0x3130 && codepoint <= 0x318E) {
                                index = offset;
                                break;
                            }
                        }
                        boolean hasJamo = index >= 0;
                        if (hasJamo) {
                            // Mixed jamo and syllables: a MATCH on extractChoseong of the filter,
                            // intersected with raw contacts whose display_name GLOBs
                            // maskCompatJamo of the filter surrounded by *.
                            if (KoreanPatternSearchHelper.hasMixedJamoAndSyllables(validFilter)) {
                                final String filter = ContactsProvider.sanitizeMatchText(validFilter);
                                DatabaseUtils.appendEscapedSQLString(sb, MatchQueryBuilder.build(
                                        KoreanPatternSearchHelper.extractChoseong(filter), nonLatinize,
                                        new ContactsPolicySupplier(6)));
                                sb.append(" INTERSECT");
                                sb.append(" SELECT " + "_id"
                                        + " AS snippet_raw_contact_id" + " FROM "
                                        + "raw_contacts" + " WHERE " + "raw_contacts.display_name"
                                        + " GLOB ");
                                DatabaseUtils.appendEscapedSQLString(sb,
                                        '*' + KoreanPatternSearchHelper.maskCompatJamo(filter) + '*');
                            } else {
                                // Jamo only: the same MATCH, narrowed with AND to raw contact ids
                                // whose lowercased display name GLOBs the lowercased masked
                                // pattern.
                                final String filter = ContactsProvider.sanitizeMatchText(validFilter);
                                DatabaseUtils.appendEscapedSQLString(sb, MatchQueryBuilder.build(
                                        KoreanPatternSearchHelper.extractChoseong(filter), nonLatinize,
                                        new ContactsPolicySupplier(6)));

                                sb.append(" AND ");
                                sb.append("raw_contact_id");
                                sb.append(" IN (" + " SELECT " + "_id" +
                                        " AS snippet_raw_contact_id" + " FROM " + "raw_contacts" +
                                        " WHERE LOWER(" + "raw_contacts.display_name" + ")");
                                sb.append(" GLOB LOWER(");
                                DatabaseUtils.appendEscapedSQLString(sb,
                                        '*' + KoreanPatternSearchHelper.maskCompatJamo(filter) + '*');
                                sb.append("))");
                            }
                        } else {
                            // Style 5 without jamo: the MATCH is later turned into an IN subquery,
                            // so it can be ORed with a name_lookup prefix search and LIKE
                            // searches.
                            DatabaseUtils.appendEscapedSQLString(sb, MatchQueryBuilder.build(
                                    validFilter, nonLatinize,
                                    new ContactsPolicySupplier(6)));
                            // This parenthesis closes the IN subquery that the marker replacement
                            // below opens.
                            sb.append(" )");
                            StringBuilder normalizerStringBuilder = new StringBuilder(
                                    " SELECT raw_contacts._id AS snippet_raw_contact_id FROM name_lookup"
                                            + " JOIN raw_contacts ON ( raw_contacts._id=name_lookup.raw_contact_id)");
                            String normalizedName = NameNormalizer.toSortKey(validFilter);
                            if (!TextUtils.isEmpty(normalizedName)) {
                                normalizerStringBuilder.append(" WHERE normalized_name GLOB '");
                                normalizerStringBuilder.append(normalizedName);
                                // Name types are 2, plus 6 when multi-pinyin search is enabled, or
                                // else 9 when stroke/BPMF support is on; at most one extra type is
                                // added. Example: multi-pinyin on gives IN (2,6).
                                normalizerStringBuilder.append("*' AND name_type IN (2");
                                if (LoadCscFeatureUtils.getInstance().getEnableMultiPinyinSearch()) {
                                    normalizerStringBuilder.append(",6");
                                } else if (LoadCscFeatureUtils.getInstance().getEnableSupportStrokeBPMF()) {
                                    normalizerStringBuilder.append(",9");
                                }
                                normalizerStringBuilder.append(")");
                            } else {
                                normalizerStringBuilder.append(" WHERE 0");
                            }
                            // Replacing the marker turns WHERE marker trash_search_index MATCH
                            // into WHERE raw_contact_id IN ( SELECT raw_contact_id FROM
                            // trash_search_index WHERE trash_search_index MATCH, so further OR
                            // terms sit beside that IN.
                            final String searchStrTrashInfo = sb.toString().replace(" \u33b5 ",
                                    "raw_contact_id IN ( SELECT raw_contact_id FROM trash_search_index WHERE ");
                            StringBuilder newTrashInfo = new StringBuilder();
                            newTrashInfo.append(searchStrTrashInfo);
                            newTrashInfo.append(" OR raw_contact_id IN ( " + normalizerStringBuilder + " )");
                            // LIKE treats % and _ as wildcards, so they are escaped with a
                            // backslash, and ESCAPE '\' is added only when the filter contains
                            // either. Example: 50% becomes '%50\%%' ESCAPE '\'.
                            boolean hasPercent = false;
                            if (validFilter.contains("%") || validFilter.contains("_")) {
                                hasPercent = true;
                            }
                            String fullMatch = DatabaseUtils.sqlEscapeString('%' + validFilter
                                    .replace("%", "\\%").replace("_", "\\_") + '%');
                            // These LIKE terms sit in the WHERE of the subquery over
                            // trash_search_index, so content and sec_name are matched as
                            // substrings of that table's columns.
                            newTrashInfo.append(" OR (content LIKE " + fullMatch);
                            if (hasPercent) {
                                newTrashInfo.append(" ESCAPE '");
                                newTrashInfo.append("\\");
                                newTrashInfo.append('\'');
                            }
                            newTrashInfo.append(" OR sec_name LIKE " + fullMatch);
                            if (hasPercent) {
                                newTrashInfo.append(" ESCAPE '");
                                newTrashInfo.append("\\");
                                newTrashInfo.append('\'');
                            }
                            newTrashInfo.append(')');

                            // sb is replaced wholesale with the rewritten text, which still needs
                            // the closing parenthesis and ON clause added below.
                            sb.setLength(0);
                            sb.append(newTrashInfo);
                        }
                    } else {
                        // Any other style with middle search takes the same rewrite; when fuzzy
                        // search is enabled, a CJK ideograph between 0x4E00 and 0x9FA5 leaves out
                        // the name_lookup branch.
                        DatabaseUtils.appendEscapedSQLString(sb, MatchQueryBuilder.build(
                                validFilter, nonLatinize,
                                new ContactsPolicySupplier(6)));
                        boolean hasHanzi = false;
                        if (LoadCscFeatureUtils.getInstance().getEnableSupportFuzzySearch()) {
                            for (int offset = 0; offset < validFilter.length(); offset++) {
                                final int codepoint = validFilter.codePointAt(offset);
                                if (codepoint >= 0x4E00 && codepoint <= 0x9FA5) {
                                    hasHanzi = true;
                                    break;
                                }
                            }
                        }
                        sb.append(" )");
                        StringBuilder normalizerStringBuilder = new StringBuilder();
                        if (!hasHanzi) {
                            normalizerStringBuilder.append(" SELECT raw_contacts._id AS snippet_raw_contact_id FROM name_lookup"
                                    + " JOIN raw_contacts ON ( raw_contacts._id=name_lookup.raw_contact_id)");
                            String normalizedName = NameNormalizer.toSortKey(validFilter);
                            if (!TextUtils.isEmpty(normalizedName)) {
                                normalizerStringBuilder.append(" WHERE normalized_name GLOB '");
                                normalizerStringBuilder.append(normalizedName);
                                normalizerStringBuilder.append("*' AND name_type IN (2");
                                if (LoadCscFeatureUtils.getInstance().getEnableMultiPinyinSearch()) {
                                    normalizerStringBuilder.append(",6");
                                } else if (LoadCscFeatureUtils.getInstance().getEnableSupportStrokeBPMF()) {
                                    normalizerStringBuilder.append(",9");
                                }
                                normalizerStringBuilder.append(")");
                            } else {
                                normalizerStringBuilder.append(" WHERE 0");
                            }
                        }
                        String searchStrTrashInfo = sb.toString().replace(" \u33b5 ",
                                "raw_contact_id IN ( SELECT raw_contact_id FROM trash_search_index WHERE ");
                        StringBuilder newTrashInfo = new StringBuilder();
                        newTrashInfo.append(searchStrTrashInfo);
                        if (!hasHanzi) {
                            newTrashInfo.append(" OR raw_contact_id IN ( " + normalizerStringBuilder + " )");
                        }
                        boolean hasPercent = false;
                        if (validFilter.contains("%") || validFilter.contains("_")) {
                            hasPercent = true;
                        }

                        String fullMatch = DatabaseUtils.sqlEscapeString('%' + validFilter
                                .replace("%", "\\%").replace("_", "\\_") + '%');
                        newTrashInfo.append(" OR (content LIKE " + fullMatch);
                        if (hasPercent) {
                            newTrashInfo.append(" ESCAPE '");
                            newTrashInfo.append("\\");
                            newTrashInfo.append('\'');
                        }
                        newTrashInfo.append(" OR sec_name LIKE " + fullMatch);
                        if (hasPercent) {
                            newTrashInfo.append(" ESCAPE '");
                            newTrashInfo.append("\\");
                            newTrashInfo.append('\'');
                        }
                        newTrashInfo.append(')');
                        sb.setLength(0);
                        sb.append(newTrashInfo);
                    }
                } else {
                    // A plain MATCH; the marker left in front of it is removed at the end.
                    DatabaseUtils.appendEscapedSQLString(sb, MatchQueryBuilder.build(
                            validFilter, nonLatinize,
                            new ContactsPolicySupplier(6)));

                }
            }
            // Phone with middle search: the marker becomes an IN subquery closed here, which is
            // then ORed with rows whose tokens contain the number and a sec_name LIKE. Example:
            // 010-12 normalizes to 01012 and adds tokens LIKE '%01012%'.
            if (isPhoneNumber && searchAllPhones) {
                String searchStrTrashInfo = sb.toString().replace(" \u33b5 ", " raw_contact_id in ( select raw_contact_id from trash_search_index where ");
                sb.setLength(0);
                sb.append(searchStrTrashInfo);
                sb.append(") OR raw_contact_id in (select raw_contact_id from trash_search_index where tokens LIKE '%"
                        + phoneNumber + "%' )");

                String fullMatch = DatabaseUtils.sqlEscapeString('%' + phoneNumber
                        .replace("%", "\\%").replace("_", "\\_") + '%');

                sb.append(" OR ( sec_name LIKE " + fullMatch + " ) ");
            }
            // Closes the JOIN subquery and joins it on _id = snippet_raw_contact_id.
            sb.append(")");
            sb.append(" trash_search_index ON (_id=snippet_raw_contact_id)");
            // Any marker still present, on the email, phone-without-middle-search and plain text
            // paths, is deleted, which leaves WHERE trash_search_index MATCH.
            String tempTable = sb.toString().replace(" \u33b5 ", "");
            sb.setLength(0);
            sb.append(tempTable);
        }
        builder.setTables(sb.toString());
        // View type 3 selects the alternate trash-search projection map, and every other type
        // selects the standard one.
        if (viewType == 3) {
            builder.setProjectionMap(ContactsProvider.TRASH_SEARCH_ALT_PROJECTION_MAP);
        } else {
            builder.setProjectionMap(ContactsProvider.TRASH_SEARCH_PROJECTION_MAP);
        }

        // localizedOrder is cleared whenever the default locale's language is Korean.
        if (Locale.KOREAN.getLanguage().equals(Locale.getDefault().getLanguage())) {
            queryParams.localizedOrder = null;
        }
    }

    /**
     * Queries through the profile-aware ContentOperations with profile mode switched on, clears
     * profile mode, then runs queryLocal with -1 and the same arguments. Both cursors are returned
     * as one MergeCursor with the profile result first. Closing that MergeCursor closes both inner
     * cursors.
     */
    public MergeCursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder,
                              CancellationSignal cancellationSignal, KnoxUtils operationContext) {
        ContactsProvider contactsProvider = (ContactsProvider) mProvider;
        ((SamsungContactsProvider2) contactsProvider).switchProfileMode(((SamsungContactsProvider2) contactsProvider).isCallerAllowed(uri));

        Supplier<ContentOperations> contentOperationsSupplier = (Supplier<ContentOperations>) mDependency;
        Cursor cursor = contentOperationsSupplier.get().query(uri, projection, selection, selectionArgs, sortOrder, cancellationSignal);
        contactsProvider.clearProfileMode();
        Cursor multiViewCursor = ((ContactsProvider) mProvider).queryLocal(-1L, uri, cancellationSignal, operationContext, selection, sortOrder, projection, selectionArgs);
        return new MergeCursor(new Cursor[]{cursor, multiViewCursor});
    }

    /**
     * Determines the target account from URI parameters and ContentValues. Name and type must come
     * in pairs, and the two sources must agree when both are given. A URI account is copied into
     * values when values name none. For profile requests, an explicit account goes through
     * enforceCloudDefaultAccount; otherwise the default account manager chooses. Returns null when
     * no account results; otherwise it returns the account with a data set.
     */
    public AccountWithDataSet resolveAccountWithDataSet(Uri uri, ContentValues values, boolean isProfile, boolean adjustForInsert, boolean isApiCaller) {
        String accountNameFromParam = ContactsProvider.getUriParameter(uri, "account_name");
        String accountTypeFromParams = ContactsProvider.getUriParameter(uri, "account_type");
        // XOR is true when exactly one of name and type is non-empty in the URI, for example a
        // name without a type.
        boolean partialUriGroup = TextUtils.isEmpty(accountNameFromParam) ^ TextUtils.isEmpty(accountTypeFromParams);

        Account[] accounts = null;
        // Check to see if they specified the account in the ContentValues
        if (!(accountNameFromParam == null && accountTypeFromParams == null) || (values.containsKey("account_name")
                || values.containsKey("account_type"))) {
            String accountNameFromValues = values.getAsString("account_name");
            String accountTypeFromValues = values.getAsString("account_type");
            boolean partialValuesGroup = TextUtils.isEmpty(accountNameFromValues) ^
                    TextUtils.isEmpty(accountTypeFromValues);
            // Here mProvider is cast to ContactsDatabaseHelper only to format the exception
            // messages.
            ContactsDatabaseHelper helper = (ContactsDatabaseHelper) mProvider;
            // If either is specified, both need to be specified.
            if (partialUriGroup || partialValuesGroup) {
                throw new IllegalArgumentException(helper.exceptionMessage(uri, "Must specify both or neither of " +
                        "ACCOUNT_NAME and ACCOUNT_TYPE"));
            }
            // From here on only the names are tested, because the pair checks above guarantee each
            // type is empty exactly when its name is.
            boolean partialUri = TextUtils.isEmpty(accountNameFromParam);
            boolean partialValues = TextUtils.isEmpty(accountNameFromValues);
            if (partialValues || partialUri) {
                if (!partialUri) {
                    values.put("account_name", accountNameFromParam);
                    values.put("account_type", accountTypeFromParams);
                } else if (partialValues) {
                    // Neither source names an account: a one-element array holding null stands for
                    // an explicit empty account. Unlike the empty array, it sends profile requests
                    // through enforceCloudDefaultAccount with null instead of to the default
                    // account.
                    accounts = new Account[1];
                    accounts[0] = null;
                } else {
                    accountNameFromParam = accountNameFromValues;
                    accountTypeFromParams = accountTypeFromValues;
                }
            } else if (!TextUtils.equals(accountNameFromParam, accountNameFromValues)
                    || !TextUtils.equals(accountTypeFromParams, accountTypeFromValues)) {
                throw new IllegalArgumentException(helper.exceptionMessage(uri, "When both specified, " +
                        "ACCOUNT_NAME and ACCOUNT_TYPE must match"));
            }
            if (accounts == null) {
                accounts = new Account[]{new Account(accountNameFromParam, accountTypeFromParams)};
            }
        } else {
            accounts = new Account[0];
        }

        Account account = null;
        // For profile requests, an explicit account, even a null one, is checked by
        // enforceCloudDefaultAccount. Otherwise the DefaultAccountManager in mDependency decides:
        // states 1 and 2 fall back to AccountWithDataSet.PHONE when it has a name, and other
        // states use the reported account.
        if (isProfile) {
            if (accounts.length != 0) {
                enforceCloudDefaultAccount(accounts[0], adjustForInsert, isApiCaller);
                account = accounts[0];
            } else {
                DefaultAccountResult defaultAccountInfo = ((DefaultAccountManager) mDependency).pullDefaultAccount();
                if (defaultAccountInfo.state == 1 ||
                        defaultAccountInfo.state == 2) {
                    AccountWithDataSet accountWithDataSet = AccountWithDataSet.PHONE;
                    if (!TextUtils.isEmpty(accountWithDataSet.accountName)) {
                        account = new Account(accountWithDataSet.accountName, accountWithDataSet.accountType);
                    }
                } else {
                    account = defaultAccountInfo.account;
                }
            }
        }
        // Non-profile requests, or a profile default that gave no account, fall back to the first
        // explicit account, which can itself be null.
        if (account == null && accounts.length > 0) {
            account = accounts[0];
        }

        AccountWithDataSet accountWithDataSet = null;

        // If account is specified, figure out the data set for it.
        if (account != null) {
            String dataSet = ContactsProvider.getUriParameter(uri, "data_set");

            // A data_set in the URI takes precedence and is written into values; otherwise the
            // data_set in values is used, which may be null.
            if (dataSet == null) {
                dataSet = values.getAsString("data_set");
            } else {
                values.put("data_set", dataSet);
            }
            accountWithDataSet = new AccountWithDataSet(account.name, account.type, dataSet);
        }

        return accountWithDataSet;
    }

    /**
     * Finds the authenticator for accountType and that package's sync adapter services, and
     * returns the picture priority from the first structure XML found under either metadata key.
     * Returns 7 when the type is unknown, when no service carries the metadata, or when anything
     * throws; the exception is only printed. mProvider must be a Context here.
     */
    public int lookupAccountTypeIndex(String accountType) {
        Context context = (Context) mProvider;
        AuthenticatorDescription[] types = AccountManager.get(context).getAuthenticatorTypes();
        for (int type = 0, total = types.length; type < total; type++) {
            AuthenticatorDescription authenticatorDescription = types[type];
            if (accountType.equals(authenticatorDescription.type)) {
                final String packageName = authenticatorDescription.packageName;
                try {
                    PackageManager packageManager = context.getPackageManager();
                    // The intent is limited to the authenticator's package, so only that package's
                    // sync adapter services are examined.
                    Intent intent = new Intent("android.content.SyncAdapter").setPackage(packageName);
                    List<ResolveInfo> resolveAll = packageManager.queryIntentServices(intent,
                            PackageManager.GET_META_DATA | PackageManager.GET_SERVICES);
                    if (resolveAll != null) {
                        for (ResolveInfo resolveInfo : resolveAll) {
                            // Results without a serviceInfo are skipped, since only service
                            // metadata can supply the XML.
                            if (resolveInfo.serviceInfo == null) {
                                continue;
                            }
                            for (String key : structureMetaKeys) {
                                XmlResourceParser parser =
                                        resolveInfo.serviceInfo.loadXmlMetaData(packageManager, key);
                                if (parser != null) {
                                    // The parser is closed even when readPicturePriority throws;
                                    // that exception is caught below and 7 is returned.
                                    try {
                                        return readPicturePriority(parser);
                                    } finally {
                                        parser.close();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The search stops at the first authenticator with a matching type, even if its
                // package supplies no usable metadata.
                return 7;
            }
        }
        return 7;
    }

    /**
     * Presents the local copy of a SIM account as an ADN table named raw_contact_adn, with one row
     * per raw contact in the account whose sourceid is positive. name is data2 of the name row.
     * The numbers come from phone rows by data2 type: 2 for number, and 1, 3, 4 and 5 for the ANR
     * columns when ANR is enabled for the slot. adn_index is ABS(sourceid), and left joins leave
     * missing fields null.
     */
    public void setTablesForAdn(SQLiteQueryBuilder qb, String accountName, String accountType, int simSubscriptionId) {
        StringBuilder sb = new StringBuilder();
        sb.append("( SELECT name_data.data2 as name, ");
        sb.append(" number_data.data1 as number, ");
        int anrConfig = AnrConfigUtils.getAnrConfig(simSubscriptionId);
        if (anrConfig > 0) {
            sb.append(" anr_number_data.data1 as anr_number, ");
            sb.append(" anrA_number_data.data1 as anrA_number, ");
            sb.append(" anrB_number_data.data1 as anrB_number, ");
            sb.append(" anrC_number_data.data1 as anrC_number, ");
        }
        sb.append(" ABS(view_raw_contacts.sourceid) as adn_index");
        sb.append(" FROM view_raw_contacts"
                + " LEFT OUTER JOIN data name_data ON"
                + " (view_raw_contacts._id = name_data.raw_contact_id ");

        ContactsProvider contentsProvider = (ContactsProvider) mProvider;
        // Mimetype ids come from the database helper, so the joins compare ids instead of mimetype
        // strings.
        sb.append(" AND name_data.mimetype_id = " + contentsProvider.dbHelper.getNameMimeTypeId() + ")");
        if (anrConfig > 0) {
            sb.append(" LEFT OUTER JOIN data anr_number_data ON"
                    + " (view_raw_contacts._id = anr_number_data.raw_contact_id ");
            sb.append(" AND anr_number_data.mimetype_id = " + contentsProvider.dbHelper.getPhoneMimeTypeId()
                    + " AND " + "anr_number_data.data2" + " = " + "1" + ") ");

            sb.append(" LEFT OUTER JOIN data anrA_number_data ON"
                    + " (view_raw_contacts._id = anrA_number_data.raw_contact_id ");
            sb.append(" AND anrA_number_data.mimetype_id = " + contentsProvider.dbHelper.getPhoneMimeTypeId()
                    + " AND " + "anrA_number_data.data2" + " = " + "3" + ") ");

            sb.append(" LEFT OUTER JOIN data anrB_number_data ON"
                    + " (view_raw_contacts._id = anrB_number_data.raw_contact_id ");
            sb.append(" AND anrB_number_data.mimetype_id = " + contentsProvider.dbHelper.getPhoneMimeTypeId()
                    + " AND " + "anrB_number_data.data2" + " = " + "4" + ") ");

            sb.append(" LEFT OUTER JOIN data anrC_number_data ON"
                    + " (view_raw_contacts._id = anrC_number_data.raw_contact_id ");
            sb.append(" AND anrC_number_data.mimetype_id = " + contentsProvider.dbHelper.getPhoneMimeTypeId()
                    + " AND " + "anrC_number_data.data2" + " = " + "5" + ") ");
        }

        sb.append(" LEFT OUTER JOIN data number_data ON" + " (view_raw_contacts._id = number_data.raw_contact_id ");
        sb.append(" AND number_data.mimetype_id = " + contentsProvider.dbHelper.getPhoneMimeTypeId() + " AND " + "number_data.data2" + " = " + "2" + ")");
        // Account name and type are escaped string literals, and only raw contacts with a positive
        // sourceid, which insertAdn sets from the SIM index, qualify. Rows are ordered by raw
        // contact id.
        sb.append(" WHERE sourceid"
                + " > 0 AND view_raw_contacts.account_type = " + DatabaseUtils.sqlEscapeString(accountType) + " AND view_raw_contacts.account_name = " + DatabaseUtils.sqlEscapeString(accountName)
                + " ORDER BY view_raw_contacts._id ASC) AS raw_contact_adn ");


        // The map mirrors the subquery's columns, and the ANR columns are mapped only when
        // anrConfig is above 0, matching the select list above.
        HashMap<String, String> mAdnProjectionMap = new HashMap<String, String>();
        mAdnProjectionMap.put("name", "name");
        mAdnProjectionMap.put("number", "number");
        if (anrConfig > 0) {
            mAdnProjectionMap.put("anr_number", "anr_number");
            mAdnProjectionMap.put("anrA_number", "anrA_number");
            mAdnProjectionMap.put("anrB_number", "anrB_number");
            mAdnProjectionMap.put("anrC_number", "anrC_number");
        }
        mAdnProjectionMap.put("adn_index", "adn_index");

        qb.setTables(sb.toString());
        qb.setProjectionMap(mAdnProjectionMap);
    }

    /**
     * Same pattern for emails, but with an inner join, so only raw contacts that have an email row
     * appear. Each email is returned with ABS(sourceid) as adn_index, filtered to the account and
     * to positive sourceid, and ordered by adn_index.
     */
    public void setTablesForAdnEmails(SQLiteQueryBuilder qb, String accountName, String accountType) {
        StringBuilder sb = new StringBuilder();

        sb.append("( SELECT emails_data.data1 as emails, ");
        sb.append(" ABS(view_raw_contacts.sourceid) as adn_index");
        sb.append(" FROM view_raw_contacts"
                + " INNER JOIN data emails_data ON"
                + " (view_raw_contacts._id = emails_data.raw_contact_id ");
        sb.append(" AND emails_data.mimetype_id = " + ((ContactsProvider) mProvider).dbHelper.getEmailMimeTypeId() + ")");
        sb.append(" WHERE sourceid"
                + " > 0 AND view_raw_contacts.account_type = " + DatabaseUtils.sqlEscapeString(accountType));
        sb.append(" AND view_raw_contacts.account_name = " + DatabaseUtils.sqlEscapeString(accountName)
                + " ORDER BY adn_index ASC) AS raw_contact_adn_emails ");

        HashMap<String, String> mAdnProjectionMap = new HashMap<String, String>();
        mAdnProjectionMap.put("emails", "emails");
        mAdnProjectionMap.put("adn_index", "adn_index");

        qb.setTables(sb.toString());
        qb.setProjectionMap(mAdnProjectionMap);

    }

    /**
     * Brings the local data rows of a SIM raw contact in line with new values. There is one pass
     * each for the name, the main number (type 2), the ANR numbers (types 1, 3, 4, 5) and the
     * email. Each pass finds the first existing row of its kind, updates it for a non-empty value
     * or deletes it for an empty one, and inserts a row when none existed and the value is
     * non-empty. The result sums update and delete counts; inserts are not counted, and a null
     * cursor gives 0.
     */
    public int updateSimData(ContentValues values, long rawContactId, int simSubscriptionId, KnoxUtils helper) {
        int numRowsUpdated;
        StringBuilder selection = new StringBuilder();
        ContentValues contentValues = new ContentValues();
        String tag = values.getAsString("newTag");
        boolean isEmptyTag = TextUtils.isEmpty(tag);
        String number = values.getAsString("newNumber");
        boolean isValidPhoneNumber = !TextUtils.isEmpty(number);
        String anr = null;
        String anrA = null;
        String anrB = null;
        String anrC = null;
        boolean isValidAnrNumber = false;
        boolean isValidAnrANumber = false;
        boolean isValidAnrBNumber = false;
        boolean isValidAnrCNumber = false;
        // ANR values are read only when enabled for the slot, and A, B and C only above 3.
        // Otherwise they stay null and invalid, so the passes below delete any existing rows of
        // those types.
        int anrConfig = AnrConfigUtils.getAnrConfig(simSubscriptionId);
        if (anrConfig > 0) {
            anr = values.getAsString("newAnrNumber");
            isValidAnrNumber = !TextUtils.isEmpty(anr);
            if (anrConfig > 3) {
                anrA = values.getAsString("newAnrANumber");
                anrB = values.getAsString("newAnrBNumber");
                anrC = values.getAsString("newAnrCNumber");
                isValidAnrANumber = !TextUtils.isEmpty(anrA);
                isValidAnrBNumber = !TextUtils.isEmpty(anrB);
                isValidAnrCNumber = !TextUtils.isEmpty(anrC);
            }
        }
        String email = values.getAsString("newEmails");
        boolean isValidEmail = !TextUtils.isEmpty(email);
        ContactsProvider contactsProvider = (ContactsProvider) mProvider;
        // Selects this raw contact's name, phone and email rows with non-null data1; rawContactId
        // is a long, so concatenating it needs no quoting.
        String selectionClause = "raw_contact_id= " + rawContactId;
        selectionClause += " AND data1 NOT NULL";
        selectionClause = selectionClause + " AND mimetype_id IN ( ";
        selectionClause = selectionClause +
                contactsProvider.dbHelper.getMimeTypeId("vnd.android.cursor.item/name") + "," +
                contactsProvider.dbHelper.getMimeTypeId("vnd.android.cursor.item/phone_v2") + "," +
                contactsProvider.dbHelper.getMimeTypeId("vnd.android.cursor.item/email_v2") + ")";

        // Columns are read by position: 0 gives the row id used in delete selections, 2 is
        // compared with mimetypes and 3 with type numbers.
        Cursor query = contactsProvider.query(ContactsContract.Data.CONTENT_URI, SimDataQuery.PROJECTION, selectionClause, null, null, null);
        if (query != null) {
            try {
                numRowsUpdated = 0;
                contentValues.clear();
                // contentValues is reused across passes and cleared before each one; the name pass
                // sets only data2, to the tag.
                contentValues.put("data2", tag);
                // Rewinding before each pass lets every pass scan the same cursor from its first
                // row.
                query.moveToPosition(-1);
                boolean hasNameDataAlready = false;
                while (query.moveToNext()) {
                    String mimetype = query.getString(2);
                    if ("vnd.android.cursor.item/name".equals(mimetype)) {
                        hasNameDataAlready = true;
                        if (!isEmptyTag) {
                            numRowsUpdated += contactsProvider.updateData(contentValues, query, true);
                        } else {
                            selection.setLength(0);
                            selection.append("_id");
                            selection.append("=");
                            selection.append(query.getLong(0));
                            // With an empty tag the name row is deleted by _id, and deleteData's
                            // count is added to the total.
                            numRowsUpdated += contactsProvider.deleteData(selection.toString(), null, true, false, helper);
                        }
                        // Only the first matching row of each kind is updated or deleted; break
                        // ends the pass.
                        break;
                    }
                }
                // A name row is inserted only for a non-empty tag when none was found; the
                // raw_contact_id and mimetype added here are removed by the clear() that follows.
                if (!isEmptyTag && !hasNameDataAlready) {
                    contentValues.put("raw_contact_id", Long.valueOf(rawContactId));
                    contentValues.put("mimetype", "vnd.android.cursor.item/name");
                    contactsProvider.insertData(contentValues, true);
                }

                contentValues.clear();
                // Main number pass: type 2, label SIM, marked primary; only a phone row whose type
                // column is 2 qualifies.
                contentValues.put("data2", 2);
                contentValues.put("data3", "SIM");
                contentValues.put("data1", number);
                contentValues.put("is_primary", 1);
                query.moveToPosition(-1);
                boolean hasMobileDataAlready = false;
                while (query.moveToNext()) {
                    String mimetype = query.getString(2);
                    if ("vnd.android.cursor.item/phone_v2".equals(mimetype) &&
                            query.getInt(3) == 2) {
                        hasMobileDataAlready = true;
                        if (!isValidPhoneNumber) {
                            selection.setLength(0);
                            selection.append("_id");
                            selection.append("=");
                            selection.append(query.getLong(0));
                            numRowsUpdated += contactsProvider.deleteData(selection.toString(), null, true, false, helper);
                        } else {
                            numRowsUpdated += contactsProvider.updateData(contentValues, query, true);
                        }
                        break;
                    }
                }
                // insertPhoneIfMissing adds raw_contact_id and the phone mimetype to these values,
                // then inserts when the number is valid and no type-2 row existed.
                insertPhoneIfMissing(rawContactId, hasMobileDataAlready, contentValues, isValidPhoneNumber, "phone");
                // Update ANR here
                contentValues.clear();
                // ANR pass: type 1, not primary, following the same find, update-or-delete and
                // insert-if-missing sequence.
                contentValues.put("data2", 1);
                contentValues.put("data3", "SIM");
                contentValues.put("data1", anr);
                contentValues.put("is_primary", 0);
                query.moveToPosition(-1);
                boolean hasAnrDataAlready = false;
                while (query.moveToNext()) {
                    String mimetype = query.getString(2);
                    if ("vnd.android.cursor.item/phone_v2".equals(mimetype) &&
                            query.getInt(3) == 1) {
                        hasAnrDataAlready = true;
                        if (isValidAnrNumber) {
                            AppLog.secureInfo("SecSimUriHelper", " @@ update test number ANR update");
                            numRowsUpdated += contactsProvider.updateData(contentValues, query, true);
                        } else {
                            AppLog.secureInfo("SecSimUriHelper", " @@ update test number ANR delete");
                            selection.setLength(0);
                            selection.append("_id");
                            selection.append("=");
                            selection.append(query.getLong(0));
                            numRowsUpdated += contactsProvider.deleteData(selection.toString(), null, true, false, helper);
                        }
                        break;
                    }
                }
                insertPhoneIfMissing(rawContactId, hasAnrDataAlready, contentValues, isValidAnrNumber, "anr");
                // Update ANR A here
                contentValues.clear();
                // ANR A pass: same sequence for phone type 3.
                contentValues.put("data2", 3);
                contentValues.put("data3", "SIM");
                contentValues.put("data1", anrA);
                contentValues.put("is_primary", 0);
                query.moveToPosition(-1);
                boolean hasAnrADataAlready = false;
                while (query.moveToNext()) {
                    String mimetype = query.getString(2);
                    if ("vnd.android.cursor.item/phone_v2".equals(mimetype) &&
                            query.getInt(3) == 3) {
                        hasAnrADataAlready = true;
                        if (isValidAnrANumber) {
                            AppLog.secureInfo("SecSimUriHelper", " @@ update test number A update");
                            numRowsUpdated += contactsProvider.updateData(contentValues, query, true);
                        } else {
                            AppLog.secureInfo("SecSimUriHelper", " @@ update test number A delete");
                            selection.setLength(0);
                            selection.append("_id");
                            selection.append("=");
                            selection.append(query.getLong(0));
                            numRowsUpdated += contactsProvider.deleteData(selection.toString(), null, true, false, helper);
                        }
                        break;
                    }
                }
                insertPhoneIfMissing(rawContactId, hasAnrADataAlready, contentValues, isValidAnrANumber, "anrA");

                // Update ANR B here
                contentValues.clear();
                // ANR B pass: same sequence for phone type 4.
                contentValues.put("data2", 4);
                contentValues.put("data3", "SIM");
                contentValues.put("data1", anrB);
                contentValues.put("is_primary", 0);
                query.moveToPosition(-1);
                boolean hasAnrBDataAlready = false;
                while (query.moveToNext()) {
                    String mimetype = query.getString(2);
                    if ("vnd.android.cursor.item/phone_v2".equals(mimetype) &&
                            query.getInt(3) == 4) {
                        hasAnrBDataAlready = true;
                        if (isValidAnrBNumber) {
                            AppLog.secureInfo("SecSimUriHelper", " @@ update test number B update");
                            numRowsUpdated += contactsProvider.updateData(contentValues, query, true);
                        } else {
                            AppLog.secureInfo("SecSimUriHelper", " @@ update test number B delete");
                            selection.setLength(0);
                            selection.append("_id");
                            selection.append("=");
                            selection.append(query.getLong(0));
                            numRowsUpdated += contactsProvider.deleteData(selection.toString(), null, true, false, helper);
                        }
                        break;
                    }
                }
                insertPhoneIfMissing(rawContactId, hasAnrBDataAlready, contentValues, isValidAnrBNumber, "anrB");

                // Update ANR C here
                contentValues.clear();
                // ANR C pass: same sequence for phone type 5.
                contentValues.put("data2", 5);
                contentValues.put("data3", "SIM");
                contentValues.put("data1", anrC);
                contentValues.put("is_primary", 0);
                query.moveToPosition(-1);
                boolean hasAnrCDataAlready = false;
                while (query.moveToNext()) {
                    String mimetype = query.getString(2);
                    if ("vnd.android.cursor.item/phone_v2".equals(mimetype) &&
                            query.getInt(3) == 5) {
                        hasAnrCDataAlready = true;
                        if (isValidAnrCNumber) {
                            AppLog.secureInfo("SecSimUriHelper", " @@ update test number C update");
                            numRowsUpdated += contactsProvider.updateData(contentValues, query, true);
                        } else {
                            AppLog.secureInfo("SecSimUriHelper", " @@ update test number C delete");
                            selection.setLength(0);
                            selection.append("_id");
                            selection.append("=");
                            selection.append(query.getLong(0));
                            numRowsUpdated += contactsProvider.deleteData(selection.toString(), null, true, false, helper);
                        }
                        break;
                    }
                }
                insertPhoneIfMissing(rawContactId, hasAnrCDataAlready, contentValues, isValidAnrCNumber, "anrC");
                contentValues.clear();
                // Email pass: data2 is set to 1 with the new address, and the first email row of
                // any type is the one updated or deleted.
                contentValues.put("data2", 1);
                contentValues.put("data1", email);
                query.moveToPosition(-1);
                boolean hasHomeDataAlready = false;
                while (query.moveToNext()) {
                    String mimetype = query.getString(2);
                    if ("vnd.android.cursor.item/email_v2".equals(mimetype)) {
                        hasHomeDataAlready = true;
                        if (isValidEmail) {
                            numRowsUpdated += contactsProvider.updateData(contentValues, query, true);
                        } else {
                            selection.setLength(0);
                            selection.append("_id");
                            selection.append("=");
                            selection.append(query.getLong(0));
                            numRowsUpdated += contactsProvider.deleteData(selection.toString(), null, true, false, helper);
                        }
                        break;
                    }
                }
                // When no email row existed, a new one is inserted with data2 1.
                if (isValidEmail && !hasHomeDataAlready) {
                    contentValues.put("raw_contact_id", Long.valueOf(rawContactId));
                    contentValues.put("mimetype", "vnd.android.cursor.item/email_v2");
                    contactsProvider.insertData(contentValues, true);
                }
            } finally {
                query.close();
            }
        } else {
            numRowsUpdated = 0;
        }
        return numRowsUpdated;
    }

    /**
     * Writes changed SIM fields through the resolver. It copies values, adds adn_index from the
     * raw contact's sourceid, and updates either the ADN URI or, when ANR is enabled for the slot
     * and any new ANR field is set, the extension URI. The provider argument supplies the Context
     * for the resolver. Returns -1 when sourceid is missing or negative, otherwise the resolver's
     * count; -1071 is thrown as an IllegalStateException.
     */
    public int updateAdn(Uri adnUri, Uri adnEntensionUri, ContentValues values, long rawContactId, int slot, ContactsProvider provider) {
        int index;
        String[] projection = new String[] { "sourceid" };
        ContentValues contentValues = new ContentValues();

        contentValues.putAll(values);

        Uri rawContactUri = ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, rawContactId);

        // If the raw contact is not found, the loop adds no adn_index and the update is still sent
        // to the resolver without one.
        Cursor c = ((ContactsProvider) mProvider).query(rawContactUri, projection, null, null, null, null);
        try {
            while (c.moveToNext()) {
                String sourceId = c.getString(0);
                // A null or negative sourceid ends the method with -1 before the resolver is
                // called; a non-numeric one makes parseLong throw.
                if (sourceId == null || Long.parseLong(sourceId) < 0) {
                    AppLog.secureError("SecSimUriHelper", "update to " +
                            "SIM error because index is " + sourceId);
                    return -1;
                }
                contentValues.put("adn_index", sourceId);
            }
        } finally {
            if (c != null)
                c.close();
        }

        int anrConfig = AnrConfigUtils.getAnrConfig(slot);
        if (anrConfig > 0) {
            String anr = values.getAsString("newAnrNumber");
            String anrA = null;
            String anrB = null;
            String anrC = null;
            if (anrConfig > 3) {
                anrA = values.getAsString("newAnrANumber");
                anrB = values.getAsString("newAnrBNumber");
                anrC = values.getAsString("newAnrCNumber");
            }
            // Example: anrConfig 2 with only newAnrNumber set picks the extension URI. With
            // anrConfig 0 the ANR values are not read and adnUri is used.
            if (TextUtils.isEmpty(anr) && TextUtils.isEmpty(anrA) && TextUtils.isEmpty(anrB) && TextUtils.isEmpty(anrC)) {
                index = provider.getContext().getContentResolver().update(adnUri, contentValues, null, null);
            } else {
                index = provider.getContext().getContentResolver().update(adnEntensionUri, contentValues, null, null);
            }
        } else {
            index = provider.getContext().getContentResolver().update(adnUri, contentValues, null, null);
        }

        if (index == -1071) {
            throw new IllegalStateException(String.valueOf(index));
        }
        return index;
    }

    /**
     * For inserts, a name without a type, or a type without a name, is rejected. The account, or
     * null when the name is empty, then goes to enforceCloudDefaultAccount. Outside inserts a
     * half-specified pair is not rejected, and an empty name with a type counts as no account.
     */
    public void checkAccount(String accountName, String accountType,
                             boolean adjustForInsert, boolean isApiCaller) {
        // If either is specified, both need to be specified.
        if (adjustForInsert &&
                TextUtils.isEmpty(accountName) ^ TextUtils.isEmpty(accountType)) {
            throw new IllegalArgumentException(
                    "Must specify both or neither of ACCOUNT_NAME and ACCOUNT_TYPE");
        }

        if (TextUtils.isEmpty(accountName)) {
            enforceCloudDefaultAccount(null, adjustForInsert, isApiCaller);
        } else {
            enforceCloudDefaultAccount(new Account(accountName, accountType), adjustForInsert, isApiCaller);
        }
    }

    // Guard access to local / SIM accounts when default account is cloud.
    public void enforceCloudDefaultAccount(Account account, boolean adjustForInsert,
                                           boolean isApiCaller) {
        // Dialer callers return immediately, before the default account is consulted.
        if (ContactsQueryHelper.isDialerCaller()) {
            return;
        }

        DefaultAccountResult defaultAccountInfo = ((DefaultAccountManager) mDependency)
                .pullDefaultAccount();
        // Only state 3, which the messages below describe as a cloud default account, restricts
        // writes; every other state returns without action.
        if (defaultAccountInfo.state == 3) {
            final AccountWithDataSet target;
            // For API callers, a target is restricted only when isKnownSimAccount recognizes it.
            // Other callers are also restricted when the target is among the SIM accounts loaded
            // from the database, which requires mProvider to be a ContactsDatabaseHelper.
            if (isApiCaller) {
                if (account == null) {
                    target = new AccountWithDataSet(null, null, null);
                } else {
                    target = new AccountWithDataSet(
                            account.name, account.type, null);
                }
                if (!target.isKnownSimAccount()) {
                    return;
                }
            } else {
                if (account == null) {
                    target = new AccountWithDataSet(null, null, null);
                } else {
                    target = new AccountWithDataSet(
                            account.name, account.type, null);
                }
                SQLiteDatabase db = ((ContactsDatabaseHelper) mProvider).getWritableDatabase();
                final ArrayList simAccountList =
                        ContactsProviderHelper.loadSimAccounts(db);
                if (!target.isKnownSimAccount()
                        && !target.containsSimAccount(simAccountList)) {
                    return;
                }
            }

            // For a restricted target, inserts throw IllegalArgumentException; other writes only
            // log a warning and go ahead.
            if (adjustForInsert) {
                throw new IllegalArgumentException(
                        "Cannot add contacts to local or SIM accounts " +
                                "when default account is set to cloud");
            } else {
                Log.w("AccountResolver",
                        "Cloud default account: Local/SIM contact creation allowed "
                                + "(target SDK <36), "
                                + "but restricted in target SDK 36+. "
                                + "Avoid local/SIM writes in target SDK 36+.");
            }
        }
    }
}
