/*
 * Extends the insert parameters with a nullable, reassignable logUri; the other four values pass
 * straight to SecInsertParams, which keeps them.
 */
package com.android.providers.contacts.sec.queryhelper.common.base

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.net.Uri

class SecLogInsertParams (
    uri: Uri,
    contentValues: ContentValues,
    db: SQLiteDatabase,
    notify: Boolean,
    var logUri: Uri?): SecInsertParams(uri, contentValues, db, notify) {}
