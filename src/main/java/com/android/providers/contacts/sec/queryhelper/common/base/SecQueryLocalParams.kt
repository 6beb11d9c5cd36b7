package com.android.providers.contacts.sec.queryhelper.common.base

import android.database.sqlite.SQLiteQueryBuilder
import android.net.Uri

open class SecQueryLocalParams(
    @JvmField val qb: SQLiteQueryBuilder,
    @JvmField val uri: Uri,
    @JvmField val projection: Array<String?>?,
    @JvmField var selection: String?,
    @JvmField var selectionArgs: Array<String?>?,
    @JvmField var sortOrder: String?,
    @JvmField var groupBy: String?,
    @JvmField var having: String?,
    @JvmField var limit: String?,
    @JvmField var offset: String?
) {
    /**
     * Every instance starts enabled (handled): a query builder that does not serve the URI clears
     * it. All fields except qb, uri and projection can be reassigned.
     */
    @JvmField var handled = true
    var enabled: Boolean
        get() = handled
        set(value) { handled = value }

    /** qb under the name B's query helpers use. */
    @JvmField val queryBuilder: SQLiteQueryBuilder = qb

    /** The ORDER BY term for a localized name order, when a query builder sets one. */
    @JvmField var localizedOrder: String? = null

    /** The expression counted per index letter for the address-book index extras. */
    @JvmField var indexCountExpression: String? = null

    fun getUri(): Uri = uri
    fun getQueryBuilder(): SQLiteQueryBuilder = qb
    fun getProjection(): Array<String?>? = projection
    fun getSelection(): String? = selection
    fun getSelectionArgs(): Array<String?>? = selectionArgs
    fun setSelectionArgs(args: Array<String?>?) { selectionArgs = args }
    fun getSortOrder(): String? = sortOrder
}
