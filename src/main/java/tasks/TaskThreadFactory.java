package tasks;

import java.util.concurrent.ThreadFactory;

/** Makes the thread of SoftphoneHandler's single-thread task executor. */
public final class TaskThreadFactory implements ThreadFactory {
    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, "SoftphoneHandler-task");
    }
}
