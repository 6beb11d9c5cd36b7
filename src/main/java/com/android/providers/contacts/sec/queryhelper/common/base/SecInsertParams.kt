/*
 * Open holder for an insert's URI, values, database and notify flag; uri is open, so subclasses
 * may override it.
 */
package com.android.providers.contacts.sec.queryhelper.common.base

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.net.Uri

open class SecInsertParams(
    open val uri: Uri,
    val contentValues: ContentValues,
    val db: SQLiteDatabase,
    val notify: Boolean
)
