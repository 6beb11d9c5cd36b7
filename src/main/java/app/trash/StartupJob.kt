package app.trash

import kotlinx.coroutines.delay

object StartupJob {
    suspend fun waitOneSecond() {
        delay(1000L)
    }

    suspend fun collectTrashState() {
        // Passes each state to TrashStateNotifier until the flow ends or collection is cancelled.
        TrashStateFlow.trashState.collect(TrashStateNotifier)
    }
}
