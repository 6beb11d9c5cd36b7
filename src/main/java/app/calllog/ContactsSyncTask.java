package app.calllog;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * A worker that runs numbered tasks one at a time on its own handler thread, named after the
 * worker. Subclasses run one task in runTask. Tasks run in the order they were scheduled, under
 * lock; a caller holding lock may call runSync to drain the queue on its own thread.
 */
public abstract class ContactsSyncTask {
    public final String name;
    public final Object lock = new Object();
    public final ConcurrentLinkedQueue<Object[]> pending = new ConcurrentLinkedQueue<>();
    public HandlerThread thread;
    public Handler handler;

    public ContactsSyncTask(String name) {
        this.name = name;
    }

    /** Queues task taskId with its argument and wakes the worker thread, starting it on first use. */
    public final void scheduleTask(int taskId, Object argument) {
        pending.add(new Object[]{taskId, argument});
        synchronized (this) {
            if (handler == null) {
                thread = new HandlerThread(name);
                thread.start();
                handler = new Handler(thread.getLooper());
            }
        }
        handler.post(new ContactsTaskRunnable(2, this));
    }

    /** Runs the queued tasks on the calling thread (only the first when onlyOne); the caller holds lock. */
    public final void runSync(boolean onlyOne) {
        Object[] task;
        while ((task = pending.poll()) != null) {
            runTask((Integer) task[0], task[1]);
            if (onlyOne) {
                return;
            }
        }
    }

    public abstract void runTask(int taskId, Object argument);
}
