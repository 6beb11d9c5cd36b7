package app.lanvalin

import app.coroutine.PeriodicSyncJob
import emergency.BlockFlow
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

// Java launches this block; completion is null for a block not yet started.
class CollectAction(private val owner: EventLogger, completion: Continuation<Unit>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Kind 0 matches the EventLogger owner; another kind makes SuspendAdapter's owner cast
        // fail.
        BlockFlow(PeriodicSyncJob(null)).collect(
            PeriodicEventLogTask(0, owner).let { SuspendAdapter(it, owner, 0) },
        )
    }
}
