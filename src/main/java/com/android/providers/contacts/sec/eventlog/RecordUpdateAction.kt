/*
 * Deferred call that passes its uri, values, selection and arguments to recordUpdate when invoked.
 * eventLog and uri are lateinit and must be set before invoking.
 */
package com.android.providers.contacts.sec.eventlog

import android.content.ContentValues
import android.net.Uri

class RecordUpdateAction: () -> Unit {
    lateinit var eventLog: ContentProviderEventLog
    lateinit var uri: Uri
    var values: ContentValues? = null
    var selection: String? = null
    var selectionArgs: Array<String>? = null

    private fun execute() {
        eventLog.recordUpdate(uri, values, selection, selectionArgs)
    }

    override fun invoke() {
        execute()
    }
}
