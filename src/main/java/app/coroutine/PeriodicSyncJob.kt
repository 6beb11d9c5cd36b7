package app.coroutine

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<Unit>.PeriodicSyncJob() {
    // The first emission also waits 45 s; emissions repeat until cancelled.
    delay(45000L)
    emit(Unit)
    while (true) {
        delay(45000L)
        emit(Unit)
    }
}
