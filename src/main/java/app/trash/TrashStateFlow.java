package app.trash;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.SharedFlowKt;

public abstract class TrashStateFlow {
    /**
     * Loading this class starts its collector on the IO dispatcher. When the buffer is full the
     * oldest value goes, so the last state sent is always reported.
     */
    public static final MutableSharedFlow trashState = SharedFlowKt.MutableSharedFlow(1, 2, BufferOverflow.DROP_OLDEST);

    static {
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new StartupJob(null, 0));
    }

    public static final void launchTrashUpdate(final Function0 databaseHolder) {
        // Blocks the calling thread until the update block completes.
        try {
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, new TrashIndexCheck(databaseHolder, null));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
