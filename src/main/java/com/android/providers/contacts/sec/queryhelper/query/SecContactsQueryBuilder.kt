/*
 * Configures the query builder held in SecQueryLocalParams for the dialer keypad, strequent,
 * aggregate, account, member, RCS and easysignup contacts queries. Each apply or prepare method
 * sets the builder's tables and projection map, and some also set grouping, having, sort order or
 * distinct. Filter helpers then append where text with appendWhere, so the order of calls decides
 * how the fragments are joined. Every method mutates the shared params object in place and returns
 * nothing. Table setup, account filters and search-index clauses come from
 * ContactsProvider2Interface.
 */
package com.android.providers.contacts.sec.queryhelper.query

import android.content.Context
import android.database.DatabaseUtils

import com.android.common.content.ProjectionMap
import com.android.providers.contacts.ContactsDatabaseHelper
import com.android.providers.contacts.sec.eventlog.EventLogUtil
import com.android.providers.contacts.sec.queryhelper.common.ContactsProvider2Interface
import com.android.providers.contacts.sec.queryhelper.common.base.SecQueryLocalParams
import com.android.providers.contacts.util.sec.DialerKeypadNumberUtils
import com.android.providers.contacts.util.sec.LoadCscFeatureUtils
import com.android.providers.contacts.util.sec.UriExceptionMessageUtils

/**
 * SecContactsQueryBuilder sets up the query builder for the contacts cases.
 */
object SecContactsQueryBuilder {
    /**
     * raw_contact_id is qualified with the view name because the keypad tables join
     * view_dialer_keypad_lookup with data, and both expose a raw_contact_id column.
     */
    private val contactsProjection = ProjectionMap.builder()
            .add("raw_contact_id", "view_dialer_keypad_lookup.raw_contact_id")
            .add("action_code").add("action_code_alt")
            .add("action_code_type").add("contact_id")
            .add("display_name")
            .add("display_name_alt")
            .add("display_name_source")
            .add("in_visible_group").add("lookup")
            .add("phonetic_name").add("phonetic_name_style")
            .add("photo_id").add("photo_file_id")
            .add("photo_uri")
            .add("photo_thumb_uri")
            .add("sort_key_alt").add("sort_key")
            .add("starred")
            .add("has_phone_number")
            .add("is_user_profile")
            .add("has_email")
            .add("is_private")
            .add("is_sim")
            .build()

    /**
     * usage_point exists only in the usage-stat subquery that applyStrequentTables joins in its
     * strequent branch, so this map fits only those tables.
     */
    private val dataProjection = ProjectionMap.builder()
            .addAll(contactsProjection)
            .add("data1")

            .add("data2")
            .add("data3")

            .add("usage_point").build()

    /**
     * Public and static, and also folded into strequentProjection. is_private appears here as well
     * as in contactsProjection.
     */
    @JvmStatic
    val customSettingsProjection = ProjectionMap.builder()
            .add("sec_custom_vibration")
            .add("sec_custom_alert")
            .add("is_private")
            .add("sec_led").add("sec_preferred_sim")
            .add("sec_call_background")
            .add("sec_preferred_phone_account_name")
            .add("sec_preferred_phone_account_id")
            .add("sec_preferred_video_call_account_name")
            .add("sec_preferred_video_call_account_id")
            .build()

    /**
     * display_name_reverse reads the display_name_alt column and link reads link_accounts. The
     * other names map to columns of the same name.
     */
    @JvmStatic
    val linkProjection = ProjectionMap.builder()
            .add("dirty_contact")
            .add("has_email")
            .add("display_name_reverse",
                    "display_name_alt")
            .add("link_count")
            .add("link_type1")
            .add("link", "link_accounts").build()

    /**
     * The agg_presence and contacts_status_updates prefixes match the aliases that
     * applyAccountContactsQuery joins in when presence or status columns are requested.
     */
    private val presenceProjection = ProjectionMap.builder()
            .add("contact_presence", "agg_presence.mode")
            .add("contact_chat_capability", "agg_presence.chat_capability")
            .add("contact_status", "contacts_status_updates.status")
            .add("contact_status_ts", "contacts_status_updates.status_ts")
            .add("contact_status_res_package", "contacts_status_updates.status_res_package")
            .add("contact_status_label", "contacts_status_updates.status_label")
            .add("contact_status_icon", "contacts_status_updates.status_icon").build()

    /**
     * last_time_contacted and times_contacted are mapped to the literal 0, so these columns always
     * return 0 rather than stored values.
     */
    private val strequentProjection = ProjectionMap.builder()
            .add("custom_ringtone").add("display_name")
            .add("display_name_alt")
            .add("display_name_source")
            .add("in_default_directory")
            .add("in_visible_group").add("last_time_contacted", "0")
            .add("lookup")
            .add("phonetic_name").add("phonetic_name_style")
            .add("photo_id")
            .add("photo_file_id")
            .add("photo_uri")
            .add("photo_thumb_uri")
            .add("send_to_voicemail").add("sort_key_alt")
            .add("sort_key").add("phonebook_label")
            .add("phonebook_bucket").add("phonebook_label_alt")
            .add("phonebook_bucket_alt").add("starred")
            .add("pinned").add("times_contacted", "0")
            .add("has_phone_number")
            .add("contact_last_updated_timestamp")
            .addAll(customSettingsProjection).build()

    /**
     * Combines the id and profile columns with the strequent, link and presence maps. It is used
     * with the account-scoped tables built in applyAccountContactsQuery.
     */
    private val aggregateProjection = ProjectionMap.builder()
            .add("_id").add("has_phone_number")
            .add("name_raw_contact_id")
            .add("is_user_profile").addAll(strequentProjection).addAll(linkProjection)
            .addAll(presenceProjection).build()

    /**
     * Names the columns of the contacts_join_member subquery that applyContactsMemberQuery builds,
     * and adds display_name_alt a second time under the name display_name_reverse.
     */
    private val memberProjection = ProjectionMap.builder()
            .add("_id")
            .add("account_name")
            .add("account_type")
            .add("display_name")
            .add("display_name_alt")
            .add("display_name_alt AS display_name_reverse")
            .add("custom_ringtone")
            .add("phonetic_name")
            .add("sort_key")
            .add("sort_key_alt")
            .add("starred").build()
    private val serviceProjection = ProjectionMap.builder()
            .add("contacts._id AS contact_id")
            .add("""
            (SELECT raw_contacts.display_name
                    FROM raw_contacts
                    WHERE raw_contacts._id = contacts.name_raw_contact_id
                    ) AS display_name""")
            .add("data.data1 AS number")
            .add("""
            (CASE WHEN contacts.photo_id IS NULL OR contacts.photo_id=0
                THEN NULL
                ELSE 'content://com.android.contacts/contacts/'||contacts._id|| '/photo'
                END
            ) AS photo_thumb_uri""")
            .add("service.data2 as service_id").build()

    /**
     * prepareContactsQuery sets the contacts tables and applies the account and rcs filters.
     * @param {SecQueryLocalParams} params
     * @param {ContactsProvider2Interface} cp2
     * @param {Long} matchedDirectoryId
     * @param {Boolean} isCallerPrivileged
     */
    @JvmStatic
    fun prepareContactsQuery(params: SecQueryLocalParams,
            cp2: ContactsProvider2Interface,
            matchedDirectoryId: Long,
            isCallerPrivileged: Boolean) {
        // The provider builds the contacts tables for the requested projection and directory
        // before any filter is appended.
        cp2.setContactsTables(params.queryBuilder, params.uri, params.projection,
                false, matchedDirectoryId, false, true, false)

        // The account filter is appended before the RCS fragment, whose text starts with AND and
        // is added onto the where text already in the builder.
        cp2.appendAccountFilter(params.queryBuilder, matchedDirectoryId, params.uri)

        appendRcsFilter(params, isCallerPrivileged)
    }

    /**
     * appendIdFilter is for adding queries that add id filter.
     * @param {SecQueryLocalParams} params
     * @param {ContactsProvider2Interface} cp2
     * @param {Int} numPathSegments
     */
    fun appendIdFilter(params: SecQueryLocalParams, cp2: ContactsProvider2Interface, numPathSegments: Int) {
        // An id filter is added only when the path has more segments than numPathSegments. With
        // numPathSegments 2, the path a/b/xyz yields xyz and a/b yields nothing. A null last
        // segment also returns without a change.
        val lastPathSegment = (if (params.uri.pathSegments.size > numPathSegments) {
            params.uri.lastPathSegment
        } else null) ?: return

        // The provider completes the clause after "_id IN ", so the segment is matched through its
        // search index rather than compared as an id.
        val sb = StringBuilder()
        sb.append("_id").append(" IN ")
        cp2.appendSearchIndexClause(sb, lastPathSegment)
        params.queryBuilder.appendWhere(sb.toString())
    }

    /**
     * appendSearchFilter is for querying about search filter.
     * @param {SecQueryLocalParams} params
     * @param {ContactsProvider2Interface} cp2
     */
    fun appendSearchFilter(params: SecQueryLocalParams, cp2: ContactsProvider2Interface) {
        // Search text is taken only from paths of four or more segments. A null last segment
        // leaves the builder unchanged.
        var query: String?

        if (params.uri.pathSegments.size > 3) {
            query = params.uri.lastPathSegment ?: return
            val qpb = StringBuilder()
            EventLogUtil.removePreference(query)
            // Single quotes are removed because the text is pasted inside quoted literals below,
            // so "o'ne" is searched as "one".
            query = query.replace("'", "")

            // An intermediate name search uses the keypad matcher on the text after its leading
            // star and hash characters are stripped. Otherwise only action_code is matched.
            if (cp2.getBooleanQueryParameter(params.uri, "intermediate_name_search", false)) {
                appendKeypadSearch(stripLeadingStarHash(query), qpb)
            } else {
                // When symbol-ignoring is off, the text must start action_code or follow a caret.
                // For query 12 this gives ( action_code LIKE '12%' OR action_code LIKE '%^12%').
                if (!LoadCscFeatureUtils.getInstance().isSymbolIgnoredSearchEnabled()) {
                    qpb.append("( ").append("action_code").append(" LIKE ")
                            .append("'$query%'")
                    qpb.append(" OR ").append("action_code").append(" LIKE ")
                            .append("'%^$query%')")
                } else {
                    // When symbol-ignoring is on, caret, star and hash are removed from
                    // action_code and the text may match anywhere: 1#2 in the column matches the
                    // query 12.
                    qpb.append("( ")
                            .append("replace(replace(replace(")
                            .append("action_code").append(",")
                            .append("'^',''),'*',''),'#','') LIKE ")
                            .append("'%$query%')")
                }
            }
            // The finished clause is added with no connector, after anything already appended to
            // the where text.
            params.queryBuilder.appendWhere(qpb.toString())
        }
    }

    /**
     * applyStrequentTables is for querying about strequent table.
     * @param {SecQueryLocalParams} params
     * @param {ContactsProvider2Interface} cp2
     */
    fun applyStrequentTables(params: SecQueryLocalParams, cp2: ContactsProvider2Interface) {
        val uri = params.uri
        // The strequent flag chooses between two layouts: phone data with per-data usage totals,
        // grouping and a forced sort, or a plain join with contactsProjection.
        if (cp2.getBooleanQueryParameter(uri, "strequent", false)) {
            // Rows are limited to the phone mimetype id, and usage is summed per data_id, with the
            // latest last-used time kept, before the join. Each phone row therefore carries one
            // usage_point.
            params.queryBuilder.tables = ("\n                view_dialer_keypad_lookup\n                    JOIN data\n                    ON (view_dialer_keypad_lookup.raw_contact_id = data.raw_contact_id\n                        AND mimetype_id="
                    + cp2.phoneMimeTypeId
                    + ")\n                    LEFT OUTER JOIN\n                        (SELECT data_id,\n                            SUM(x_times_used) as x_times_used,\n                            SUM(usage_point) as usage_point,\n                            MAX(x_last_time_used)\n                                as x_last_time_used\n                        FROM view_sec_data_usage_stat\n                        GROUP BY data_id) as sec_data_usage_stat\n                    ON (sec_data_usage_stat.data_id=_id)\n            ")
            // dataProjection is needed here because it is the only map that exposes usage_point,
            // which the sort below uses.
            params.queryBuilder.setProjectionMap(dataProjection)
            // Grouping by contact_id reduces the result to one phone row for each contact.
            params.groupBy = "contact_id"
            // Within each contact group the super primary row is preferred
            params.having = "\n               MIN\n                (CASE WHEN is_super_primary=1\n                THEN -1\n                ELSE data._id\n                END)\n            "

            // Any existing sort is kept after the forced keys. The sort display_name becomes
            // starred DESC, usage_point DESC, display_name, and a null or empty sort leaves only
            // the two forced keys.
            val secSort = (if (params.sortOrder != null && params.sortOrder!!.isNotEmpty()) ", " + params.sortOrder else "").toString()
            // add primary keys in front
            params.sortOrder = ("\n                starred DESC,\n                usage_point DESC\n                "
                    + secSort
                    + "\n            ")
        } else {
            // Without the strequent flag, only phone data rows are joined and no grouping or sort
            // is applied.
            params.queryBuilder.tables = ("\n                view_dialer_keypad_lookup\n                    JOIN data\n                    ON (view_dialer_keypad_lookup.raw_contact_id = data.raw_contact_id\n                        AND mimetype_id="
                    + cp2.phoneMimeTypeId + ")\n            ")
            params.queryBuilder.setProjectionMap(contactsProjection)
        }
    }

    /**
     * appendKeypadSearch is for querying about mode and keyword of query builder.
     * @param {String} keyword
     * @param {StringBuilder} buf
     */
    private fun appendKeypadSearch(keyword: String, buf: StringBuilder) {
        // Mode 1 adds a text or number pre-filter ending in AND. In every mode, the caret-stripped
        // action_code LIKE clause closes the expression.
        if (1 == DialerKeypadNumberUtils.getMode()) {

            // Keywords with no digit are matched against the display name with its spaces removed,
            // so ab matches the name "A b".
            if (!Regex(".*[0-9].*").containsMatchIn(keyword)) {
                // search by text
                buf.append("(REPLACE(display_name,' ','') LIKE '%" + keyword + "%') AND")
            } else {
                // search by number
                val keywordWithRegex = keyword.replace("*", "[*]")

                // In GLOB, [*] matches a literal star, so 1*2 becomes 1[*]2. The two patterns
                // accept a match followed by a character other than star or hash, or a match at
                // the end. For 12, "9123" passes and "912#" fails.
                buf.append("(( REPLACE(action_code, '^', '') GLOB '*" + keywordWithRegex + "[^*#]*') OR ")
                buf.append("( REPLACE(action_code, '^', '') GLOB '*" + keywordWithRegex + "')) AND ")
            }
        }
        // For keyword 12 in a mode other than 1, this is the whole clause: (REPLACE (action_code,
        // '^', '') LIKE '%12%').
        buf.append("(REPLACE (action_code, '^', '') LIKE '%" + keyword + "%')")
    }

    /**
     * appendRcsFilter is for getting uri query parameter to filter query builder and get rcs capability.
     * @param {SecQueryLocalParams} params
     * @param {Boolean} isCallerPrivileged
     */
    private fun appendRcsFilter(params: SecQueryLocalParams, isCallerPrivileged: Boolean) {
        // The default text only closes the two parentheses opened by the fragment below.
        // Unprivileged callers keep it, so they are filtered only by having RCS data.
        var where = "))"

        val rcsTypeStr = params.uri.getQueryParameter("rcsType")

        // A missing rcsType means 0. A non-numeric value makes toInt throw, even for unprivileged
        // callers.
        val rcsType = rcsTypeStr?.toInt() ?: 0

        val qb = params.queryBuilder

        if (isCallerPrivileged) {
            where = when (rcsType) {
                // Each case keeps rows where the tested column has bit 0x00000004 set, has bit
                // 0x00200000 set, or equals 0. Type 0 tests data5, type 1 tests data9, and type 2
                // accepts either column. The trailing parentheses close the outer fragment.
                0 -> "\n                WHERE ((data5 & 0x00000004) = 0x00000004\n                    OR (data5 & 0x00200000) = 0x00200000\n                    OR data5 = 0)))\n                "
                1 -> "\n                WHERE ((data9 & 0x00000004) = 0x00000004\n                    OR (data9 & 0x00200000) = 0x00200000\n                    OR data9 = 0)))\n                "
                2 -> "\n                WHERE ((data5 & 0x00000004) = 0x00000004\n                    OR (data5 & 0x00200000) = 0x00200000\n                    OR data5 = 0)\n                    OR ((data9 & 0x00000004) = 0x00000004\n                    OR (data9 & 0x00200000) = 0x00200000\n                    OR data9 = 0)))\n                "
                else -> throw IllegalArgumentException("Illegal rcsType parameter : $rcsType")
            }
        }

        // Keeps contacts that have at least one raw contact with a row of the rcs_data mimetype,
        // further narrowed by the where text chosen above.
        qb.appendWhere("\n             AND (_id IN (\n                SELECT contact_id\n                FROM raw_contacts\n                    JOIN data\n                        JOIN mimetypes\n                        ON ( raw_contacts._id = data.raw_contact_id\n                            AND mimetype_id=mimetypes._id\n                            AND mimetype = 'vnd.android.cursor.item/rcs_data')\n                            AND contact_id IS NOT NULL\n        "
                + where + "\n        ")
    }

    /**
     * applyDataIdFilter restricts the query to the data ids given as selection args and clears them.
     * @param {SecQueryLocalParams} params
     */
    fun applyDataIdFilter(params: SecQueryLocalParams) {
        // Each argument is escaped as a string literal and joined with ", ", so the arguments 5
        // and 7 give data._id IN ('5', '7').
        if (params.selectionArgs != null) {
            params.queryBuilder.appendWhere(
                    ("data._id IN ("
                            + params.selectionArgs!!.joinToString { DatabaseUtils.sqlEscapeString(it) } + ")"))
        }
        // Selection arguments are cleared even when they were null, so no step after this sees
        // any.
        params.selectionArgs = null
    }

    /**
     * applyGroupMembershipQuery applies the provider's contacts tables to the query builder.
     * @param {SecQueryLocalParams} params
     * @param {ContactsProvider2Interface} cp2
     */
    fun applyGroupMembershipQuery(params: SecQueryLocalParams, cp2: ContactsProvider2Interface) {
        cp2.applyContactsTables(params.queryBuilder, params.uri, params.projection, true)
    }

    /**
     * applyAggregateQuery sets the contacts tables and applies the id filter.
     * @param {SecQueryLocalParams} params
     * @param {ContactsProvider2Interface} cp2
     */
    fun applyAggregateQuery(params: SecQueryLocalParams, cp2: ContactsProvider2Interface) {
        // The directory id is fixed at -1 here, unlike prepareContactsQuery, which passes the
        // matched directory.
        cp2.setContactsTables(params.queryBuilder, params.uri, params.projection,
                false, -1L, false, true, false)

        // With 2, the id filter applies only when the path has at least three segments.
        val segmentNum = 2
        appendIdFilter(params, cp2, segmentNum)
    }

    /**
     * applyFrequentQuery sets up the query over contacts with their easy signup service.
     * @param {SecQueryLocalParams} params
     */
    fun applyFrequentQuery(params: SecQueryLocalParams) {
        applyEasySignupTables(params)
        // Any selection arguments are used up here as the data id list.
        applyDataIdFilter(params)
        // "is_super_primary is 0" gives 0 for super primary rows, so within each mimetype_id they
        // sort first.
        params.sortOrder = "mimetype_id, is_super_primary is 0"
        params.queryBuilder.setProjectionMap(serviceProjection)
        // Distinct rows are needed because the easysignup join can repeat the same projected
        // values.
        params.queryBuilder.setDistinct(true)
    }

    /**
     * applyAccountContactsQuery sets up the query over the contacts of one account.
     * @param {Context} context
     * @param {SecQueryLocalParams} params
     * @param {ContactsProvider2Interface} cp2
     */
    fun applyAccountContactsQuery(context: Context,
            params: SecQueryLocalParams,
            cp2: ContactsProvider2Interface) {
        var isValid = true
        // Exactly two arguments are required, one for each ? in the table text, account_type
        // first. A null array or three arguments are rejected.
        if (params.selectionArgs == null || params.selectionArgs?.size != 2) isValid = false

        if (!isValid) {
            val exceptionMessage = UriExceptionMessageUtils.getExceptionMessage(context, params.uri)
            throw IllegalArgumentException(exceptionMessage.toString())
        }

        // The presence join is added only when contact_presence is requested, so other queries
        // avoid that join.
        val includePresence = ContactsDatabaseHelper.isInProjection(params.projection, "contact_presence")

        // A subquery keeps only contacts that have a non-null raw contact in the given account,
        // and it is aliased contacts_account.
        var tables = "\n            (SELECT *\n            FROM view_contacts\n            WHERE EXISTS (\n                SELECT contact_id\n                FROM view_raw_contacts\n                WHERE contact_id IS NOT NULL\n                    AND account_type = ?\n                    AND account_name = ?\n                    AND contact_id = view_contacts._id\n                )\n            ) AS contacts_account\n        "
        if (includePresence) {
            tables += "\n                LEFT OUTER JOIN agg_presence\n                    ON (_id = presence_contact_id)\n                "
        }
        // Any one of the status columns is enough to add the status-updates join that
        // presenceProjection's contacts_status_updates columns read from.
        val includeStatus = ContactsDatabaseHelper.isAnyInProjection(params.projection, "contact_status",
                "contact_status_res_package", "contact_status_icon",
                "contact_status_label", "contact_status_ts")
        if (includeStatus) {
            tables += "\n                LEFT OUTER JOIN status_updates contacts_status_updates\n                    ON (status_update_id=contacts_status_updates.status_update_data_id)\n            "
        }
        params.queryBuilder.tables = tables
        params.queryBuilder.setProjectionMap(aggregateProjection)

        // The id filter applies when the path has three or more segments.
        val segmentNum = 2
        appendIdFilter(params, cp2, segmentNum)
    }

    /**
     * applyQueryFilters applies the strequent tables and the search filter.
     * @param {SecQueryLocalParams} params
     * @param {ContactsProvider2Interface} cp2
     */
    fun applyQueryFilters(params: SecQueryLocalParams, cp2: ContactsProvider2Interface) {
        // Tables and projection are set first. The search filter then appends its where text to
        // them.
        applyStrequentTables(params, cp2)
        appendSearchFilter(params, cp2)
    }

    /**
     * applyContactsMemberQuery sets the raw contacts of the contact in the uri as the query table.
     * @param {SecQueryLocalParams} params
     */
    fun applyContactsMemberQuery(params: SecQueryLocalParams) {
        // Segment 1 must parse as a long. A path like contacts/15/members gives 15, while a
        // shorter or non-numeric path throws.
        val contactId = java.lang.Long.parseLong(params.uri.pathSegments[1])
        // The id is inserted as a parsed number. Only raw contacts that are not deleted and whose
        // sec_supports_uploading is not 0 are kept.
        val innerSelection = (
                "\n               (SELECT view_raw_contacts._id AS _id,\n                    view_raw_contacts.account_type AS account_type,\n                    view_raw_contacts.account_name AS account_name,\n                    view_raw_contacts.custom_ringtone AS custom_ringtone,\n                    view_raw_contacts.display_name AS display_name,\n                    view_raw_contacts.display_name_alt AS display_name_alt,\n                    view_raw_contacts.phonetic_name AS phonetic_name,\n                    view_raw_contacts.sort_key AS sort_key,\n                    view_raw_contacts.sort_key_alt AS sort_key_alt, starred\n               FROM view_raw_contacts\n               WHERE view_raw_contacts.contact_id = "
                        + contactId
                        + " AND view_raw_contacts.deleted = 0\n                    AND view_raw_contacts.sec_supports_uploading != 0\n               ) AS contacts_join_member\n        ")
        params.queryBuilder.tables = innerSelection
        params.queryBuilder.setProjectionMap(memberProjection)
    }

    /**
     * applyAggregateRcsQuery is for querying about aggregate and rcs.
     * @param {SecQueryLocalParams} params
     * @param {ContactsProvider2Interface} cp2
     * @param {Boolean} isCallerPrivileged
     */
    fun applyAggregateRcsQuery(params: SecQueryLocalParams, cp2: ContactsProvider2Interface, isCallerPrivileged: Boolean) {
        applyAggregateQuery(params, cp2)
        // The RCS fragment begins with AND and is appended after whatever id filter
        // applyAggregateQuery may have added.
        appendRcsFilter(params, isCallerPrivileged)
    }

    /**
     * Pairs each phone row with an easysignup row of the same contact when the phone's data4
     * equals the easysignup data1. service.data2 is then exposed as service_id.
     */
    private fun applyEasySignupTables(params: SecQueryLocalParams) {
        params.queryBuilder.tables = "\n                contacts\n                    INNER JOIN raw_contacts\n                        ON (contacts._id = raw_contacts.contact_id), data\n                        ON (data.raw_contact_id = raw_contacts._id)\n                    LEFT OUTER JOIN\n                        (SELECT phones.data_id, phones.contact_id, easysignup.data2 as data2\n                        FROM\n                            (SELECT data._id as data_id, data4, contact_id\n                            FROM data\n                                JOIN raw_contacts\n                                ON (data.raw_contact_id = raw_contacts._id)\n                            WHERE data.mimetype_id =\n                                (SELECT mimetypes._id\n                                FROM mimetypes\n                                WHERE mimetypes.mimetype = 'vnd.android.cursor.item/phone_v2'\n                                )\n                            ) as phones\n                            JOIN\n                                (SELECT data._id as data_id, data1, data4, contact_id, data2\n                                FROM data\n                                    JOIN raw_contacts\n                                    ON (data.raw_contact_id = raw_contacts._id)\n                                WHERE data.mimetype_id =\n                                    (SELECT mimetypes._id\n                                    FROM mimetypes\n                                    WHERE mimetypes.mimetype = 'vnd.sec.cursor.item/samsung_easysignup'\n                                    )\n                                ) as easysignup\n                        WHERE phones.data4 = easysignup.data1\n                            AND phones.contact_id = easysignup.contact_id\n                        ) as service\n                    ON (data._id = service.data_id)\n            "
    }

    /**
     * stripLeadingStarHash removes leading '*' and '#' characters in contacts keypad mode,
     * unless the query consists only of them.
     * @param {String} query
     * @return {String}
     */
    private fun stripLeadingStarHash(query: String): String {
        // In mode 1, leading stars and hashes are skipped: *#12 gives 12. An input made only of
        // them, such as **, is returned unchanged, and other modes never strip.
        var startIndex = 0
        if (1 == DialerKeypadNumberUtils.getMode()) {
            while (startIndex < query.length &&
                    (query[startIndex] == '*' || query[startIndex] == '#')) {
                startIndex++
            }
            if (startIndex != query.length) {
                return query.substring(startIndex)
            }
        }
        return query
    }
}
