/*
 * Builds the SQL for group, data-row and emergency-number queries of a contacts provider, and runs
 * the group and emergency ones. A static initializer fills fixed projection maps for groups and
 * data rows, and each map gets a sorted column array. queryGroups reads the URI to choose one of
 * three paths: a pure emergency query, a contacts-by-group-title filter added to the caller's
 * query builder, or a union of that filter with emergency entries through queryWithEmergencyUnion.
 * buildEmergencyQuery first calls cleanEmergencyNumbers on a task manager over the same database,
 * so every emergency query also runs that step.
 */
package contacts;

import app.calllog.memo.ProviderHelper;

import android.provider.ContactsContract;

import app.calllog.log.AppLog;

import android.accounts.Account;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.SemSystemProperties;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.android.providers.contacts.NameNormalizer;
import app.calllog.ContactsProvider;
import app.calllog.BatchNotifier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import kotlin.text.StringsKt;

import com.android.providers.contacts.sec.queryhelper.common.base.SecQueryLocalParams;

import com.android.providers.contacts.sec.ProjectionMap;

import app.contacts.maintenance.ContactsTaskManager;

import com.android.providers.contacts.util.sec.SecAccountPolicy;
import com.android.providers.contacts.util.sec.SecCallLogUtils;

/**
 * Holds only static members. The projection maps are built once in the static block and then
 * shared by all callers.
 */
public abstract class ContactsQueries {
    public static final ProjectionMap DATA_PROJECTION_MAP;
    public static final ProjectionMap GROUPS_BASIC_PROJECTION_MAP;
    public static final ProjectionMap GROUPS_PROJECTION_MAP;
    public static final ProjectionMap GROUPS_SYNC_PROJECTION_MAP;
    /**
     * Binds one argument, the group id compared with data1. It matches contacts that have at least
     * one non-deleted raw contact with a group membership row for that id.
     */
    public static final String GROUP_MEMBERSHIP_SELECTION;

    static {
        // Local template of the shared group columns. It is copied into the sync and basic maps
        // below, so a column added here reaches both of them.
        ProjectionMap baseGroupProjectionMap = new ProjectionMap();
        ProjectionMap.putColumn(baseGroupProjectionMap, "_id", "_id");
        ProjectionMap.putColumn(baseGroupProjectionMap, "account_name", "account_name");
        ProjectionMap.putColumn(baseGroupProjectionMap, "account_type", "account_type");
        ProjectionMap.putColumn(baseGroupProjectionMap, "title", "title");
        ProjectionMap.putColumn(baseGroupProjectionMap, "system_id", "system_id");
        ProjectionMap.putColumn(baseGroupProjectionMap, "groups_count", "groups_count");
        ProjectionMap.putColumn(baseGroupProjectionMap, "group_order", "group_order");
        ProjectionMap.putColumn(baseGroupProjectionMap, "auto_add", "auto_add");
        ProjectionMap.putColumn(baseGroupProjectionMap, "favorites", "favorites");
        ProjectionMap.putColumn(baseGroupProjectionMap, "data_set", "data_set");
        ProjectionMap.putColumn(baseGroupProjectionMap, "sec_custom_dormant_group", "sec_custom_dormant_group");
        // Each map keeps its column names sorted
        String[] baseColumns = new String[baseGroupProjectionMap.size()];
        baseGroupProjectionMap.keySet().toArray(baseColumns);
        Arrays.sort(baseColumns);
        baseGroupProjectionMap.columns = baseColumns;

        // Built from its own list rather than the template, so it has reverse_auto_add and lacks
        // group_order, favorites and sec_custom_dormant_group.
        GROUPS_PROJECTION_MAP = new ProjectionMap();
        ProjectionMap.putColumn(GROUPS_PROJECTION_MAP, "_id", "_id");
        ProjectionMap.putColumn(GROUPS_PROJECTION_MAP, "title", "title");
        ProjectionMap.putColumn(GROUPS_PROJECTION_MAP, "system_id", "system_id");
        ProjectionMap.putColumn(GROUPS_PROJECTION_MAP, "groups_count", "groups_count");
        ProjectionMap.putColumn(GROUPS_PROJECTION_MAP, "account_name", "account_name");
        ProjectionMap.putColumn(GROUPS_PROJECTION_MAP, "account_type", "account_type");
        ProjectionMap.putColumn(GROUPS_PROJECTION_MAP, "data_set", "data_set");
        ProjectionMap.putColumn(GROUPS_PROJECTION_MAP, "auto_add", "auto_add");
        ProjectionMap.putColumn(GROUPS_PROJECTION_MAP, "reverse_auto_add", "reverse_auto_add");
        String[] groupsColumns = new String[GROUPS_PROJECTION_MAP.size()];
        GROUPS_PROJECTION_MAP.keySet().toArray(groupsColumns);
        Arrays.sort(groupsColumns);
        GROUPS_PROJECTION_MAP.columns = groupsColumns;

        GROUPS_SYNC_PROJECTION_MAP = new ProjectionMap();
        for (Map.Entry<String, String> entry : baseGroupProjectionMap.entrySet()) {
            ProjectionMap.putColumn(GROUPS_SYNC_PROJECTION_MAP, entry.getKey(), entry.getValue());
        }
        // auto_add is already copied from the template, so putting it again only repeats that key
        // and does not add a column.
        ProjectionMap.putColumn(GROUPS_SYNC_PROJECTION_MAP, "should_sync", "should_sync");
        ProjectionMap.putColumn(GROUPS_SYNC_PROJECTION_MAP, "group_visible", "group_visible");
        ProjectionMap.putColumn(GROUPS_SYNC_PROJECTION_MAP, "auto_add", "auto_add");
        String[] syncColumns = new String[GROUPS_SYNC_PROJECTION_MAP.size()];
        GROUPS_SYNC_PROJECTION_MAP.keySet().toArray(syncColumns);
        Arrays.sort(syncColumns);
        GROUPS_SYNC_PROJECTION_MAP.columns = syncColumns;

        // Holds the same columns as the template. It is a separate map so it can carry its own
        // sorted column array.
        GROUPS_BASIC_PROJECTION_MAP = new ProjectionMap();
        for (Map.Entry<String, String> entry : baseGroupProjectionMap.entrySet()) {
            ProjectionMap.putColumn(GROUPS_BASIC_PROJECTION_MAP, entry.getKey(), entry.getValue());
        }
        String[] basicColumns = new String[GROUPS_BASIC_PROJECTION_MAP.size()];
        GROUPS_BASIC_PROJECTION_MAP.keySet().toArray(basicColumns);
        Arrays.sort(basicColumns);
        GROUPS_BASIC_PROJECTION_MAP.columns = basicColumns;

        // These thirteen keys match the first thirteen columns that appendDataQuery selects from
        // view_data.
        DATA_PROJECTION_MAP = new ProjectionMap();
        ProjectionMap.putColumn(DATA_PROJECTION_MAP, "_id", "_id");
        ProjectionMap.putColumn(DATA_PROJECTION_MAP, "is_super_primary", "is_super_primary");
        ProjectionMap.putColumn(DATA_PROJECTION_MAP, "raw_contact_id", "raw_contact_id");
        ProjectionMap.putColumn(DATA_PROJECTION_MAP, "contact_id", "contact_id");
        ProjectionMap.putColumn(DATA_PROJECTION_MAP, "data1", "data1");
        ProjectionMap.putColumn(DATA_PROJECTION_MAP, "data2", "data2");
        ProjectionMap.putColumn(DATA_PROJECTION_MAP, "data3", "data3");
        ProjectionMap.putColumn(DATA_PROJECTION_MAP, "display_name", "display_name");
        ProjectionMap.putColumn(DATA_PROJECTION_MAP, "display_name_alt", "display_name_alt");
        ProjectionMap.putColumn(DATA_PROJECTION_MAP, "sort_key", "sort_key");
        ProjectionMap.putColumn(DATA_PROJECTION_MAP, "sort_key_alt", "sort_key_alt");
        ProjectionMap.putColumn(DATA_PROJECTION_MAP, "mimetype", "mimetype");
        ProjectionMap.putColumn(DATA_PROJECTION_MAP, "photo_id", "photo_id");
        String[] dataColumns = new String[DATA_PROJECTION_MAP.size()];
        DATA_PROJECTION_MAP.keySet().toArray(dataColumns);
        Arrays.sort(dataColumns);
        DATA_PROJECTION_MAP.columns = dataColumns;

        // Newlines and indentation inside the literal do not change what SQLite parses.
        GROUP_MEMBERSHIP_SELECTION = "\n        _id IN\n            (SELECT contact_id\n            FROM raw_contacts\n            WHERE deleted=0\n                AND raw_contacts._id IN\n                    (SELECT data.raw_contact_id\n                    FROM data JOIN mimetypes ON (data.mimetype_id = mimetypes._id)\n                    WHERE mimetype = 'vnd.android.cursor.item/group_membership'\n                        AND data1=?)\n                        AND contact_id IS NOT NULL )\n        ";
    }

    /**
     * Appends a parenthesized subquery to sb that yields one view_data row per contact for one
     * mimetype. The first placeholder binds the mimetype id. filterType 1 and 2 each add a second
     * placeholder, and any other value adds none, so the caller's argument count must follow
     * filterType.
     */
    public static void appendDataQuery(StringBuilder sb, int filterType, BatchNotifier batchNotifier) {
        String str;
        // The inner join restricts the rows to data whose raw contact exists, and the mimetype_id
        // placeholder picks the data kind.
        sb.append("\n            (SELECT _id, is_super_primary, raw_contact_id, contact_id, data1,\n                data2, data3, display_name, display_name_alt,\n                sort_key, sort_key_alt, mimetype, photo_id,\n                account_name, account_type, phonebook_label,\n                phonebook_label_alt, phonebook_bucket, phonebook_bucket_alt\n            FROM view_data\n            WHERE _id IN (\n                SELECT _id\n                FROM (\n                    SELECT data._id AS _id,\n                        mimetype_id, contact_id\n                    FROM data\n                        JOIN raw_contacts\n                        ON(data.raw_contact_id = raw_contacts._id)\n                    WHERE mimetype_id = ?\n                ");
        // 1 filters by group id, 2 by group title
        if (filterType == 1) {
            // Binds a group id. The group-membership mimetype id is put into the text as a number,
            // not bound as an argument.
            str = "\n                        AND raw_contact_id IN (\n                            SELECT raw_contact_id\n                            FROM data\n                            WHERE mimetype_id =\n                                " + batchNotifier.getGroupMembershipMimeTypeId() + "\n                                AND data1 =?)\n                    ";
        } else if (filterType != 2) {
            // No group filter, so the whole subquery binds only the mimetype id.
            str = "";
        } else {
            // Binds a group title instead of an id. A title shared by several groups matches
            // members of all of them through the IN list.
            str = "\n                        AND raw_contact_id IN (\n                            SELECT raw_contact_id\n                            FROM data\n                            WHERE mimetype_id =\n                                " + batchNotifier.getGroupMembershipMimeTypeId() + "\n                                AND data1 IN (\n                                    SELECT _id\n                                    FROM groups\n                                    WHERE title =?))\n                    ";
        }
        sb.append(str);
        // Grouping by contact_id after this ordering keeps one _id per contact. The outer WHERE
        // then returns only the view_data rows with those ids.
        sb.append("\n                    ORDER BY is_super_primary , _id DESC)\n                GROUP BY contact_id)\n            )\n        ");
    }

    /**
     * Returns SQL that selects projection from a derived table over the emergency table. type
     * picks the columns and the default_emergency filter. A non-null search adds a number or name
     * filter inside the derived table. selection and sortOrder apply outside it, so selection may
     * only name the columns produced for that type.
     */
    public static String buildEmergencyQuery(SQLiteDatabase db, String[] projection, String selection, String search, int type, String sortOrder, BatchNotifier batchNotifier) {
        boolean isNumber;
        String filter;
        // The database work of cleanEmergencyNumbers runs here, before any SQL is built, on every
        // call, including calls from queryGroups and the union path.
        ContactsTaskManager contactsTaskManager = new ContactsTaskManager(db, new ProviderHelper(1, batchNotifier), 13, false);
        contactsTaskManager.cleanEmergencyNumbers();
        // A null or empty search is never treated as a number, so the name branch below handles an
        // empty string.
        if (!TextUtils.isEmpty(search)) {
            isNumber = ContactsProvider.isPhoneNumber(search);
        } else {
            isNumber = false;
        }
        // The derived table built next is passed to setTables and then closed with ")" before the
        // query is built.
        SQLiteQueryBuilder sQLiteQueryBuilder = new SQLiteQueryBuilder();
        // A negative type lists all emergency entries with contact-like columns
        String tables = (type >= 0
                ? "\n                (SELECT emergency._id AS _id, \n            (CASE WHEN emergency.phone_data_id\n            THEN (\n                SELECT display_name\n                FROM view_data\n                WHERE _id = emergency.phone_data_id)\n            ELSE name\n            END)\n             AS display_name,\n                    \n            (CASE WHEN emergency.phone_data_id\n            THEN (\n                SELECT sec_preferred_sim\n                FROM view_data\n                WHERE _id = emergency.phone_data_id)\n            ELSE name\n            END)\n             AS sec_preferred_sim,\n                    number AS data1, default_emergency, emergency_order,\n                    (CASE WHEN phone_data_id\n                    THEN (\n                        SELECT photo_id\n                        FROM view_data\n                        WHERE _id = phone_data_id)\n                    ELSE NULL\n                    END) AS photo_id\n                    "
                        + (type != 2 ? ", \n            (CASE WHEN default_emergency != 2\n            THEN (\n                SELECT _id\n                FROM view_data\n                WHERE _id = emergency.phone_data_id)\n            ELSE 1\n            END)\n             AS exist" : "")
                        + ", \n            (CASE WHEN emergency.phone_data_id\n            THEN (\n                SELECT contact_id\n                FROM view_data\n                WHERE _id = emergency.phone_data_id)\n            ELSE name\n            END)\n             AS contact_id\n                FROM emergency\n            "
                : "\n                (SELECT emergency._id AS _id, \n            (CASE WHEN emergency.phone_data_id\n            THEN (\n                SELECT display_name\n                FROM view_data\n                WHERE _id = emergency.phone_data_id)\n            ELSE name\n            END)\n             AS display_name, \n            (CASE WHEN emergency.phone_data_id\n            THEN (\n                SELECT display_name_alt\n                FROM view_data\n                WHERE _id = emergency.phone_data_id)\n            ELSE name\n            END)\n             AS display_name_alt,\n                    \n            (CASE WHEN emergency.phone_data_id\n            THEN (\n                SELECT sec_preferred_sim\n                FROM view_data\n                WHERE _id = emergency.phone_data_id)\n            ELSE name\n            END)\n             AS sec_preferred_sim,name AS sort_key, NULL AS starred,\n                    NULL AS contact_presence, NULL AS contact_status, NULL AS photo_id, NULL AS photo_thumb_uri,\n                    NULL AS lookup, NULL AS phonetic_name, name AS sort_key_alt, NULL AS link, NULL AS is_user_profile,\n                    default_emergency, NULL AS has_email, 1 AS has_phone_number, \n            (CASE WHEN emergency.phone_data_id\n            THEN (\n                SELECT contact_id\n                FROM view_data\n                WHERE _id = emergency.phone_data_id)\n            ELSE name\n            END)\n             AS contact_id\n                FROM emergency\n            ")
                + (type < 0 ? "\n                    WHERE default_emergency != 1\n                        AND default_emergency != 3\n                    " : type == 0 ? "WHERE default_emergency > 0 " + " AND exist IS NOT NULL" : type == 2 ? "WHERE default_emergency = " + type : "WHERE default_emergency = " + type + " AND exist IS NOT NULL");
        // Each filter starts with AND, so it extends the WHERE clause already at the end of the
        // derived table and stays inside its parentheses.
        if (search != null) {
            if (isNumber) {
                // The normalized digits match anywhere in the stored number. For example, a search
                // of 555-12 becomes LIKE '%55512%'.
                filter = " AND number LIKE '%" + PhoneNumberUtils.normalizeNumber(search) + "%'";
            } else {
                String normalizedName;
                if (TextUtils.isEmpty(search)) {
                    normalizedName = null;
                } else {
                    // Name matching compares with a sort key made by NameNormalizer, not with the
                    // raw search text.
                    normalizedName = NameNormalizer.toSortKey(search);
                }
                // Quotes are doubled so the name stays inside the SQL literal
                filter = " AND name LIKE '" + (TextUtils.isEmpty(normalizedName) ? "xxxx'" : normalizedName.replace("'", "''") + "%'");
            }
            // For an empty normalized key the pattern is a fixed literal with no wildcard, so only
            // a name equal to that literal can match.
            tables = tables.concat(filter);
        }
        // The extra parenthesis closes the "(SELECT" that opens every version of tables, so the
        // builder sees a single derived table.
        sQLiteQueryBuilder.setTables(tables + ")");
        // With no groupBy, having or limit, the result is SELECT projection FROM (derived table)
        // WHERE selection ORDER BY sortOrder. No argument is bound here; the caller binds them
        // when it runs the string.
        return sQLiteQueryBuilder.buildQuery(projection, selection, null, null, sortOrder, null);
    }

    /**
     * Reads the two boolean query parameters, which default to false when absent. Returns a WHERE
     * fragment, or null when neither is set, so callers must handle a null selection.
     */
    public static String buildPhoneEmailSelection(Uri uri) {
        boolean hasPhoneNumber = uri.getBooleanQueryParameter("has_phone_number", false);
        boolean hasEmail = uri.getBooleanQueryParameter("has_email", false);
        if (hasPhoneNumber && hasEmail) {
            return "( has_phone_number =1 OR  has_email =1)";
        }
        if (hasPhoneNumber) {
            return "has_phone_number=1";
        }
        if (hasEmail) {
            return "has_email =1";
        }
        return null;
    }

    /**
     * Configures queryParams' builder and selection arguments for group-title queries. It returns
     * a cursor only for a numeric emergency type of zero or more, or when the union with emergency
     * entries is requested. Otherwise it returns null, leaving the filtered builder and the
     * prepended title argument for the caller to run.
     */
    public static Cursor queryGroups(Context context, SQLiteDatabase db, SecQueryLocalParams queryParams, BatchNotifier cp2Interface) {
        boolean hasAccountNames = true;
        String emergencyType;
        boolean includeEmergency;
        // The emergency path needs call-log support or the matching sales code property, and the
        // URI must carry an emergency type. Otherwise emergencyType is empty and no emergency rows
        // are added.
        if ((SecCallLogUtils.isCallLogEnabled() || "PAP".equals(SemSystemProperties.get("ro.csc.sales_code"))) && BatchNotifier.hasEmergencyType(queryParams.getUri())) {
            emergencyType = BatchNotifier.getEmergencyType(queryParams.getUri());
            // An emergency type that is present but empty asks for the union of emergency entries
            // with group contacts, not for a pure emergency query.
            includeEmergency = TextUtils.isEmpty(emergencyType);
        } else {
            emergencyType = "";
            includeEmergency = false;
        }
        // Runs before both paths, so the builder already has its contacts tables when the
        // appendWhere calls below extend it.
        cp2Interface.setContactsTables(queryParams.getQueryBuilder(), queryParams.getUri(), queryParams.getProjection(), -1L, false, true);
        int i = -1;
        // Integer.parseInt throws NumberFormatException on non-numeric text. A negative number
        // such as -1 falls through to the group-title path.
        if (!TextUtils.isEmpty(emergencyType) && emergencyType != null) {
            i = Integer.parseInt(emergencyType);
        }
        // For example, emergency type "2" runs buildEmergencyQuery with type 2 and no search, and
        // binds the caller's selection arguments unchanged.
        if (i >= 0) {
            Cursor rawQuery = db.rawQuery(buildEmergencyQuery(db, queryParams.getProjection(), queryParams.getSelection(), null, i, queryParams.getSortOrder(), cp2Interface), queryParams.getSelectionArgs());
            // The cursor watches the contacts URI, so changes posted there refresh it.
            rawQuery.setNotificationUri(context.getContentResolver(), ContactsContract.Contacts.CONTENT_URI);
            return rawQuery;
        }
        // Any capitalization of "true" enables exclusion. A missing parameter gives false because
        // the comparison is with null.
        boolean isExclude = StringsKt.equals("true", queryParams.getUri().getQueryParameter("account_exclude"), true);
        AppLog.secureInfo("SecGroupQueryBuilder", "queryLocal SEC_GROUPS_TITLE_CONTACTS isExclude=" + isExclude);
        // The title-filter branch needs more than three path segments, because segment 2 holds the
        // group title.
        if (queryParams.getUri().getPathSegments().size() > 3) {
            ArrayList<Account> arrayList = SecCallLogUtils.getAccounts(queryParams.getUri());
            StringBuilder sb = new StringBuilder();
            for (Account account : arrayList) {
                // After an account without a name, the remaining ids are 0
                if (TextUtils.isEmpty(account.name)) {
                    hasAccountNames = false;
                }
                // Only accounts with names are looked up. For example, accounts [A, "", B] give
                // the list "idA,0,0".
                Long accountId = hasAccountNames ? cp2Interface.getAccountId(account) : Long.valueOf(0L);
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(accountId);
            }
            // Filtering by account needs at least one account and no account without a name. In
            // the example above the account filter is dropped entirely, so every account's members
            // are included.
            boolean filterAccounts = !arrayList.isEmpty() && hasAccountNames;
            String accountFilter = "";
            if (filterAccounts) {
                // The id list is written into the SQL, while the title below is still bound
                // through a placeholder.
                accountFilter = isExclude ? "AND raw_contacts.account_id NOT IN (" + sb + ')' : "AND raw_contacts.account_id IN (" + sb + ')';
            }
            // A contact matches when one of its raw contacts has a membership row for a group with
            // the bound title and no data_set. With an account filter, that raw contact's account
            // id must also be in the list, or not in it when exclusion is on.
            queryParams.getQueryBuilder().appendWhere("\n                _id IN\n                    (SELECT contact_id\n                    FROM raw_contacts\n                        JOIN data\n                        ON (raw_contact_id = raw_contacts._id\n                            AND mimetype_id\n                                = " + cp2Interface.getGroupMembershipMimeTypeId() + "\n                            AND contact_id IS NOT NULL\n                            " + accountFilter + ")\n                        JOIN view_groups\n                        ON (data1 = view_groups._id)\n                    WHERE title =?\n                        AND view_groups.data_set IS NULL)\n            ");
            String[] selectionArgs = queryParams.getSelectionArgs();
            // The title comes from the third path segment, not from a query parameter.
            String title = queryParams.getUri().getPathSegments().get(2);
            // The title goes first because this WHERE clause precedes the caller's selection in
            // the built SQL. queryWithEmergencyUnion depends on that order when it reorders the
            // arguments.
            queryParams.setSelectionArgs(cp2Interface.prependSelectionArg(title, selectionArgs));
            // With five or more segments, the union is left to the search branch below so the
            // search term can be applied.
            if (includeEmergency && queryParams.getUri().getPathSegments().size() <= 4) {
                return queryWithEmergencyUnion(db, queryParams, null, context, cp2Interface);
            }
        }
        // Segment 4 is a search term that limits the contacts to ids from the search index clause.
        if (queryParams.getUri().getPathSegments().size() > 4) {
            String segment = queryParams.getUri().getPathSegments().get(4);
            StringBuilder sb2 = new StringBuilder("_id IN ");
            cp2Interface.helper.appendSearchIndexClause(sb2, segment);
            // The leading AND is valid because more than four segments also means more than three,
            // so the title filter was appended first.
            queryParams.getQueryBuilder().appendWhere(" AND (" + sb2 + ") ");
            if (includeEmergency) {
                return queryWithEmergencyUnion(db, queryParams, segment, context, cp2Interface);
            }
        }
        // A null result means no cursor was run here. queryParams still holds the changes made
        // above.
        return null;
    }

    /**
     * Runs the emergency entries (type -1, with the optional search) united with the caller's
     * contacts query. Both halves select queryParams.projection, so every projected column must
     * exist both in the contacts tables and in the contact-like columns of the type -1 derived
     * table.
     */
    public static Cursor queryWithEmergencyUnion(SQLiteDatabase db, SecQueryLocalParams queryParams, String search, Context context, BatchNotifier batchNotifier) {
        String orderBy;
        SQLiteQueryBuilder queryBuilder = queryParams.queryBuilder;
        String sortOrder = queryParams.sortOrder;
        // Sorting by a sort key goes through its phonebook bucket first
        if (sortOrder != null) {
            // compareTo equal to zero means an exact match. For example, "sort_key" becomes
            // "phonebook_bucket, sort_key", while "sort_key DESC" is kept as given.
            if (sortOrder.compareTo("sort_key") == 0) {
                orderBy = "phonebook_bucket, " + queryParams.sortOrder;
            } else {
                String currentSortOrder = queryParams.sortOrder;
                // The null check repeats the outer one. Only the exact text "sort_key_alt" gets
                // the alternate bucket prefix.
                if (currentSortOrder == null || currentSortOrder.compareTo("sort_key_alt") != 0) {
                    orderBy = queryParams.sortOrder;
                } else {
                    orderBy = "phonebook_bucket_alt, " + queryParams.sortOrder;
                }
            }
        } else {
            orderBy = null;
        }
        // This half uses the ordering worked out above. The emergency half is built with no sort
        // order.
        String buildQuery = queryBuilder.buildQuery(queryParams.projection, queryParams.selection, null, null, orderBy, null);
        SQLiteQueryBuilder unionBuilder = new SQLiteQueryBuilder();
        String selection = queryParams.selection;
        String[] selectionArgs = queryParams.selectionArgs;
        // The emergency half comes first and binds only the selection arguments, without the
        // leading group title. The contacts half then binds the title and the selection arguments.
        if (!TextUtils.isEmpty(selection) && selectionArgs != null && selectionArgs.length > 1) {
            // For example, arguments [title, a, b] become [a, b] for the emergency half.
            String[] emergencyArgs = Arrays.copyOfRange(selectionArgs, 1, selectionArgs.length);
            // The full array is appended after them, giving [a, b, title, a, b] in the order the
            // placeholders appear in the union. When selection is empty or there is at most one
            // argument, the arguments stay as they are.
            String[] unionArgs = Arrays.copyOf(emergencyArgs, emergencyArgs.length + selectionArgs.length);
            System.arraycopy(selectionArgs, 0, unionArgs, emergencyArgs.length, selectionArgs.length);
            selectionArgs = unionArgs;
        }
        // Wrapping the contacts query in SELECT * FROM (...) keeps its ORDER BY inside a subquery,
        // because SQLite only allows ORDER BY at the end of a compound SELECT. The union itself
        // has no ordering or limit.
        Cursor rawQuery = db.rawQuery(unionBuilder.buildUnionQuery(new String[]{buildEmergencyQuery(db, queryParams.projection, selection, search, -1, null, batchNotifier), " SELECT * FROM (" + buildQuery + ")"}, null, null), selectionArgs);
        // Uses the contacts URI, like the pure emergency path in queryGroups, so the combined
        // cursor is refreshed by contact changes.
        rawQuery.setNotificationUri(context.getContentResolver(), ContactsContract.Contacts.CONTENT_URI);
        return rawQuery;
    }
}
