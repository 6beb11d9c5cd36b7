/*
 * Points the query builder at the sec_recovered_account table and drops the caller's selection,
 * args, grouping and having clauses. When the URI has more than two path segments, it also
 * restricts rows to the _id in the last segment.
 */
package com.android.providers.contacts.sec.queryhelper.query

import android.provider.BaseColumns._ID
import com.android.providers.contacts.sec.queryhelper.common.base.SecQueryLocalParams

internal object SecRecoveryAccountQueryBuilder {
    fun applyRecoveredAccountQuery(secQueryLocalParams: SecQueryLocalParams){
        val pathId = if (secQueryLocalParams.uri.pathSegments.size > 2) {
            secQueryLocalParams.uri.lastPathSegment
        } else {
            null
        }

        secQueryLocalParams.queryBuilder.tables = "sec_recovered_account"
        pathId?.let {
            secQueryLocalParams.queryBuilder.appendWhere(_ID + " = ")
            // The id is added as an escaped, quoted string literal rather than as a bound
            // argument.
            secQueryLocalParams.queryBuilder.appendWhereEscapeString(it)
        }
        secQueryLocalParams.selection = null
        secQueryLocalParams.selectionArgs = null
        secQueryLocalParams.groupBy = null
        secQueryLocalParams.having = null
    }
}
