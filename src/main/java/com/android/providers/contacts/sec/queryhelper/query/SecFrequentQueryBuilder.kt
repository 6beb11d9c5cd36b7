package com.android.providers.contacts.sec.queryhelper.query

import android.text.TextUtils

import com.android.common.content.ProjectionMap
import com.android.providers.contacts.sec.queryhelper.common.ContactsProvider2Interface
import com.android.providers.contacts.sec.queryhelper.common.base.SecQueryLocalParams

/**
 * SecFrequentQueryBuilder sets up the query builder for the frequent case.
 */
object SecFrequentQueryBuilder {
    val frequentProjection = ProjectionMap.builder()
            .add("_id", "view_data.contact_id")
            .add("display_name")
            .add("photo_uri")
            .add("data15")
            .add("lookup")
            .add("mimetype", "view_data.mimetype")
            .add("data1")
            .add("is_private")
            .add("last_time_used")
            .build()

    /**
     * applyProjection is for setting projection of query builder.
     * @param {SecQueryLocalParams} params
     */
    fun applyProjection(params: SecQueryLocalParams) {
        params.queryBuilder.setProjectionMap(frequentProjection)
    }

    /**
     * applySortOrder sets the sort order, keeping any existing one after it.
     * @param {SecQueryLocalParams} params
     */
    fun applySortOrder(params: SecQueryLocalParams) {
        val existingSortOrder = params.sortOrder
        var sortByDataUsage: Boolean
        val parameter = params.uri.getQueryParameter("SORT_BY_DATA_USAGE")
        sortByDataUsage = !TextUtils.isEmpty(parameter)
        val order: String
        if (TextUtils.isEmpty(existingSortOrder)) {
            if (sortByDataUsage) {
                order = "usage_point DESC"
            } else {
                order = "x_last_time_used DESC, display_name COLLATE LOCALIZED ASC"
            }
        } else {
            if (sortByDataUsage) {
                order = ("usage_point DESC, "
                        + existingSortOrder)
            } else {
                order = ("x_last_time_used DESC, display_name COLLATE LOCALIZED ASC, "
                        + existingSortOrder)
            }
        }
        params.sortOrder = order
    }

    /**
     * applyFrequentQuery sets up tables, projection, distinct and sort order for the frequent uri.
     * @param {SecQueryLocalParams} params
     * @param {ContactsProvider2Interface} cp2
     */
    @JvmStatic
    fun applyFrequentQuery(params: SecQueryLocalParams, cp2: ContactsProvider2Interface) {
        applyTables(params, cp2)
        applyProjection(params)
        applyDistinct(params)
        applySortOrder(params)
    }

    /**
     * applyDistinct is for setting distinct of query builder.
     * @param {SecQueryLocalParams} params
     */
    private fun applyDistinct(params: SecQueryLocalParams) {
        params.queryBuilder.setDistinct(true)
    }

    /**
     * applyTables is for setting table of query builder.
     * @param {SecQueryLocalParams} params
     * @param {ContactsProvider2Interface} cp2
     */
    private fun applyTables(params: SecQueryLocalParams, cp2: ContactsProvider2Interface) {
        val authority = cp2.authority

        params.queryBuilder.tables = (
                "\n                (SELECT *\n                FROM\n                    (SELECT *\n                        FROM view_sec_data_usage_stat\n                        ORDER BY x_last_time_used)\n                GROUP BY contact_id) AS sec_data_usage_stat\n                INNER JOIN\n                    (SELECT view2.data15 , view1.*\n                        FROM "
                        + authority
                        + " AS view1\n                        LEFT OUTER JOIN\n                            (SELECT contact_id, data15\n                                FROM "
                        + authority
                        + " AS view2\n                                WHERE mimetype = 'vnd.android.cursor.item/photo') AS view2\n                        ON (view1.contact_id = view2.contact_id)) as view_data\n                ON (sec_data_usage_stat.data_id\n                    = view_data._id)\n                "
                )
    }
}
