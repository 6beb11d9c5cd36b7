/*
 * Deferred call that forwards its fields to recordInsert when invoked. eventLog and uri are
 * lateinit and must be set first.
 */
package com.android.providers.contacts.sec.eventlog

import android.content.ContentValues
import android.net.Uri

class RecordInsertAction: () -> Unit {
    lateinit var eventLog: ContentProviderEventLog
    lateinit var uri: Uri
    var values: ContentValues? = null

    private fun execute() {
        eventLog.recordInsert(uri, values)
    }

    override fun invoke() {
        execute()
    }
}
