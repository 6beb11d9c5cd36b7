/*
 * Deferred call that passes its uri, projection, selection, arguments and sort order to
 * recordQuery when invoked. eventLog and uri are lateinit and must be set before invoking.
 */
package com.android.providers.contacts.sec.eventlog

import android.net.Uri

class RecordQueryAction: () -> Unit {
    lateinit var eventLog: ContentProviderEventLog
    lateinit var uri: Uri
    var projection: Array<String>? = null
    var selection: String? = null
    var selectionArgs: Array<String>? = null
    var sortOrder: String? = null

    private fun execute() {
        eventLog.recordQuery(uri, projection, selection, selectionArgs, sortOrder)
    }

    override fun invoke() {
        execute()
    }
}
