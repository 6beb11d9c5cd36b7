/*
 * Bundles a delete call's URI, database, selection, arguments and skipNotify flag; only selection
 * can be reassigned.
 */
package com.android.providers.contacts.sec.queryhelper.common.base

import android.database.sqlite.SQLiteDatabase
import android.net.Uri

class SecDeleteParams(val uri: Uri, val db: SQLiteDatabase, var selection: String?, val selectionArgs: Array<String>?, val skipNotify: Boolean)
