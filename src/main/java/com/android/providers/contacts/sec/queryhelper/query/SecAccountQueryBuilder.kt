package com.android.providers.contacts.sec.queryhelper.query

import com.android.common.content.ProjectionMap
import com.android.providers.contacts.sec.queryhelper.common.base.SecQueryLocalParams

/**
 * SecAccountQueryBuilder sets up the query builder for the accounts table.
 */
object SecAccountQueryBuilder {

    val accountProjection = ProjectionMap.builder()
            .add("_id").add("account_name")
            .add("account_type").add("data_set")
            .add("sec_supports_uploading").build()

    /**
     * applyAccountQuery sets the accounts table and its projection.
     * @param {SecQueryLocalParams} params
     */
    fun applyAccountQuery(params: SecQueryLocalParams) {
        val qb = params.queryBuilder

        qb.tables = "accounts"
        qb.setProjectionMap(accountProjection)
    }
}
