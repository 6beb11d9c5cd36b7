/*
 * Deferred call that forwards its fields to recordDelete when invoked. eventLog and uri are
 * lateinit and must be set before invoking.
 */
package com.android.providers.contacts.sec.eventlog

import android.net.Uri

class RecordDeleteAction: () -> Unit {
    lateinit var eventLog: ContentProviderEventLog
    lateinit var uri: Uri
    var selection: String? = null
    var selectionArgs: Array<String>? = null

    private fun execute() {
        eventLog.recordDelete(uri, selection, selectionArgs)
    }

    override fun invoke() {
        execute()
    }
}
