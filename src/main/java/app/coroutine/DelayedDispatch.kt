package app.coroutine

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow

// Java starts this block with runBlocking; completion is null for a block not yet started.
class DelayedDispatch(private val delayMs: Long, completion: Continuation<Unit>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // This flow emits nothing, so collecting it only waits delayMs.
        flow<Unit> {
            DelayJob(delayMs)
        }.collect()
    }
}
