package app.trash;

import coroutines.CoroutineHelpers;
import coroutines.DispatcherHolder;

import flow.Channel;
import flow.FlowFactory;

import holder.DatabaseHolder;

public abstract class TrashStateFlow {
    /**
     * Loading this class starts its collector on the IO dispatcher.
     */
    public static final Channel trashState = FlowFactory.create(1, 2, 2);

    static {
        CoroutineHelpers.launch(CoroutineHelpers.scopeOf(DispatcherHolder.IO), new TrashStateCollectBlock(null, 0));
    }

    public static final void launchTrashUpdate(final DatabaseHolder databaseHolder) {
        // Blocks the calling thread until the update block completes.
        CoroutineHelpers.runBlocking(new TrashUpdateBlock(databaseHolder, null));
    }
}
