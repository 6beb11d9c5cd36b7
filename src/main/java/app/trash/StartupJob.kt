package app.trash

import kotlin.coroutines.Continuation
import kotlinx.coroutines.delay

// A suspend block: kind 0 collects the trash state, any other kind waits one second. Completion is
// null for a block not yet started.
class StartupJob(completion: Continuation<Unit>?, private val kind: Int) : suspend (Any?) -> Unit {
    override suspend fun invoke(scope: Any?) = execute(scope)

    suspend fun execute(collector: Any?) = if (kind == 0) collectTrashState() else waitOneSecond()

    suspend fun waitOneSecond() {
        delay(1000L)
    }

    suspend fun collectTrashState() {
        // Passes each state to TrashStateNotifier until the flow ends or collection is cancelled.
        TrashStateFlow.trashState.collect(TrashStateNotifier.INSTANCE)
    }
}
