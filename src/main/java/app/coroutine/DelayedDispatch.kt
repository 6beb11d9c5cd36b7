package app.coroutine

import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow

suspend fun DelayedDispatch(delayMs: Long) {
    // This flow emits nothing, so collecting it only waits delayMs.
    flow<Unit> {
        DelayJob(delayMs)
    }.collect()
}
