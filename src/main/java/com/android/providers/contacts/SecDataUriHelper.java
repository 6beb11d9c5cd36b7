/*
 * Builds SQL fragments, configures SQLiteQueryBuilder instances for the contacts provider's data
 * queries, and deletes profile photo rows. The apply* methods are the entry points. Each sets
 * tables and projection through the provider or through buildDataQuery, then adds mimetype
 * filters, search subqueries, grouping and a default sort order to the query builder and the
 * SecQueryLocalParams. appendSearchIndexWhere and appendNameLookupQuery write contact-id
 * subqueries into a StringBuilder. appendSecDataUsageJoin adds usage statistics to the table
 * expression that buildDataQuery assembles. The class itself holds only the provider and its
 * helper.
 */
package com.android.providers.contacts;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.android.common.content.ProjectionMap;
import com.android.providers.contacts.sec.ContactsProvider2SecHelper;
import com.android.providers.contacts.sec.queryhelper.common.base.SecQueryLocalParams;
import com.android.providers.contacts.seccommon.framework.ContactsContract;
import com.android.providers.contacts.util.sec.KnoxUtils;
import com.android.providers.contacts.util.sec.LoadCscFeatureUtils;
import app.calllog.SimContactsHelper;

import java.util.function.UnaryOperator;

public class SecDataUriHelper {
    public final ContactsProvider2 provider;
    public final ContactsProvider2SecHelper secHelper;

    public SecDataUriHelper(ContactsProvider2 provider, ContactsProvider2SecHelper secHelper) {
        this.provider = provider;
        this.secHelper = secHelper;
    }

    public static SecDataUriHelper create(ContactsProvider2 provider, ContactsProvider2SecHelper secHelper) {
        return new SecDataUriHelper(provider, secHelper);
    }

    /**
     * Appends a subquery that selects contact ids whose name lookup entries start with the
     * filter's sort key. When plainContactId is true the column is a bare contact_id; otherwise it
     * is aliased snippet_contact_id, the alias appendSearchIndexWhere selects. When the filter
     * normalizes to an empty key, the query gets WHERE 0 and matches no rows.
     */
    public void appendNameLookupQuery(StringBuilder sb, String filter, boolean plainContactId) {
        if (plainContactId) {
            sb.append(" SELECT raw_contacts.contact_id");
        } else {
            sb.append(" SELECT raw_contacts.contact_id AS snippet_contact_id");
        }
        sb.append(" FROM name_lookup");
        sb.append(" JOIN raw_contacts ON ( raw_contacts._id=name_lookup.raw_contact_id)");
        String sortKey = NameNormalizer.toSortKey(filter);
        if (!TextUtils.isEmpty(sortKey)) {
            sb.append(" WHERE ");
            sb.append("normalized_name GLOB ");
            // The trailing * makes GLOB a prefix match, and the escaped literal keeps quotes in
            // the key from ending the string.
            DatabaseUtils.appendEscapedSQLString(sb, sortKey + "*");
            sb.append(" AND name_type IN (");
            sb.append("2,6 ");
            sb.append(")");
            return;
        }
        sb.append(" WHERE 0");
    }

    /**
     * Appends a parenthesized subquery of contact ids to the builder's where clause, which
     * applyPhoneEmailSortQuery places after an IN. Ids come from a full-text match on search_index
     * and, when the name lookup feature is on, from a union with appendNameLookupQuery. An empty
     * or missing last path segment appends a bare 0 instead.
     */
    public final void appendSearchIndexWhere(Uri uri, SQLiteQueryBuilder qb) {
        String hanCharacter;
        String lastPathSegment = uri.getLastPathSegment();
        StringBuilder sb = new StringBuilder();
        if (TextUtils.isEmpty(lastPathSegment)) {
            lastPathSegment = null;
        }
        if (lastPathSegment == null) {
            qb.appendWhere(" 0 ");
            return;
        }
        sb.append(" (SELECT contact_id AS snippet_contact_id");
        sb.append(" FROM search_index");
        sb.append(" WHERE ");
        sb.append("search_index");
        sb.append(" MATCH ");
        DatabaseUtils.appendEscapedSQLString(sb, SearchIndexManager.buildFtsMatchQuery(lastPathSegment, SearchIndexManager.FtsQueryBuilder.CONTACT_FILTER));
        if (LoadCscFeatureUtils.getInstance().isNameLookupSearchEnabled()) {
            if (LoadCscFeatureUtils.getInstance().getSalesCode().equals("CHNGSM")) {
                // The name lookup is only added when the filter holds no CJK unified ideograph (U+4E00..U+9FA5)
                int i = 0;
                // Scans characters until the first one in the range; hanCharacter stays empty when
                // none is found, so a filter of "abc" leaves it empty and the union is added.
                while (true) {
                    if (i >= lastPathSegment.length()) {
                        hanCharacter = "";
                        break;
                    }
                    int codePointAt = lastPathSegment.codePointAt(i);
                    if (codePointAt >= 19968 && codePointAt <= 40869) {
                        hanCharacter = new String(Character.toChars(codePointAt));
                        break;
                    }
                    i++;
                }
                if (hanCharacter.length() == 0) {
                    sb.append(" UNION");
                    appendNameLookupQuery(sb, lastPathSegment, false);
                }
            } else {
                sb.append(" UNION ");
                appendNameLookupQuery(sb, lastPathSegment, false);
            }
        }
        sb.append(" ) ");
        qb.appendWhere(sb);
    }

    /**
     * Appends a LEFT OUTER JOIN that exposes usage statistics as sec_data_usage_stat for the given
     * data id column. A usage type other than -1 joins that type's view rows directly. -1 joins
     * one aggregated row per data_id, summing counts and points and taking the latest times across
     * all types, with ifnull turning missing values into 0. Because the join is outer, data rows
     * without usage still appear, with null statistics.
     */
    public void appendSecDataUsageJoin(StringBuilder sb, int usageType, String dataIdColumn) {
        if (usageType != -1) {
            sb.append(" LEFT OUTER JOIN view_sec_data_usage as sec_data_usage_stat ON (sec_data_usage_stat.data_id=");
            sb.append(dataIdColumn);
            sb.append(" AND sec_data_usage_stat.usage_type=");
            sb.append(usageType);
            sb.append(")");
            return;
        }
        sb.append(" LEFT OUTER JOIN (SELECT data_id as STAT_DATA_ID, SUM(ifnull(x_times_used,0)) as x_times_used, ");
        sb.append(" SUM(ifnull(usage_point,0)) as usage_point, ");
        sb.append(" MAX(ifnull(x_last_time_used,0)) as x_last_time_used,");
        sb.append(" SUM(ifnull(times_used,0)) as times_used, ");
        sb.append(" MAX(ifnull(last_time_used,0)) as last_time_used");
        sb.append(" FROM view_sec_data_usage GROUP BY data_id) as sec_data_usage_stat");
        sb.append(" ON (STAT_DATA_ID=");
        sb.append(dataIdColumn);
        sb.append(")");
    }

    /**
     * Deletes one profile data row by the id in the URI. When exactly one row was deleted, it
     * inserts a photo_deleted marker row for the same raw contact that carries the old data14 and
     * data15 values. Returns the count reported by deleteData.
     */
    public int markPhotoDeleted(Uri uri, boolean callerIsSyncAdapter, KnoxUtils knoxUtils) {
        long dataId = ContentUris.parseId(uri);
        Uri profileDataUri = Uri.withAppendedPath(ContactsContract.Profile.CONTENT_URI, "data");
        int deletedCount;
        // The row is read before deleting because its raw contact id and data14/data15 are needed
        // afterwards, and they are gone once deleteData runs.
        try (Cursor cursor = this.provider.query(profileDataUri, new String[]{"_id", "mimetype", "raw_contact_id", "data14", "data15"}, "_id=?", new String[]{String.valueOf(dataId)}, null)) {
            ContactsProvider2 contactsProvider = this.provider;
            // This can only raise the provider's syncToNetwork flag: a non-sync-adapter caller
            // sets it, and an earlier true value is never cleared here.
            contactsProvider.syncToNetwork = (!callerIsSyncAdapter) | contactsProvider.syncToNetwork;
            // deleteData receives the provider's shared single-argument array, so the id is
            // written into slot 0 just before the call.
            contactsProvider.singleSelectionArgs[0] = String.valueOf(dataId);
            ContactsProvider2 dataProvider = this.provider;
            deletedCount = dataProvider.deleteData("_id=?", dataProvider.singleSelectionArgs, callerIsSyncAdapter, knoxUtils);
            if (deletedCount == 1) {
                ContentValues contentValues = new ContentValues();
                // If no row was read before the delete, no marker is inserted, but the delete
                // count is still returned.
                if (cursor != null && cursor.moveToFirst()) {
                    contentValues.put("mimetype", "vnd.android.cursor.item/photo_deleted");
                    contentValues.put("raw_contact_id", Long.valueOf(cursor.getLong(2)));
                    contentValues.put("data14", cursor.getString(3));
                    contentValues.put("data15", cursor.getBlob(4));
                    contentValues.put("skip_processing", Boolean.TRUE);
                    this.provider.insertInTransaction(profileDataUri, contentValues);
                }
            }
        }
        return deletedCount;
    }

    /**
     * Sets up a data query from URI parameters. type is read as the usage type with -1 as the
     * default, and groupby is quoted as a column list when non-empty. When buildDataQuery folds
     * the selection into its where clause, the selection is cleared so it is not applied again;
     * otherwise the group-by goes to params.
     */
    public void applyDataQueryParams(int match, SQLiteQueryBuilder qb, Uri uri, String[] projection, SecQueryLocalParams params) {
        int usageType = ContactsProvider2.parseIntOrDefault(uri.getQueryParameter("type"), -1);
        // useSimpleView is true only for match code 1003100. It makes buildDataQuery read
        // view_data_simple instead of the view chosen by restriction and trash state.
        boolean useSimpleView = match == 1003100;
        String queryParameter = uri.getQueryParameter("groupby");
        queryParameter = TextUtils.isEmpty(queryParameter) ? queryParameter : SimContactsHelper.quoteColumnList(queryParameter);
        if (buildDataQuery(qb, uri, projection, params.getSelection(), queryParameter, false, false, usageType, true, useSimpleView)) {
            params.setSelection(null);
        } else {
            params.setGroupBy(queryParameter);
        }
        if (uri.getBooleanQueryParameter("visible_contacts_only", false)) {
            qb.appendWhere(" AND contact_id in default_directory");
        }
        if (ContactsProvider2.readBooleanQueryParameter(uri, "android.provider.extra.ADDRESS_BOOK_INDEX", false)) {
            params.setAddressBookIndexerCountExpression("DISTINCT contact_id");
        }
        StringBuilder sb = new StringBuilder();
        // A third path segment (index 2) is a contact filter; matching contact ids come from the
        // provider's nested filter query.
        if (uri.getPathSegments().size() > 2) {
            String filter = uri.getPathSegments().get(2);
            sb.setLength(0);
            sb.append("contact_id IN ");
            this.provider.contactFilterHelper.appendContactFilterAsNestedQuery(sb, filter);
            qb.appendWhere(" AND (" + sb + ") ");
        }
    }

    /**
     * Limits the data query to phone and email rows, one per data1 value and contact through the
     * group-by. With more than three path segments, the last one is searched through
     * appendSearchIndexWhere. A caller's sort order is kept; otherwise rows sort by is_sim, then
     * visible-group rows first, then contact id.
     */
    public void applyPhoneEmailSortQuery(SQLiteQueryBuilder qb, Uri uri, String[] projection, SecQueryLocalParams params) {
        this.provider.setTablesAndProjectionMapForData(qb, uri, projection, true, false, null, true);
        qb.appendWhere(" AND mimetype IN ('vnd.android.cursor.item/phone_v2' , 'vnd.android.cursor.item/email_v2' ) ");
        if (uri.getPathSegments().size() > 3) {
            qb.appendWhere(" AND contact_id IN ");
            appendSearchIndexWhere(uri, qb);
        }
        params.setGroupBy("data1,contact_id");
        if (params.getSortOrder() == null) {
            params.setSortOrder("is_sim,in_visible_group DESC, contact_id");
        }
    }

    /**
     * Restricts the provider's data tables to phone and email rows; the leading AND joins this to
     * conditions already in the where clause.
     */
    public void applyPhoneEmailFilter(SQLiteQueryBuilder qb, Uri uri, String[] projection) {
        this.provider.setTablesAndProjectionMapForData(qb, uri, projection, false, false, null, true);
        qb.appendWhere(" AND  ( mimetype = 'vnd.android.cursor.item/phone_v2' OR mimetype = 'vnd.android.cursor.item/email_v2' ) ");
    }

    /**
     * Applies the same phone and email filter, narrowed to the single data id parsed from the URI;
     * parseId throws when the last segment is not a number.
     */
    public void applyPhoneEmailByIdFilter(SQLiteQueryBuilder qb, Uri uri, String[] projection) {
        this.provider.setTablesAndProjectionMapForData(qb, uri, projection, false, false, null, true);
        qb.appendWhere(" AND  ( mimetype = 'vnd.android.cursor.item/phone_v2' OR mimetype = 'vnd.android.cursor.item/email_v2' ) ");
        qb.appendWhere(" AND _id=" + ContentUris.parseId(uri));
    }

    /**
     * Works like applyPhoneEmailSortQuery, with these differences. The search goes through the
     * helper with a phone/email FTS query and a normalizer that strips non-alphanumerics, and the
     * uploading-account condition is added. Grouping is by data4 when present, else data1, per
     * contact, so two rows of one contact with the same data4 collapse into one. No default sort
     * order is set.
     */
    public void applyPhoneEmailDisplaySortQuery(SQLiteQueryBuilder qb, Uri uri, String[] projection, SecQueryLocalParams params) {
        this.provider.setTablesAndProjectionMapForData(qb, uri, projection, true, false, null, true);
        qb.appendWhere(" AND mimetype IN ('vnd.android.cursor.item/phone_v2' , 'vnd.android.cursor.item/email_v2' ) ");
        if (uri.getPathSegments().size() > 3) {
            qb.appendWhere(" AND ");
            this.secHelper.appendSearchWhere(uri, qb, SearchIndexManager.buildFtsMatchQuery(uri.getLastPathSegment(), SearchIndexManager.FtsQueryBuilder.PHONE_EMAIL_FILTER),
                    (UnaryOperator<String>) NameNormalizer::stripNonAlphanumeric);
        }
        this.secHelper.appendUploadingAccountWhere(qb, uri, false);
        params.setGroupBy("(CASE WHEN data4 IS NOT NULL THEN data4 ELSE data1 END), contact_id");
    }

    /**
     * Sets the tables and projection map for a data query. Returns true when the selection
     * was folded into the where clause of the query builder.
     */
    public final boolean buildDataQuery(SQLiteQueryBuilder qb, Uri uri, String[] projection, String selection, String groupBy, boolean distinct, boolean addSipLookupColumns, Integer usageType, boolean useSecUsageStats, boolean useSimpleView) {
        ProjectionMap projectionMap;
        boolean selectionEmbedded = false;
        // Any countlist parameter, even one with an empty value, switches to a direct join of
        // data, raw contacts, accounts, contacts and mimetypes instead of a view.
        if (uri.getQueryParameter("countlist") != null) {
            qb.setTables("data CROSS JOIN raw_contacts ON (data.raw_contact_id = raw_contacts._id) JOIN accounts ON (accounts._id=raw_contacts.account_id)JOIN contacts ON (raw_contacts.contact_id = contacts._id) JOIN mimetypes ON (data.mimetype_id = mimetypes._id)");
            ProjectionMap countProjectionMap = new ProjectionMap();
            int i = 0;
            // Rebuilds the map once per column, so it ends up holding every DataContactsQuery
            // column.
            while (true) {
                String[] columns = ContactsProvider2.DataContactsQuery.COLUMNS;
                if (i >= columns.length) {
                    break;
                }
                countProjectionMap = ProjectionMap.builder().addAll(countProjectionMap).add(columns[i]).build();
                i++;
            }
            // data1, data3, data5, data7 and mimetype are added on top of those columns; in this
            // branch distinct follows the argument unchanged.
            projectionMap = ProjectionMap.builder().addAll(ProjectionMap.builder().addAll(ProjectionMap.builder().addAll(ProjectionMap.builder().addAll(ProjectionMap.builder().addAll(countProjectionMap).add("data1").build()).add("data3").build()).add("data5").build()).add("data7").build()).add("mimetype").build();
            qb.setDistinct(distinct);
        } else {
            StringBuilder sb = new StringBuilder();
            String viewName = "view_data_simple";
            // Otherwise the view name comes from the database helper, picked by whether the
            // request is restricted and whether it targets trash.
            if (!useSimpleView) {
                int viewType = this.provider.getDbHelper().getDataViewType(this.secHelper.isRestrictedRequest(uri), this.secHelper.isInTrash(uri));
                viewName = this.provider.getDbHelper().getDataViewName(viewType);
            }
            sb.append(viewName);
            sb.append(" data");
            String mimetypesParameter = uri.getQueryParameter("2linedisplay_mimetypes");
            // 2linedisplay_mimetypes holds a comma-separated mimetype list. The rows kept are the
            // ids returned by a subquery over the same view, limited to those mimetypes and to the
            // caller's selection. Blank entries are skipped, and each entry is trimmed and
            // escaped, so "a,,b" gives (0 OR mimetype = 'a' OR mimetype = 'b').
            if (mimetypesParameter != null) {
                String[] mimetypes = mimetypesParameter.split(",");
                StringBuilder mimetypeConditions = new StringBuilder();
                for (String mimetype : mimetypes) {
                    if (!TextUtils.isEmpty(mimetype)) {
                        mimetypeConditions.append(" OR mimetype = " + DatabaseUtils.sqlEscapeString(mimetype.trim()) + "  ");
                    }
                }
                String mimetypeWhere = mimetypeConditions.toString();
                // A group-by other than _id is added to the inner select so the outer group by can
                // use it; for groupBy "data1" the inner select is "_id, data1".
                String groupColumn = (!"_id".equals(groupBy) && !TextUtils.isEmpty(groupBy)) ? ", " + groupBy : "";
                // Inside the subquery, rows are ordered by mimetype id descending, super-primary
                // first, then _id, before the optional group by.
                String idFilter = " _id IN (select _id from (select " + ("_id" + groupColumn) + " from " + viewName + " where (0 " + mimetypeWhere + ")" + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : "") + " order by mimetype_id desc,is_super_primary desc,_id asc)";
                if (!TextUtils.isEmpty(groupBy)) {
                    idFilter = idFilter + " group by " + groupBy;
                }
                // The selection and group-by now sit inside this subquery, so the method returns
                // true and the caller drops them. The trailing AND leaves the clause open for the
                // next appended condition.
                qb.appendWhere((idFilter + ")") + " AND ");
                selectionEmbedded = true;
            }
            this.provider.appendContactPresenceJoin(sb, projection, "contact_id");
            this.provider.appendContactStatusUpdateJoin(sb, projection, "status_update_id");
            this.provider.appendDataPresenceJoin(sb, projection, "data._id");
            this.provider.appendDataStatusUpdateJoin(sb, projection, "data._id");
            // Distinct is used when requested, or when the projection holds none of the columns
            // that prohibit it.
            boolean useDistinct = distinct || !ContactsDatabaseHelper.isInProjection(projection, ContactsProvider2.distinctDataProhibitingColumns);
            // useSecUsageStats chooses between appendSecDataUsageJoin and the provider's usage
            // join, along with the matching family of projection maps. Within each family, the SIP
            // lookup and distinct flags pick one of four maps. A null usageType becomes -1.
            if (useSecUsageStats) {
                appendSecDataUsageJoin(sb, usageType != null ? usageType.intValue() : -1, "data._id");
                projectionMap = addSipLookupColumns ? useDistinct ? ContactsProvider2.distinctSecDataUsageSipLookupProjectionMap : ContactsProvider2.secDataUsageSipLookupProjectionMap : useDistinct ? ContactsProvider2.distinctSecDataUsageProjectionMap : ContactsProvider2.secDataUsageProjectionMap;
            } else {
                this.provider.appendDataUsageStatJoin(sb, usageType != null ? usageType.intValue() : -1, "data._id");
                projectionMap = addSipLookupColumns ? useDistinct ? ContactsProvider2.distinctDataSipLookupProjectionMap : ContactsProvider2.dataSipLookupProjectionMap : useDistinct ? ContactsProvider2.distinctDataProjectionMap : ContactsProvider2.dataProjectionMap;
            }
            qb.setTables(sb.toString());
            qb.setDistinct(useDistinct);
            // Account conditions taken from URI parameters are added after the tables are set.
            this.provider.appendAccountFromParameter(qb, uri);
        }
        // Every query parameter is exposed as an extra projection column
        for (String name : uri.getQueryParameterNames()) {
            // These two parameters shape the query itself and are not turned into columns.
            if (name.compareTo("groupby") == 0 || name.compareTo("2linedisplay_mimetypes") == 0) {
                continue;
            }
            // A parameter with an empty value becomes a column. months extracts the month from
            // data1 after turning slashes into dashes and replacing a leading "--" with "0000-",
            // so "--03-15" becomes "0000-03-15" and gives 03. countlist counts distinct contacts.
            // Any other name is mapped as itself.
            if (uri.getQueryParameter(name) == null || uri.getQueryParameter(name).length() == 0) {
                if (name.compareTo("months") == 0) {
                    projectionMap = ProjectionMap.builder().addAll(projectionMap).add(name, "strftime('%m', replace(replace(data1,\"/\",\"-\"),\"--\",\"0000-\"))").build();
                } else if (name.compareTo("countlist") == 0) {
                    projectionMap = ProjectionMap.builder().addAll(projectionMap).add(name, "COUNT(distinct contact_id)").build();
                } else {
                    projectionMap = ProjectionMap.builder().addAll(projectionMap).add(name).build();
                }
            } else {
                // A parameter with a value becomes a constant column holding the escaped value, so
                // ?type=2 yields a column named type whose value is the string 2.
                projectionMap = ProjectionMap.builder().addAll(projectionMap).add(name, DatabaseUtils.sqlEscapeString(uri.getQueryParameter(name))).build();
            }
        }
        qb.setProjectionMap(projectionMap);
        return selectionEmbedded;
    }
}
