/*
 * Adapts a ContactsTaskManager into a suspend function on a coroutine scope. Invoking it collects
 * the scheduler flow held in the manager's second slot into ContactsSizeCallback.INSTANCE. The
 * scope argument is not used.
 */
package com.android.providers.contacts.util.sec

import kotlinx.coroutines.CoroutineScope
import app.contacts.maintenance.ContactsTaskManager
import com.android.providers.contacts.util.RepeatableTaskScheduler
import kotlinx.coroutines.flow.FlowCollector

class EventFlushContinuation(
    val contacts: ContactsTaskManager
) : suspend (CoroutineScope) -> Unit {

    /**
     * contacts.second must be the count task's RepeatableTaskScheduler; collecting suspends until its flow completes.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        @Suppress("UNCHECKED_CAST")
        (contacts.second as RepeatableTaskScheduler<Any?>).flow.collect(ContactsSizeCallback.INSTANCE as FlowCollector<Any?>)
    }
}
