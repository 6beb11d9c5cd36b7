/*
 * Deferred call forwarding to recordOpenAssetFile when invoked. All three fields are lateinit and
 * must be set first.
 */
package com.android.providers.contacts.sec.eventlog

import android.net.Uri

class RecordOpenAssetFileAction: () -> Unit {
    lateinit var eventLog: ContentProviderEventLog
    lateinit var uri: Uri
    lateinit var mode: String

    private fun execute() {
        eventLog.recordOpenAssetFile(uri, mode)
    }

    override fun invoke() {
        execute()
    }
}
