package com.android.providers.contacts.util.sec

import kotlinx.coroutines.CoroutineScope
import app.contacts.maintenance.ContactsTaskManager
import app.calllog.migration.ThreadPool

class EventFlushContinuation(
    val contacts: ContactsTaskManager
) : suspend (CoroutineScope) -> Unit {

    /**
     * contacts.state must be a ThreadPool; collecting suspends until its flow completes.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        (contacts.state as ThreadPool).flow().collect(ContactsSizeCallback)
    }
}
