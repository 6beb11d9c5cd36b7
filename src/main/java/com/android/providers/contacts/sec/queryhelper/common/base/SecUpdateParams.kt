/*
 * Holds an update's database, URI and values, plus a selection that can be reassigned.
 */
package com.android.providers.contacts.sec.queryhelper.common.base

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.net.Uri

class SecUpdateParams (
    val db: SQLiteDatabase,
    val uri: Uri,
    val contentValues: ContentValues,
    var selection: String?
){
}
