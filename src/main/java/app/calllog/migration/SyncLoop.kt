/*
 * Emits the source's value once, then re-emits it after each delay for as long as the job stays
 * active, delayMillis stays positive and enabled isn't false.
 */
package app.calllog.migration

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

suspend fun CoroutineScope.SyncLoop(ticker: EmergencyContact) {
    if (coroutineContext[Job]?.isActive == false) {
        return
    } else {
        ticker.channel.emit(ticker.source.get())
        while (true) {
            // Clearing the replay cache first means a subscriber arriving during the delay gets no
            // earlier value.
            ticker.channel.resetReplayCache()
            if (ticker.delayMillis <= 0L) return
            if (ticker.enabled == false) return
            delay(ticker.delayMillis)
            if (coroutineContext[Job]?.isActive == false) {
                return
            } else {
                ticker.channel.emit(ticker.source.get())
            }
        }
    }
}
