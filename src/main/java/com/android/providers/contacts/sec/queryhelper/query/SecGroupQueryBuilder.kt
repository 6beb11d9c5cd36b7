/*
 * Builds the SQL behind the contacts provider's group screens. It covers group lists with member
 * counts, a "not assigned" pseudo group, groups merged by title, the members of a group or title,
 * and group members mixed with emergency contacts. The public entry points that take a
 * SecQueryLocalParams edit it in place: they set the query builder's tables (often a parenthesised
 * subquery), its projection map and extra WHERE text, and they prepend selection arguments. The
 * prepending matters because the placeholders added here come before the caller's own selection in
 * the final SQL, so their values must come first. Only queryGroupsByTitle can run a query itself
 * and return a cursor; the other entry points only configure params.
 */
package com.android.providers.contacts.sec.queryhelper.query

import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteQueryBuilder
import android.net.Uri
import android.os.SemSystemProperties
import android.telephony.PhoneNumberUtils
import android.text.TextUtils

import com.android.common.content.ProjectionMap
import com.android.providers.contacts.NameNormalizer
import com.android.providers.contacts.sec.EmergencyContactsManager
import com.android.providers.contacts.sec.queryhelper.common.ContactsProvider2Interface
import com.android.providers.contacts.sec.queryhelper.common.base.SecQueryLocalParams
import com.android.providers.contacts.seccommon.framework.ContactsContract
import com.android.providers.contacts.util.sec.AccountUtils
import com.android.providers.contacts.util.sec.ApplicationUtil
import com.android.providers.contacts.util.sec.ContactsProviderUtils
import com.android.providers.contacts.util.sec.SqlUtils
import com.android.providers.contacts.util.sec.log.CpLog
import com.samsung.android.providers.contacts.R

object SecGroupQueryBuilder {
    private val TAG = SecGroupQueryBuilder::class.java.simpleName

    /**
     * Columns shared by the assigned and not-assigned group lists. Each name maps to itself, so
     * the map only limits which columns of the generated subquery a caller may request.
     */
    private val groupsBaseProjection = ProjectionMap.builder()
            .add("_id")
            .add("account_name")
            .add("account_type")
            .add("title")
            .add("system_id")
            .add("groups_count")
            .add("group_order")
            .add("auto_add")
            .add("favorites")
            .add("data_set")
            .add("sec_custom_dormant_group")
            .build()

    /**
     * Columns of the title-merged list built in setAggregatedGroupsTables, including
     * reverse_auto_add, which only that subquery produces.
     */
    private val aggregatedGroupsProjection = ProjectionMap.builder()
            .add("_id")
            .add("title")
            .add("system_id")
            .add("groups_count")
            .add("account_name")
            .add("account_type")
            .add("data_set")
            .add("auto_add")
            .add("reverse_auto_add")
            .build()

    /**
     * groupsBaseProjection plus the sync and visibility columns, which only the assigned-groups
     * subquery selects.
     */
    private val assignedGroupsProjection = ProjectionMap.builder()
            .addAll(groupsBaseProjection)
            .add("should_sync")
            .add("group_visible")
            .add("auto_add")
            .build()

    /**
     * The not-assigned subquery fills the account columns with empty strings and the flags with 0,
     * so every name in this map resolves there.
     */
    private val notAssignedGroupsProjection = ProjectionMap.builder()
            .addAll(groupsBaseProjection)
            .build()

    /**
     * The appendPrimaryGroupsView subquery also selects account and phonebook label/bucket
     * columns, but they are not in this map, so callers cannot request them.
     */
    private val primaryGroupsProjection = ProjectionMap.builder()
            .add("_id")
            .add("is_super_primary")
            .add("raw_contact_id")
            .add("contact_id")
            .add("data1")
            .add("data2")
            .add("data3")
            .add("display_name")
            .add("display_name_alt")
            .add("sort_key")
            .add("sort_key_alt")
            .add("mimetype")
            .add("photo_id")
            .build()

    /**
     * Matches contacts that have a non-deleted raw contact with a group membership row whose
     * data1, the group row id, equals the single placeholder.
     */
    private val GROUP_MEMBERSHIP_FILTER = """
        _id IN
            (SELECT contact_id
            FROM raw_contacts
            WHERE deleted=0
                AND raw_contacts._id IN
                    (SELECT data.raw_contact_id
                    FROM data JOIN mimetypes ON (data.mimetype_id = mimetypes._id)
                    WHERE mimetype = 'vnd.android.cursor.item/group_membership'
                        AND data1=?)
                        AND contact_id IS NOT NULL )
        """

    /**
     * Sets up the list of groups with member counts. The table is a finished subquery, so the
     * caller's selection and sort apply on top of it.
     */
    @JvmStatic
    fun queryAssignedGroups(params: SecQueryLocalParams, provider: ContactsProvider2Interface) {
        setAssignedGroupsTables(params, provider)
        params.queryBuilder.projectionMap = assignedGroupsProjection
    }

    /**
     * Sets up the single pseudo row that counts the contacts belonging to no group.
     */
    @JvmStatic
    fun queryNotAssignedGroups(params: SecQueryLocalParams, provider: ContactsProvider2Interface) {
        setNotAssignedGroupsTables(params, provider)
        params.queryBuilder.projectionMap = notAssignedGroupsProjection
    }

    /**
     * Filters contacts to groups whose title is path segment 2; segment 4, when present, is a
     * search string. If emergency support is requested, a numeric defaultId returns only the
     * emergency rows for that id. An empty defaultId, once a title is present, returns emergency
     * rows unioned with the matching contacts. Otherwise the filters stay on params.queryBuilder
     * and null is returned.
     */
    fun queryGroupsByTitle(context: Context, db: SQLiteDatabase, params: SecQueryLocalParams, provider: ContactsProvider2Interface): Cursor? {
        val isVoiceCapable = ContactsProviderUtils.isVoiceCapable(context)
        val iccIDForEmergency: String
        val mIsAllowUpdateEmergency: Boolean

        // mIsAllowUpdateEmergency is true only when emergency=true comes without a defaultId. That
        // choice leads to the union of emergency and contact rows instead of the emergency-only
        // list.
        if ((isVoiceCapable || "PAP" == SemSystemProperties.get("ro.csc.sales_code")) && provider.getBooleanQueryParameter(params.uri, "emergency", false)) {
            iccIDForEmergency = provider.getQueryParameter(params.uri, "defaultId")
            mIsAllowUpdateEmergency = TextUtils.isEmpty(iccIDForEmergency)
        } else {
            iccIDForEmergency = ""
            mIsAllowUpdateEmergency = false
        }

        // Configures the builder's tables before any WHERE text is appended. The emergency-only
        // branch below ignores this builder and builds its own query.
        provider.setContactsTables(params.queryBuilder, params.uri, params.projection, false, -1, false, false, true)

        // Example: defaultId "1" gives emergencyType 1, which selects rows with default_emergency
        // = 1 that have a linked row. A missing defaultId gives -1 and skips this branch.
        val emergencyType = if (!TextUtils.isEmpty(iccIDForEmergency)) Integer.parseInt(iccIDForEmergency) else -1
        if (emergencyType >= 0) {
            val query = buildEmergencyContactsQuery(db, params.projection, params.selection, null,
                    emergencyType, params.sortOrder, provider)
            // The caller's selection and arguments are applied around the emergency subquery, so
            // that selection may only name columns the subquery exposes.
            return db.rawQuery(query, params.selectionArgs).also {
                it?.setNotificationUri(context.contentResolver, ContactsContract.a)
            }
        }

        val isExclude = "true".equals(params.uri.getQueryParameter("account_exclude"), ignoreCase = true)
        CpLog.log(TAG, "queryLocal SEC_GROUPS_TITLE_CONTACTS isExclude=$isExclude")
        // More than three path segments means segment 2 holds a group title.
        if (params.uri.pathSegments.size > 3) {
            val accountsOfView = AccountUtils.parseAccounts(params.uri)
            val sbIds = StringBuilder()
            // Once an account with an empty name is seen, isActiveFilter stays false. That account
            // and every later one get id 0, and the account clause is dropped entirely. Example:
            // named accounts with ids 5 and 7 give "5,7" and raw_contacts.account_id IN (5,7), or
            // NOT IN (5,7) when account_exclude=true.
            var isActiveFilter = true
            for (account in accountsOfView) {
                if (TextUtils.isEmpty(account.name)) {
                    isActiveFilter = false
                }
                val id = if (isActiveFilter) provider.getAccountId(account) else 0L
                if (sbIds.isNotEmpty()) {
                    sbIds.append(',')
                }
                sbIds.append(id)
            }
            // An empty account list also turns the account clause off.
            isActiveFilter = accountsOfView.isNotEmpty() && isActiveFilter
            // Selects contacts with a raw contact in a group of the given title whose data_set is
            // NULL. The title is the single placeholder.
            val filtering = """
                _id IN
                    (SELECT contact_id
                    FROM raw_contacts
                        JOIN data
                        ON (raw_contact_id = raw_contacts._id
                            AND mimetype_id
                                = ${provider.groupMembershipMimeTypeId}
                            AND contact_id IS NOT NULL
                            ${if (isActiveFilter) (if (isExclude) "AND raw_contacts.account_id NOT IN ($sbIds)" else "AND raw_contacts.account_id IN ($sbIds)") else ""})
                        JOIN view_groups
                        ON (data1 = view_groups._id)
                    WHERE title =?
                        AND view_groups.data_set IS NULL)
            """
            params.queryBuilder.appendWhere(filtering)
            // Prepended because this placeholder comes before the caller's selection in the final
            // WHERE.
            params.selectionArgs = provider.prependSelectionArg(params.selectionArgs, params.uri.pathSegments[2]!!)
            // With exactly four segments there is no search string, so the union is built without
            // a name or number filter.
            if (mIsAllowUpdateEmergency && params.uri.pathSegments.size <= 4) {
                return queryEmergencyAndContacts(db, params, null, context, provider)
            }
        }

        // Segment 4 is a search string. More than four segments imply the title filter above was
        // appended, so the leading AND always has a clause before it.
        if (params.uri.pathSegments.size > 4) {
            val criteria = params.uri.pathSegments[4]!!
            val queryFilter = StringBuilder("_id IN ")
            provider.appendSearchIndexClause(queryFilter, criteria)
            params.queryBuilder.appendWhere(" AND (" + queryFilter + ") ")
            // The search string also serves as the name or number filter for the emergency rows in
            // the union.
            if (mIsAllowUpdateEmergency) {
                return queryEmergencyAndContacts(db, params, criteria, context, provider)
            }
        }
        // No query ran here; the filters remain on params.queryBuilder.
        return null
    }

    /**
     * Restricts view_groups to the groups of the contact whose id is path segment 1. The ids are
     * inlined as a comma list; with no memberships the clause becomes _id IN (), which SQLite
     * accepts and which matches no row.
     */
    fun queryGroupsForContact(db: SQLiteDatabase, params: SecQueryLocalParams) {
        val id = params.uri.pathSegments[1]!!.toLong()
        val groupsForContact = getGroupIdsOfContact(db, id)
        params.queryBuilder.tables = "view_groups"
        params.queryBuilder.appendWhere(SecViewGroupsColumns.VIEW_GROUP_ID + " IN ("
                + groupsForContact.joinToString() + ")")
    }

    /**
     * Limits contacts to the members of the group whose id is path segment 1, and, with a fourth
     * segment, to contacts matching that search string. The search clause starts with AND and
     * relies on the membership filter being present. That always holds, because more than three
     * segments imply more than two.
     */
    fun prepareGroupsQuery(params: SecQueryLocalParams, provider: ContactsProvider2Interface): SecQueryLocalParams {
        provider.setContactsTables(params.queryBuilder, params.uri, params.projection, false, -1, false, false, true)

        if (params.uri.pathSegments.size > 2) {
            params.queryBuilder.appendWhere(GROUP_MEMBERSHIP_FILTER)
            params.selectionArgs = provider.prependSelectionArg(params.selectionArgs, params.uri.pathSegments[1]!!)
        }

        if (params.uri.pathSegments.size > 3) {
            val idQuery = StringBuilder()
            val criteria = params.uri.pathSegments[3]!!
            idQuery.append(SecViewGroupsColumns.VIEW_GROUP_ID + " IN ")
            provider.appendSearchIndexClause(idQuery, criteria)
            params.queryBuilder.appendWhere(" AND (" + idQuery.toString() + ") ")
        }

        return params
    }

    // Single pseudo group row that counts the contacts belonging to no group
    private fun setNotAssignedGroupsTables(params: SecQueryLocalParams, provider: ContactsProvider2Interface) {
        // The same has_phone_number/has_email narrowing as the other group lists, joined with AND
        // when present.
        val filteringSql = buildPhoneEmailFilter(params.uri)
        val condition = if (filteringSql != null) " AND $filteringSql" else ""
        val namespace = ApplicationUtil.getContext()
        // COUNT without GROUP BY always yields exactly one row, with 0 when no contact qualifies.
        // The row has _id 0, and both title and system_id hold the localized not_assigned string.
        // Counted contacts come from the provider's account selection, have no group membership
        // row and have is_sim = 0.
        params.queryBuilder.tables = """
            (SELECT 0 AS _id, '${namespace.getString(R.string.not_assigned)}' AS ${GroupTypes.TITLE},
                '${namespace.getString(R.string.not_assigned)}' AS ${GroupTypes.SYSTEM_ID}, '' AS ${GroupTypes.DATA_SET}, '' AS ${GroupTypes.ACCOUNT_TYPE} ,
                '' AS ${GroupTypes.ACCOUNT_NAME}, COUNT(_id) AS ${GroupTypes.GROUP_COUNT}, NULL AS ${GroupTypes.GROUP_ORDER}, 0 AS ${GroupTypes.GROUPS_GROUP_ORDER},
                0 AS ${GroupTypes.AUTO_ADD}, 0 AS ${GroupTypes.FAVORITES}, 0 AS ${GroupTypes.DORMANT_GROUP}
            FROM ${provider.getAccountSelection(false)} AS view_contacts
            WHERE _id NOT IN (
                SELECT contact_id
                FROM raw_contacts
                    JOIN data
                    ON (raw_contact_id = raw_contacts._id)
                WHERE mimetype_id = ${provider.groupMembershipMimeTypeId} AND contact_id IS NOT NULL)
                    AND is_sim =0
                $condition
            ) AS groups_list_not_assigned
        """
    }

    /**
     * Turns the has_phone_number and has_email query flags into a condition: both flags give an OR
     * of the two columns, one flag gives that column alone, and neither gives null. The result has
     * no leading AND; callers add it.
     */
    fun buildPhoneEmailFilter(uri: Uri): String? {
        val hasPhoneNumber = uri.getBooleanQueryParameter("has_phone_number", false)
        val hasEmail = uri.getBooleanQueryParameter("has_email", false)

        return when {
            hasPhoneNumber && hasEmail -> "( has_phone_number =1 OR  has_email =1)"
            hasPhoneNumber -> "has_phone_number=1"
            hasEmail -> "has_email =1"
            else -> null
        }
    }

    /**
     * Appends a subquery that keeps one view_data row per contact, of the mimetype bound to the
     * first placeholder. queryType 1 keeps raw contacts in the group whose id is the second
     * placeholder. queryType 2 keeps raw contacts in any group whose title is the second
     * placeholder. Any other value adds no group restriction and leaves only the mimetype
     * placeholder.
     */
    private fun appendPrimaryGroupsView(sb: StringBuilder, queryType: Int, provider: ContactsProvider2Interface) {
        sb.append("""
            (SELECT _id, is_super_primary, raw_contact_id, contact_id, data1,
                data2, data3, display_name, display_name_alt,
                sort_key, sort_key_alt, mimetype, photo_id,
                account_name, account_type, phonebook_label,
                phonebook_label_alt, phonebook_bucket, phonebook_bucket_alt
            FROM view_data
            WHERE _id IN (
                SELECT _id
                FROM (
                    SELECT data._id AS _id,
                        mimetype_id, contact_id
                    FROM data
                        JOIN raw_contacts
                        ON(data.raw_contact_id = raw_contacts._id)
                    WHERE mimetype_id = ?
                """)
        when (queryType) {
            // return current group info
            1 -> sb.append("""
                        AND raw_contact_id IN (
                            SELECT raw_contact_id
                            FROM data
                            WHERE mimetype_id =
                                ${provider.groupMembershipMimeTypeId}
                                AND data1 =?)
                    """)
            // return title group info
            2 -> sb.append("""
                        AND raw_contact_id IN (
                            SELECT raw_contact_id
                            FROM data
                            WHERE mimetype_id =
                                ${provider.groupMembershipMimeTypeId}
                                AND data1 IN (
                                    SELECT _id
                                    FROM groups
                                    WHERE title =?))
                    """)
        }
        // GROUP BY contact_id collapses the ordered rows to a single data _id per contact. The
        // outer IN then fetches that row's full view_data columns.
        sb.append("""
                    ORDER BY is_super_primary , _id DESC)
                GROUP BY contact_id)
            )
        """)
    }

    /**
     * Restricts the contacts tables to contacts that have no group membership row and is_sim = 0.
     * A fourth path segment adds a search-string filter on the contact _id, joined with AND.
     */
    fun appendNoGroupContactsWhere(params: SecQueryLocalParams, provider: ContactsProvider2Interface) {
        provider.setContactsTables(params.queryBuilder, params.uri, params.projection, false, -1, false, false, true)
        params.queryBuilder.appendWhere("""
            _id NOT IN (
                SELECT raw_contacts.contact_id
                FROM raw_contacts
                    JOIN data
                    ON (data.raw_contact_id = raw_contacts._id)
                WHERE mimetype_id =
                    ${provider.groupMembershipMimeTypeId}
                AND contact_id IS NOT NULL)
            AND is_sim = 0
        """)
        if (params.uri.pathSegments.size > 3) {
            val idQuery = StringBuilder()
            val criteria = params.uri.pathSegments[3]!!
            idQuery.append(SecViewGroupsColumns.VIEW_GROUP_ID + " IN ")
            provider.appendSearchIndexClause(idQuery, criteria)
            params.queryBuilder.appendWhere(" AND (" + idQuery.toString() + ") ")
        }
    }

    /**
     * Returns each distinct group id from the contact's membership rows as text. The values pass
     * through getLong, so each entry is a plain integer that queryGroupsForContact can inline.
     */
    private fun getGroupIdsOfContact(db: SQLiteDatabase, contactId: Long): List<String> {
        val groupIds = mutableListOf<String>()

        val cursor = db.rawQuery("""
                SELECT DISTINCT data1
                FROM view_data
                WHERE ( contact_id=?
                    AND mimetype=?
                    AND data1 IS NOT NULL)
            """, arrayOf(contactId.toString(), "vnd.android.cursor.item/group_membership"))

        // use closes the cursor after reading, even if reading throws; a null cursor leaves the
        // list empty.
        cursor?.use {
            while (it.moveToNext()) {
                groupIds.add(it.getLong(it.getColumnIndex("data1")).toString())
            }
        }
        return groupIds
    }

    /**
     * Builds SQL over the emergency table without running it. A simId of 0 or more selects rows
     * for that default_emergency value. A negative simId pads the columns with NULLs and constants
     * so the rows can stand beside contact rows in a union. The caller's projection, selection and
     * sort are applied around the subquery by SQLiteQueryBuilder.
     */
    private fun buildEmergencyContactsQuery(db: SQLiteDatabase, projection: Array<String>?, selection: String?,
                                    number: String?, simId: Int, sortOrder: String?, provider: ContactsProvider2Interface): String {
        // The manager maps data ids to contact ids through the provider; refresh() runs before any
        // SQL is built.
        val emergencyContactsManager = EmergencyContactsManager(db) { dataId -> provider.resolveContactId(dataId) }
        emergencyContactsManager.refresh()
        // A number search needs a non-empty string that the provider accepts as a phone number;
        // anything else becomes a name search.
        var isNumberSearch = number != null && !TextUtils.isEmpty(number)
        isNumberSearch = isNumberSearch && provider.isPhoneNumber(number!!)

        val qb = SQLiteQueryBuilder()
        val sb = StringBuilder()
        if (simId >= 0) {
            // When phone_data_id is non-zero and non-null, display_name, sec_preferred_sim and
            // contact_id come from the linked view_data row; otherwise each falls back to the
            // row's name column.
            sb.append("\n                (SELECT emergency._id AS _id, ")
            sb.append("\n            (CASE WHEN emergency.phone_data_id\n            THEN (\n                SELECT display_name\n                FROM view_data\n                WHERE _id = emergency.phone_data_id)\n            ELSE name\n            END)\n            ")
            sb.append(" AS display_name,\n                    ")
            sb.append("\n            (CASE WHEN emergency.phone_data_id\n            THEN (\n                SELECT sec_preferred_sim\n                FROM view_data\n                WHERE _id = emergency.phone_data_id)\n            ELSE name\n            END)\n            ")
            sb.append(" AS sec_preferred_sim,\n                    number AS data1, default_emergency, emergency_order,\n                    (CASE WHEN phone_data_id\n                    THEN (\n                        SELECT photo_id\n                        FROM view_data\n                        WHERE _id = phone_data_id)\n                    ELSE NULL\n                    END) AS photo_id\n                    ")
            // exist is the linked data _id, or 1 when default_emergency is 2, and NULL if the
            // linked row is missing. SQLite lets WHERE name this select-list alias, which the
            // exist filters below use. It is left out for simId 2, whose WHERE does not test it.
            if (simId != 2) {
                sb.append(", ")
                sb.append("\n            (CASE WHEN default_emergency != 2\n            THEN (\n                SELECT _id\n                FROM view_data\n                WHERE _id = emergency.phone_data_id)\n            ELSE 1\n            END)\n            ")
                sb.append(" AS exist")
            }
            sb.append(", ")
            sb.append("\n            (CASE WHEN emergency.phone_data_id\n            THEN (\n                SELECT contact_id\n                FROM view_data\n                WHERE _id = emergency.phone_data_id)\n            ELSE name\n            END)\n            ")
            sb.append(" AS contact_id")
        } else {
            // Union shape: the columns mirror a contact list, with NULL or constants where the
            // emergency table has no value, name serving as both sort keys, and has_phone_number
            // fixed at 1.
            sb.append("")
            sb.append("\n                (SELECT emergency._id AS _id, ")
            sb.append("\n            (CASE WHEN emergency.phone_data_id\n            THEN (\n                SELECT display_name\n                FROM view_data\n                WHERE _id = emergency.phone_data_id)\n            ELSE name\n            END)\n            ")
            sb.append(" AS display_name, ")
            sb.append("\n            (CASE WHEN emergency.phone_data_id\n            THEN (\n                SELECT display_name_alt\n                FROM view_data\n                WHERE _id = emergency.phone_data_id)\n            ELSE name\n            END)\n            ")
            sb.append(" AS display_name_alt,\n                    ")
            sb.append("\n            (CASE WHEN emergency.phone_data_id\n            THEN (\n                SELECT sec_preferred_sim\n                FROM view_data\n                WHERE _id = emergency.phone_data_id)\n            ELSE name\n            END)\n            ")
            sb.append(" AS sec_preferred_sim,name AS sort_key, NULL AS starred,\n                    NULL AS contact_presence, NULL AS contact_status, NULL AS photo_id, NULL AS photo_thumb_uri,\n                    NULL AS lookup, NULL AS phonetic_name, name AS sort_key_alt, NULL AS link, NULL AS is_user_profile,\n                    default_emergency, NULL AS has_email, 1 AS has_phone_number, ")
            sb.append("\n            (CASE WHEN emergency.phone_data_id\n            THEN (\n                SELECT contact_id\n                FROM view_data\n                WHERE _id = emergency.phone_data_id)\n            ELSE name\n            END)\n            ")
            sb.append(" AS contact_id")
        }

        sb.append("\n                FROM emergency\n            ")
        // A negative simId drops default_emergency 1 and 3. A simId of 0 keeps any positive value
        // that has a linked row, and 2 keeps exactly 2. Any other value keeps rows with that value
        // and a linked row; for example, simId 1 gives default_emergency = 1 AND exist IS NOT
        // NULL.
        sb.append(if (simId < 0) {
            "\n                    WHERE default_emergency != 1\n                        AND default_emergency != 3\n                    "
        } else if (simId == 0) {
            "WHERE default_emergency > 0  AND exist IS NOT NULL"
        } else if (simId == 2) {
            "WHERE default_emergency = $simId"
        } else {
            "WHERE default_emergency = $simId AND exist IS NOT NULL"
        })


        // It will match "name" or "number", depends on search key is name or number.
        if (number != null) {
            var temp: String?
            if (isNumberSearch) {
                // normalizeNumber drops separators, so "12-34" searches number LIKE '%1234%', a
                // match anywhere in the stored number.
                temp = PhoneNumberUtils.normalizeNumber(number)
                sb.append(" AND number LIKE '%$temp%'")
            } else {
                // Names match as a prefix of the stripped text. When stripping leaves nothing, the
                // fixed pattern 'xxxx' is used; an empty prefix would give LIKE '%', which matches
                // every non-null name.
                temp = if (TextUtils.isEmpty(number)) null else NameNormalizer.stripNonAlphanumeric(number)
                sb.append(" AND name LIKE '"
                        + (if (TextUtils.isEmpty(temp)) "xxxx'" else temp + "%'"))
            }
        }
        // Closes the parenthesised subquery, which has no alias and becomes the builder's table.
        sb.append(")")

        qb.tables = sb.toString()
        // Only SQL text is returned; the caller binds arguments for any placeholders in the
        // selection.
        return qb.buildQuery(projection, selection, null as String?, null as String?, sortOrder, null)
    }

    /**
     * Runs the emergency rows and the configured contacts query as one UNION and returns the
     * cursor. A non-null number filters the emergency rows by name or number; the contacts side
     * keeps the WHERE already on params.queryBuilder.
     */
    private fun queryEmergencyAndContacts(db: SQLiteDatabase, params: SecQueryLocalParams, number: String?,
                                         context: Context, provider: ContactsProvider2Interface): Cursor? {
        val qb = params.queryBuilder
        val sortOrder = params.sortOrder

        // A plain key gets its bucket column in
        // front, e.g. "sort_key" becomes "phonebook_bucket, sort_key", so rows group by index
        // bucket first.
        var newSortOrder: String? = sortOrder
        if (sortOrder != null) {
            // compareTo == 0 is an exact match, so a key with a direction, such as "sort_key
            // DESC", passes through unchanged.
            if (sortOrder.compareTo("sort_key") == 0) {
                newSortOrder = "phonebook_bucket, $sortOrder"
            } else if (sortOrder.compareTo("sort_key_alt") == 0) {
                newSortOrder = "phonebook_bucket_alt, $sortOrder"
            }
        }

        // SQLite allows ORDER BY only after the last member of a compound select. Wrapping the
        // contacts query in SELECT * FROM (...) moves its ORDER BY into a subquery, where it is
        // legal.
        val contactsSubQuery = " SELECT * FROM (" + qb.buildQuery(params.projection,
                params.selection, null as String?, null as String?, newSortOrder, null) + ")"
        // A simId of -1 selects the union-shaped columns; the emergency side gets no sort.
        val emergencyQuery = buildEmergencyContactsQuery(db, params.projection, params.selection, number, -1, null, provider)
        val queryBuilder = SQLiteQueryBuilder()
        // The emergency query comes first in the SQL, so its placeholders are bound first.
        val sql = queryBuilder.buildUnionQuery(arrayOf(emergencyQuery, contactsSubQuery), null as String?, null as String?)
        var unionArgs = params.selectionArgs
        // With a selection and at least two arguments, the list becomes everything after the first
        // argument followed by the full list. Example: [title, a] becomes [a, title, a]. The
        // leading part binds the selection in the emergency query, and the full list binds the
        // contacts query that follows.
        if (!TextUtils.isEmpty(params.selection) && unionArgs != null && unionArgs.size > 1) {
            unionArgs = unionArgs.copyOfRange(1, unionArgs.size) + unionArgs
        }
        val cursor = db.rawQuery(sql, unionArgs)
        if (cursor != null) {
            cursor.setNotificationUri(context.contentResolver, ContactsContract.a)
        }
        return cursor
    }

    /**
     * Lists non-deleted groups with the number of distinct member contacts in each. The left join
     * keeps groups without members, and the CASE turns their NULL count into 0. The phone/email
     * condition narrows which contacts are counted, not which groups appear. groups_type is 0 for
     * the vnd.sec.contact.phone account type and 1 otherwise, so the inner ORDER BY lists those
     * groups first.
     */
    private fun setAssignedGroupsTables(params: SecQueryLocalParams, provider: ContactsProvider2Interface) {
        val filteringSql = buildPhoneEmailFilter(params.uri)
        val condition = if (filteringSql != null) " AND $filteringSql" else ""

        params.queryBuilder.tables = """
            (SELECT _id, ${GroupTypes.TITLE}, ${GroupTypes.SYSTEM_ID}, ${GroupTypes.DATA_SET}, ${GroupTypes.ACCOUNT_TYPE}, ${GroupTypes.ACCOUNT_NAME}, ${GroupTypes.AUTO_ADD}, ${GroupTypes.FAVORITES},${GroupTypes.SHOULD_SYNC},
                ${GroupTypes.GROUP_VISIBLE},
                (CASE
                    WHEN group_member.groups_count IS NULL
                    THEN 0
                    ELSE group_member.groups_count
                END) AS ${GroupTypes.GROUP_COUNT},
                (CASE
                    WHEN account_type IS 'vnd.sec.contact.phone'
                    THEN 0
                    ELSE 1
                END) AS ${GroupTypes.GROUPS_GROUP_TYPE}, '0' AS ${GroupTypes.GROUP_ORDER}, sec_custom_dormant_group
            FROM ${provider.groupsViewName} as view_groups
                LEFT OUTER JOIN
                (SELECT data1, count(DISTINCT contact_id) AS groups_count
                    FROM view_data
                    WHERE mimetype_id = ${provider.groupMembershipMimeTypeId} AND contact_id IS NOT NULL
                    $condition
                    GROUP BY data1) AS group_member
                ON (view_groups._id = group_member.data1)
            WHERE view_groups.deleted = 0
            ORDER BY groups_type, account_type, account_name, data_set, title COLLATE LOCALIZED ASC)
            AS groups_list_assigned
        """
    }

    /**
     * Lists one phone data row per contact in groups whose title is path segment 2. The title is
     * prepended first and the mimetype id after it, matching the placeholder order of
     * appendPrimaryGroupsView. Example: [x] becomes [title, x], then [mimetypeId, title, x].
     */
    fun queryPrimaryGroupsByTitleAlt(params: SecQueryLocalParams, provider: ContactsProvider2Interface) {
        val sb = StringBuilder()
        params.selectionArgs = SqlUtils.prepend(params.selectionArgs, params.uri.pathSegments[2]!!)
        appendPrimaryGroupsView(sb, 2, provider)
        sb.append(" AS " + SecViewGroupsColumns.VIEW_PRIMARY_GROUPS_BY_TITLE + " ")

        params.selectionArgs = provider.prependSelectionArg(params.selectionArgs, provider.phoneMimeTypeId.toString())
        params.queryBuilder.tables = sb.toString()
        params.queryBuilder.projectionMap = primaryGroupsProjection
    }

    /**
     * Same shape with queryType 1: path segment 1 is the group id, and the email mimetype id binds
     * the first placeholder.
     */
    fun queryPrimaryGroupsById(params: SecQueryLocalParams, provider: ContactsProvider2Interface) {
        val sb = StringBuilder()
        params.selectionArgs = SqlUtils.prepend(params.selectionArgs, params.uri.pathSegments[1]!!)
        appendPrimaryGroupsView(sb, 1, provider)
        sb.append(" AS " + SecViewGroupsColumns.VIEW_PRIMARY_GROUPS_BY_ID + " ")

        params.selectionArgs = SqlUtils.prepend(params.selectionArgs, provider.emailMimeTypeId.toString())
        params.queryBuilder.tables = sb.toString()
        params.queryBuilder.projectionMap = primaryGroupsProjection
    }

    /**
     * Title variant that binds the email mimetype id instead of the phone one.
     */
    fun queryPrimaryGroupsByTitle(params: SecQueryLocalParams, provider: ContactsProvider2Interface) {
        val sb = StringBuilder()
        params.selectionArgs = SqlUtils.prepend(params.selectionArgs, params.uri.pathSegments[2]!!)
        appendPrimaryGroupsView(sb, 2, provider)
        sb.append(" AS " + SecViewGroupsColumns.VIEW_PRIMARY_GROUPS_BY_TITLE + " ")

        params.selectionArgs = provider.prependSelectionArg(params.selectionArgs, provider.emailMimeTypeId.toString())
        params.queryBuilder.tables = sb.toString()
        params.queryBuilder.projectionMap = primaryGroupsProjection
    }

    /**
     * Merges same-titled groups across accounts into one row per title, among non-deleted groups
     * with a NULL data_set. The count covers distinct contacts over all merged groups. auto_add is
     * the largest value and reverse_auto_add the smallest, so with 0/1 flags auto_add is 1 if any
     * merged group has it and reverse_auto_add is 1 only if all do. _id comes from one of the
     * merged groups.
     */
    fun setAggregatedGroupsTables(params: SecQueryLocalParams, provider: ContactsProvider2Interface) {
        // check exclude flag
        val isExclude = "true".equals(params.uri.getQueryParameter("account_exclude"), ignoreCase = true)
        CpLog.log(TAG, "queryLocal SEC_GROUPS_LIST_AGGREGATED isExclude=$isExclude")
        var selectionRaw = ""
        // The exclude clause needs account_exclude=true, every parsed account named and a
        // non-empty title parameter. Example: title Family with ids 3,4 gives AND CASE WHEN title
        // = 'Family' THEN account_id NOT IN (3,4) ELSE 1 END. That drops only that title's
        // memberships from those accounts. An empty account list gives NOT IN (), which excludes
        // nothing.
        if (isExclude) {
            val accountsOfView = AccountUtils.parseAccounts(params.uri)
            val sbIds = StringBuilder()
            var isActiveFilter = true
            for (account in accountsOfView) {
                if (TextUtils.isEmpty(account.name)) {
                    isActiveFilter = false
                }
                val id = if (isActiveFilter) provider.getAccountId(account) else 0L
                if (sbIds.isNotEmpty()) {
                    sbIds.append(',')
                }
                sbIds.append(id)
            }

            val title = params.uri.getQueryParameter("title")
            if (isActiveFilter && !TextUtils.isEmpty(title)) {
                // sqlEscapeString wraps the title in single quotes and doubles any quote inside
                // it, so it can be inlined as a literal.
                selectionRaw = " AND CASE WHEN title = " + DatabaseUtils.sqlEscapeString(title) + " THEN account_id NOT IN ("
                selectionRaw += sbIds
                selectionRaw += ") ELSE 1 END"
            }
        }
        val filteringSql = buildPhoneEmailFilter(params.uri)
        val condition = if (filteringSql != null) " AND $filteringSql" else ""
        // "AND 1" keeps the clause well formed whether or not the phone/email condition follows
        // it.
        params.queryBuilder.tables = """
            (SELECT view_groups._id AS _id, ${GroupTypes.TITLE}, MAX(${GroupTypes.SYSTEM_ID}) AS ${GroupTypes.SYSTEM_ID}, view_groups.${GroupTypes.DATA_SET} AS ${GroupTypes.DATA_SET},
                'vnd.sec.contact.agg.account_type' AS ${GroupTypes.ACCOUNT_TYPE},
                'vnd.sec.contact.agg.account_name' AS ${GroupTypes.ACCOUNT_NAME},
                COUNT(DISTINCT contact_id) AS ${GroupTypes.GROUP_COUNT}, MAX(${GroupTypes.AUTO_ADD}) AS ${GroupTypes.AUTO_ADD}, MIN(${GroupTypes.AUTO_ADD}) AS ${GroupTypes.REVERSE_AUTO_ADD}
            FROM ${provider.groupsViewName} as view_groups
                LEFT OUTER JOIN (
                    SELECT contact_id, data1
                    FROM view_data
                    WHERE mimetype_id = ${provider.groupMembershipMimeTypeId}
                        AND contact_id IS NOT NULL$selectionRaw
                        AND 1$condition
                    ) AS data
                ON (data.data1 = view_groups._id)
            WHERE view_groups.deleted=0 AND view_groups.${GroupTypes.DATA_SET} IS NULL
            GROUP BY title ORDER BY ${GroupTypes.GROUP_ORDER} DESC, title COLLATE LOCALIZED ASC
            ) AS groups_list_aggregated
        """
        params.queryBuilder.projectionMap = aggregatedGroupsProjection
    }

    /**
     * Column names used when generating the group subqueries. A name produced by a subquery but
     * missing from its projection map, such as groups_type or group_default_order, cannot be
     * requested through that map.
     */
    object GroupTypes {
        const val ACCOUNT_NAME = "account_name"
        const val ACCOUNT_TYPE = "account_type"
        const val AUTO_ADD = "auto_add"
        const val DATA_SET = "data_set"
        const val DORMANT_GROUP = "sec_custom_dormant_group"
        const val FAVORITES = "favorites"
        const val GROUP_COUNT = "groups_count"
        const val GROUPS_GROUP_ORDER = "group_default_order"
        const val GROUPS_GROUP_TYPE = "groups_type"
        const val GROUP_ORDER = "group_order"
        const val GROUP_VISIBLE = "group_visible"
        const val REVERSE_AUTO_ADD = "reverse_auto_add"
        const val SHOULD_SYNC = "should_sync"
        const val SYSTEM_ID = "system_id"
        const val TITLE = "title"
    }

    /**
     * VIEW_GROUP_ID is "_id" of whatever table is current: group ids in queryGroupsForContact,
     * contact ids in the contacts filters. The other two are the aliases given to the
     * primary-groups subqueries.
     */
    object SecViewGroupsColumns {
        const val VIEW_GROUP_ID = "_id"
        const val VIEW_PRIMARY_GROUPS_BY_ID = "primary_groups_id"
        const val VIEW_PRIMARY_GROUPS_BY_TITLE = "primary_groups_title"
    }

    object SecEmergencyTypes
}
