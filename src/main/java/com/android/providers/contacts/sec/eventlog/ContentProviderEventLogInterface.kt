/*
 * Contract for per-thread operation logging. A record method opens an entry, putContextValue adds
 * fields to the newest open entry, and endSection closes it with the result or throwable.
 * recordFileLog writes a standalone message, and on/off switching comes from SwitchInterface.
 */
package com.android.providers.contacts.sec.eventlog

import android.content.ContentValues
import android.net.Uri
import com.android.providers.contacts.sec.eventlog.logger.SwitchInterface

interface ContentProviderEventLogInterface : SwitchInterface {
    fun beginSection()
    fun endSection(result: Any?, thr: Throwable?)

    fun recordFileLog(tag: String?, msg: String?)

    fun recordQuery(
        uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?
    )

    fun recordUpdate(
        uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?
    )

    fun recordInsert(uri: Uri, values: ContentValues?)

    fun recordDelete(uri: Uri, selection: String?, selectionArgs: Array<String>?)

    fun recordOpenAssetFile(uri: Uri, mode: String)

    fun putContextValue(key: String, value: Any?)
}
