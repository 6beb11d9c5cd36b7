/*
 * Query parameters that add a loggable flag, an optional database and a reassignable cursor to
 * SecQueryLocalParams. Limit and offset come before groupBy here but are passed on in the parent's
 * order, with sortOrder and having set to null.
 */
package com.android.providers.contacts.sec.queryhelper.common.base

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteQueryBuilder
import android.net.Uri

class SecLogQueryParams (
    qb: SQLiteQueryBuilder,
    uri: Uri,
    projection: Array<String?>?,
    selection: String?,
    selectionArgs: Array<String?>?,
    limit: String?,
    offset: String?,
    groupBy: String?,
    var loggable: Boolean,
    val database: SQLiteDatabase?,
    var cursor: Cursor? ): SecQueryLocalParams(qb, uri, projection, selection, selectionArgs, null, groupBy, null, limit, offset)
{
}
