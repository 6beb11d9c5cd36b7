package com.android.providers.contacts.sec.queryhelper.common.base

import android.database.sqlite.SQLiteQueryBuilder
import android.net.Uri

open class SecQueryLocalParams(
    val qb: SQLiteQueryBuilder,
    val uri: Uri,
    val projection: Array<String?>?,
    var selection: String?,
    var selectionArgs: Array<String?>?,
    var sortOrder: String?,
    var groupBy: String?,
    var having: String?,
    var limit: String?,
    var offset: String?
) {
    /**
     * Every instance starts enabled. All fields except qb, uri and projection can be reassigned.
     */
    var enabled = true
}
