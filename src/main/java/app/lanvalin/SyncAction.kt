package app.lanvalin

import com.android.providers.contacts.util.RepeatableTaskScheduler
import app.contacts.maintenance.ContactsTaskManager
import app.trash.StartupJob
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

// Java launches this block; completion is null for a block not yet started.
class SyncAction(private val owner: EventLogContext, completion: Continuation<Unit>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Kind 1 pairs with the EventLogContext owner. The count task's scheduler
        // (contactsCountTask's second) supplies the contacts counts, or the cast throws before
        // collection starts.
        ContactsTaskManager(
            StartupJob(null, 1),
            ContactsTaskManager(
                (owner.contactsCountTask.second as RepeatableTaskScheduler<*>).flow,
                owner,
                17,
                false,
            ),
            15,
            false,
        ).collect(
            PeriodicEventLogTask(1, owner).let { SuspendAdapter(it, owner, 1) },
        )
    }
}
