package app.coroutine

import kotlin.coroutines.Continuation
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

// The block of a flow model, given its collector; completion is null for a block not yet started.
class PeriodicSyncJob(completion: Continuation<Unit>?) : suspend (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(collector: Any?): Unit = with(collector as FlowCollector<Unit>) {
        // The first emission also waits 45 s; emissions repeat until cancelled.
        delay(45000L)
        emit(Unit)
        while (true) {
            delay(45000L)
            emit(Unit)
        }
    }
}
