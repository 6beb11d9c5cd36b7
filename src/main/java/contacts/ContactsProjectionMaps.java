/*
 * Builds the SQL column maps for contacts, dialer lookup, raw contact and phone lookup queries,
 * and adds WHERE fragments that narrow a contacts query by account, RCS data or contact id. The
 * static block fills seven public maps once, and the order matters. dialerLookupDataProjection
 * copies dialerLookupProjection, and contactsProjection merges in rawContactSecProjection,
 * linkProjection and a local status map, so each source must be built before it is read. Most maps
 * also get a columns array holding their keys in sorted order. Both prepare methods first have the
 * BatchNotifier set up tables on the shared query builder, then append their own conditions to
 * that builder.
 */
package contacts;

import com.android.providers.contacts.sec.queryhelper.common.base.SecQueryLocalParams;

import app.calllog.BatchNotifier;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;


import com.android.providers.contacts.sec.ProjectionMap;



/**
 * Holds only static state and helpers; the maps are assigned once in the static block and shared
 * by every caller.
 */
public abstract class ContactsProjectionMaps {
    /**
     * Holds every dialerLookupProjection entry plus data1 to data3 and usage_point.
     */
    public static final ProjectionMap dialerLookupDataProjection;
    /**
     * Holds keypad lookup columns; raw_contact_id is the only key qualified with the view name,
     * and every other key maps to itself.
     */
    public static final ProjectionMap dialerLookupProjection;
    /**
     * Merges the id columns, the contact columns (which include rawContactSecProjection),
     * linkProjection and the status columns.
     */
    public static final ProjectionMap contactsProjection;
    /**
     * Raw contact columns; one key is itself an aliased expression rather than a bare column name.
     */
    public static final ProjectionMap rawContactProjection;
    /**
     * Holds link and extra columns; display_name_reverse and link are output aliases of
     * display_name_alt and link_accounts.
     */
    public static final ProjectionMap linkProjection;
    public static final ProjectionMap rawContactSecProjection;
    /**
     * Every key is a complete SQL select expression mapped to itself.
     */
    public static final ProjectionMap phoneLookupProjection;

    /**
     * Appends a subquery that keeps only contacts with a raw contact that has an rcs_data row. The
     * rcsType query parameter chooses which data column the bit tests read: 0 or absent tests
     * data5, 1 tests data9, and 2 accepts a row that passes either test. A non-integer value makes
     * parseInt throw NumberFormatException, even when includeFilter is false.
     */
    public static void appendRcsFilter(final SecQueryLocalParams queryParams, final boolean includeFilter) {
        // Stays 0 when the URI has no rcsType, so the filter then tests data5.
        int value = 0;
        String s = queryParams.uri.getQueryParameter("rcsType");
        if (s != null) {
            value = Integer.parseInt(s);
        }

        String filterCondition;
        if (includeFilter) {
            // A row passes when the column has bit 0x00000004 set, has bit 0x00200000 set, or
            // equals 0. For example, 0x00200004 passes and 0x00000001 does not.
            if (value == 0) {
                // The tail ')))' closes the WHERE group and also the two parentheses opened by
                // 'AND (_id IN (' in the outer fragment, so the joined SQL stays balanced.
                filterCondition = "\n                WHERE ((data5 & 0x00000004) = 0x00000004\n                    OR (data5 & 0x00200000) = 0x00200000\n                    OR data5 = 0)))\n                ";
            } else if (value == 1) {
                filterCondition = "\n                WHERE ((data9 & 0x00000004) = 0x00000004\n                    OR (data9 & 0x00200000) = 0x00200000\n                    OR data9 = 0)))\n                ";
            } else if (value == 2) {
                // The data5 and data9 tests are joined by OR inside one group; the tail again
                // leaves two net closing parentheses for the outer fragment.
                filterCondition = "\n                WHERE ((data5 & 0x00000004) = 0x00000004\n                    OR (data5 & 0x00200000) = 0x00200000\n                    OR data5 = 0)\n                    OR ((data9 & 0x00000004) = 0x00000004\n                    OR (data9 & 0x00200000) = 0x00200000\n                    OR data9 = 0)))\n                ";
            } else {
                // Only this branch rejects an rcsType other than 0, 1 or 2; for example, 3 gives
                // "Illegal rcsType parameter : 3". With includeFilter false, the parsed value is
                // never checked.
                throw new IllegalArgumentException("Illegal rcsType parameter : " + value);
            }
        } else {
            // With no bit test the subquery ends after the join, and these two parentheses close
            // 'AND (' and 'IN ('.
            filterCondition = "))";
        }
        // The fragment begins with AND, so it has to come after conditions already on the builder;
        // prepareContactsQuery calls it after setContactsTables and appendAccountFilter. The join
        // links data rows to their raw contact and to the rcs_data mimetype, and drops raw
        // contacts whose contact_id is null.
        queryParams.queryBuilder.appendWhere(
                (
                        "\n             AND (_id IN (\n                SELECT contact_id\n                FROM raw_contacts\n                    JOIN data\n                        JOIN mimetypes\n                        ON ( raw_contacts._id = data.raw_contact_id\n                            AND mimetype_id=mimetypes._id\n                            AND mimetype = 'vnd.android.cursor.item/rcs_data')\n                            AND contact_id IS NOT NULL\n        "
                        + filterCondition
                        + "\n        "
                )
        );
    }

    /**
     * Limits the query to ids taken from the last URI path segment, but only when the path has
     * more than two segments. For example, segments [a, b, 5] pass "5", while [a, b] add no
     * condition at all. The helper writes the rest of the clause after the "_id IN " prefix.
     */
    public static void appendIdSelection(final SecQueryLocalParams queryParams, final BatchNotifier batchNotifier) {
        if (queryParams.uri.getPathSegments().size() > 2) {
            String s = queryParams.uri.getLastPathSegment();
            if (s != null) {
                StringBuilder builder = new StringBuilder("_id IN ");
                // The segment goes through appendSearchIndexClause rather than being concatenated
                // into the SQL directly.
                batchNotifier.helper.appendSearchIndexClause(builder, s);
                // Runs only after the helper has written into the builder, so the clause holds
                // both the prefix and the helper's text.
                queryParams.queryBuilder.appendWhere(builder.toString());
            }
        }
    }

    /**
     * Sets up tables for the given contact id, then the account filter, then the RCS subquery.
     * This order lets the subquery's leading AND join the earlier conditions. includeFilter goes
     * straight to appendRcsFilter.
     */
    public static final void prepareContactsQuery(final SecQueryLocalParams queryParams, final BatchNotifier batchNotifier, final long contactId, final boolean includeFilter) {
        // Fails before the builder is touched if batchNotifier is null; the error names the
        // parameter cp2Interface.
        Intrinsics.checkNotNullParameter(batchNotifier, "cp2Interface");
        batchNotifier.setContactsTables(queryParams.queryBuilder, queryParams.uri, queryParams.projection, contactId, true, false);
        batchNotifier.appendAccountFilter(queryParams.queryBuilder, contactId, queryParams.uri);
        appendRcsFilter(queryParams, includeFilter);
    }

    /**
     * Uses the same table setup as prepareContactsQuery, but adds no account filter and no RCS
     * subquery; the id limit comes from the URI path instead.
     */
    public static void prepareContactsIdQuery(final SecQueryLocalParams queryParams, final BatchNotifier batchNotifier) {
        Intrinsics.checkNotNullParameter(batchNotifier, "cp2Interface");
        // Passes -1L where prepareContactsQuery passes a real contact id, and applies no RCS filter.
        batchNotifier.setContactsTables(queryParams.queryBuilder, queryParams.uri, queryParams.projection, -1L, true, false);
        // Adds nothing when the URI path has two segments or fewer.
        appendIdSelection(queryParams, batchNotifier);
    }
    static {
        // Each map below is filled, then its keys are copied into an array, sorted and stored as
        // columns. For this map's 24 keys, action_code comes first and starred last.
        ProjectionMap dialerLookupProjection2 = new ProjectionMap();
        ProjectionMap.putColumn(dialerLookupProjection2, "raw_contact_id", "view_dialer_keypad_lookup.raw_contact_id AS raw_contact_id");
        ProjectionMap.putColumn(dialerLookupProjection2, "action_code", "action_code");
        ProjectionMap.putColumn(dialerLookupProjection2, "action_code_alt", "action_code_alt");
        ProjectionMap.putColumn(dialerLookupProjection2, "action_code_type", "action_code_type");
        ProjectionMap.putColumn(dialerLookupProjection2, "contact_id", "contact_id");
        ProjectionMap.putColumn(dialerLookupProjection2, "display_name", "display_name");
        ProjectionMap.putColumn(dialerLookupProjection2, "display_name_alt", "display_name_alt");
        ProjectionMap.putColumn(dialerLookupProjection2, "display_name_source", "display_name_source");
        ProjectionMap.putColumn(dialerLookupProjection2, "in_visible_group", "in_visible_group");
        ProjectionMap.putColumn(dialerLookupProjection2, "lookup", "lookup");
        ProjectionMap.putColumn(dialerLookupProjection2, "phonetic_name", "phonetic_name");
        ProjectionMap.putColumn(dialerLookupProjection2, "phonetic_name_style", "phonetic_name_style");
        ProjectionMap.putColumn(dialerLookupProjection2, "photo_id", "photo_id");
        ProjectionMap.putColumn(dialerLookupProjection2, "photo_file_id", "photo_file_id");
        ProjectionMap.putColumn(dialerLookupProjection2, "photo_uri", "photo_uri");
        ProjectionMap.putColumn(dialerLookupProjection2, "photo_thumb_uri", "photo_thumb_uri");
        ProjectionMap.putColumn(dialerLookupProjection2, "sort_key_alt", "sort_key_alt");
        ProjectionMap.putColumn(dialerLookupProjection2, "sort_key", "sort_key");
        ProjectionMap.putColumn(dialerLookupProjection2, "starred", "starred");
        ProjectionMap.putColumn(dialerLookupProjection2, "has_phone_number", "has_phone_number");
        ProjectionMap.putColumn(dialerLookupProjection2, "is_user_profile", "is_user_profile");
        ProjectionMap.putColumn(dialerLookupProjection2, "has_email", "has_email");
        ProjectionMap.putColumn(dialerLookupProjection2, "is_private", "is_private");
        ProjectionMap.putColumn(dialerLookupProjection2, "is_sim", "is_sim");
        // Sized to the map first, so toArray fills this array instead of allocating a new one.
        String[] columnNames = new String[dialerLookupProjection2.size()];
        dialerLookupProjection2.keySet().toArray(columnNames);

        Arrays.sort(columnNames);

        dialerLookupProjection2.columns = columnNames;

        // Published before the copy below, which reads it through the static field.
        dialerLookupProjection = dialerLookupProjection2;
        ProjectionMap map = new ProjectionMap();
        // Copies every entry, including the view-qualified raw_contact_id, so the data map holds
        // 24 keys plus the 4 added next, 28 in all.
        Set<Map.Entry<String,String>> set = dialerLookupProjection.entrySet();
        for(Map.Entry<String,String> o : set){
            String key = o.getKey();
            ProjectionMap.putColumn(map, key, o.getValue());
        }
        ProjectionMap.putColumn(map, "data1", "data1");
        ProjectionMap.putColumn(map, "data2", "data2");
        ProjectionMap.putColumn(map, "data3", "data3");
        ProjectionMap.putColumn(map, "usage_point", "usage_point");

        String[] kola = new String[map.size()];
        map.keySet().toArray(kola);
        Arrays.sort(kola);
        map.columns = kola;

        dialerLookupDataProjection = map;
        // The local is reused for the next map; the previous instance is already held by
        // dialerLookupDataProjection.
        map = new ProjectionMap();
        ProjectionMap.putColumn(map, "sec_custom_vibration","sec_custom_vibration");
        ProjectionMap.putColumn(map, "sec_custom_alert","sec_custom_alert");
        ProjectionMap.putColumn(map, "is_private","is_private");
        ProjectionMap.putColumn(map, "sec_led","sec_led");
        ProjectionMap.putColumn(map, "sec_preferred_sim","sec_preferred_sim");
        ProjectionMap.putColumn(map, "sec_call_background","sec_call_background");
        ProjectionMap.putColumn(map, "sec_preferred_phone_account_name","sec_preferred_phone_account_name");
        ProjectionMap.putColumn(map, "sec_preferred_phone_account_id","sec_preferred_phone_account_id");
        ProjectionMap.putColumn(map, "sec_preferred_video_call_account_name","sec_preferred_video_call_account_name");
        ProjectionMap.putColumn(map, "sec_preferred_video_call_account_id","sec_preferred_video_call_account_id");
        ProjectionMap.putColumn(map, "sec_profile_card_data_id","sec_profile_card_data_id");

        String[] kola2 = new String[map.size()];
        map.keySet().toArray(kola2);
        Arrays.sort(kola2);

        map.columns = kola2;
        // Must be assigned before contactBuilder.addAll reads it below.
        rawContactSecProjection =map;

        map = new ProjectionMap();
        ProjectionMap.putColumn(map, "dirty_contact","dirty_contact");
        ProjectionMap.putColumn(map, "has_email","has_email");
        // A request for display_name_reverse reads display_name_alt, and a request for link reads
        // link_accounts.
        ProjectionMap.putColumn(map, "display_name_reverse","display_name_alt AS display_name_reverse");
        ProjectionMap.putColumn(map, "link_count","link_count");
        ProjectionMap.putColumn(map, "link_type1","link_type1");
        ProjectionMap.putColumn(map, "link","link_accounts AS link");
        ProjectionMap.putColumn(map, "sec_profile_card_data_id","sec_profile_card_data_id");

        String[] kola3 = new String[map.size()];
        map.keySet().toArray(kola3);
        Arrays.sort(kola3);
        map.columns = kola3;

        // Must be assigned before idBuilder.addAll reads it below.
        linkProjection =map;
        // Status columns come from agg_presence and contacts_status_updates; this map is only
        // merged into contactsProjection and is not stored in a field.
        ProjectionMap.Builder statusBuilder = ProjectionMap.builder();
        statusBuilder.addAliasedColumn("contact_presence", "agg_presence.mode");
        statusBuilder.addAliasedColumn("contact_chat_capability", "agg_presence.chat_capability");
        statusBuilder.addAliasedColumn("contact_status", "contacts_status_updates.status");
        statusBuilder.addAliasedColumn("contact_status_ts", "contacts_status_updates.status_ts");
        statusBuilder.addAliasedColumn("contact_status_res_package", "contacts_status_updates.status_res_package");
        statusBuilder.addAliasedColumn("contact_status_label", "contacts_status_updates.status_label");
        statusBuilder.addAliasedColumn("contact_status_icon", "contacts_status_updates.status_icon");
        ProjectionMap contactStatus = statusBuilder.build();


        ProjectionMap.Builder contactBuilder = ProjectionMap.builder();
        // Columns are written straight into the builder's map, mixed with addAliasedColumn calls
        // on the same builder.
        ProjectionMap.putColumn((ProjectionMap) contactBuilder.map, "custom_ringtone", "custom_ringtone");
        ProjectionMap.putColumn((ProjectionMap) contactBuilder.map, "display_name", "display_name");
        ProjectionMap.putColumn((ProjectionMap) contactBuilder.map, "display_name_alt", "display_name_alt");
        ProjectionMap.putColumn((ProjectionMap) contactBuilder.map, "display_name_source", "display_name_source");
        ProjectionMap.putColumn((ProjectionMap) contactBuilder.map, "in_default_directory", "in_default_directory");
        ProjectionMap.putColumn((ProjectionMap) contactBuilder.map, "in_visible_group", "in_visible_group");
        // Aliased to the literal 0, so this column, and times_contacted below, reads as 0 in every
        // result row.
        contactBuilder.addAliasedColumn("last_time_contacted", "0");
        ProjectionMap.putColumn((ProjectionMap) contactBuilder.map, "lookup", "lookup");
        ProjectionMap.putColumn((ProjectionMap) contactBuilder.map, "phonetic_name", "phonetic_name");
        ProjectionMap.putColumn((ProjectionMap) contactBuilder.map, "phonetic_name_style", "phonetic_name_style");
        ProjectionMap.putColumn((ProjectionMap) contactBuilder.map, "photo_id", "photo_id");
        ProjectionMap.putColumn((ProjectionMap) contactBuilder.map, "photo_file_id", "photo_file_id");
        ProjectionMap.putColumn((ProjectionMap) contactBuilder.map, "photo_uri", "photo_uri");
        ProjectionMap.putColumn((ProjectionMap) contactBuilder.map, "photo_thumb_uri", "photo_thumb_uri");
        ProjectionMap.putColumn((ProjectionMap) contactBuilder.map, "send_to_voicemail", "send_to_voicemail");
        ProjectionMap.putColumn((ProjectionMap) contactBuilder.map, "sort_key_alt", "sort_key_alt");
        ProjectionMap.putColumn((ProjectionMap) contactBuilder.map, "sort_key", "sort_key");
        ProjectionMap.putColumn((ProjectionMap) contactBuilder.map, "phonebook_label", "phonebook_label");
        ProjectionMap.putColumn((ProjectionMap) contactBuilder.map, "phonebook_bucket", "phonebook_bucket");
        ProjectionMap.putColumn((ProjectionMap) contactBuilder.map, "phonebook_label_alt", "phonebook_label_alt");
        ProjectionMap.putColumn((ProjectionMap) contactBuilder.map, "phonebook_bucket_alt", "phonebook_bucket_alt");
        ProjectionMap.putColumn((ProjectionMap) contactBuilder.map, "starred", "starred");
        ProjectionMap.putColumn((ProjectionMap) contactBuilder.map, "pinned", "pinned");
        contactBuilder.addAliasedColumn("times_contacted", "0");
        ProjectionMap.putColumn((ProjectionMap) contactBuilder.map, "has_phone_number", "has_phone_number");
        ProjectionMap.putColumn((ProjectionMap) contactBuilder.map, "contact_last_updated_timestamp", "contact_last_updated_timestamp");
        // sec_profile_card_data_id also comes from linkProjection, and has_phone_number from
        // idBuilder, but each source maps it to the same expression.
        contactBuilder.addAll(rawContactSecProjection);
        Object obj = contactBuilder.build();



        ProjectionMap.Builder idBuilder = ProjectionMap.builder();
        // Id columns go in first, then the contact, link and status maps.
        ProjectionMap.putColumn((ProjectionMap) idBuilder.map, "_id", "_id");
        ProjectionMap.putColumn((ProjectionMap) idBuilder.map, "has_phone_number", "has_phone_number");
        ProjectionMap.putColumn((ProjectionMap) idBuilder.map, "name_raw_contact_id", "name_raw_contact_id");
        ProjectionMap.putColumn((ProjectionMap) idBuilder.map, "is_user_profile", "is_user_profile");
        idBuilder.addAll((ProjectionMap) obj);
        idBuilder.addAll(linkProjection);
        idBuilder.addAll(contactStatus);
        obj = idBuilder.build();
        contactsProjection = (ProjectionMap) obj;
        obj = new ProjectionMap();
        ProjectionMap.putColumn((ProjectionMap) obj, "_id", "_id");
        ProjectionMap.putColumn((ProjectionMap) obj, "account_name", "account_name");
        ProjectionMap.putColumn((ProjectionMap) obj, "account_type", "account_type");
        ProjectionMap.putColumn((ProjectionMap) obj, "display_name", "display_name");
        ProjectionMap.putColumn((ProjectionMap) obj, "display_name_alt", "display_name_alt");
        // Unlike linkProjection, the key here is the whole aliased expression, so a caller must
        // ask for that exact text.
        ProjectionMap.putColumn((ProjectionMap) obj, "display_name_alt AS display_name_reverse", "display_name_alt AS display_name_reverse");
        ProjectionMap.putColumn((ProjectionMap) obj, "custom_ringtone", "custom_ringtone");
        ProjectionMap.putColumn((ProjectionMap) obj, "phonetic_name", "phonetic_name");
        ProjectionMap.putColumn((ProjectionMap) obj, "sort_key", "sort_key");
        ProjectionMap.putColumn((ProjectionMap) obj, "sort_key_alt", "sort_key_alt");
        ProjectionMap.putColumn((ProjectionMap) obj, "starred", "starred");

        // Sorts the 11 keys to _id, account_name, account_type, custom_ringtone, display_name,
        // display_name_alt, the aliased key and so on. '_' sorts below lowercase letters, and a
        // prefix sorts before its longer form.
        String[] kola5 = new String[((ProjectionMap) obj).size()];
        ((ProjectionMap) obj).keySet().toArray(kola5);
        Arrays.sort(kola5);
        ((ProjectionMap) obj).columns = kola5;

        rawContactProjection = (ProjectionMap) obj;
        obj = new ProjectionMap();
        // Keys are full select expressions mapped to themselves, so each is copied into the SQL as
        // written.
        ProjectionMap.putColumn((ProjectionMap) obj, "contacts._id AS contact_id", "contacts._id AS contact_id");
        // Reads the display name from the raw contact that contacts.name_raw_contact_id points to.
        ProjectionMap.putColumn((ProjectionMap) obj, "\n            (SELECT raw_contacts.display_name\n                    FROM raw_contacts\n                    WHERE raw_contacts._id = contacts.name_raw_contact_id\n                    ) AS display_name", "\n            (SELECT raw_contacts.display_name\n                    FROM raw_contacts\n                    WHERE raw_contacts._id = contacts.name_raw_contact_id\n                    ) AS display_name");
        ProjectionMap.putColumn((ProjectionMap) obj, "data.data1 AS number", "data.data1 AS number");
        ProjectionMap.putColumn((ProjectionMap) obj, "\n            (CASE WHEN contacts.photo_id IS NULL OR contacts.photo_id=0\n                THEN NULL\n                ELSE 'content://com.android.contacts/contacts/'||contacts._id|| '/photo'\n                END\n            ) AS photo_thumb_uri", "\n            (CASE WHEN contacts.photo_id IS NULL OR contacts.photo_id=0\n                THEN NULL\n                ELSE 'content://com.android.contacts/contacts/'||contacts._id|| '/photo'\n                END\n            ) AS photo_thumb_uri");
        // Reads data2 from a table aliased service, so the query's FROM clause has to define that
        // alias.
        ProjectionMap.putColumn((ProjectionMap) obj, "service.data2 as service_id", "service.data2 as service_id");

        String[] kola6 = new String[((ProjectionMap) obj).size()];
        ((ProjectionMap) obj).keySet().toArray(kola6);
        // The two keys that start with a newline sort ahead of 'contacts._id AS contact_id',
        // because a newline sorts below every letter. The CASE key also sorts before the SELECT
        // key.
        Arrays.sort(kola6);
        ((ProjectionMap) obj).columns = kola6;

        phoneLookupProjection = (ProjectionMap) obj;
    }
}
