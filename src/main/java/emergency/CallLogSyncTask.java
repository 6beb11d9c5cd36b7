package emergency;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * A worker that runs queued requests one at a time on its own handler thread, named after the
 * worker. Subclasses handle one request in performBackgroundTask. Requests run in the order they
 * were queued, each under lock, so a caller holding lock and calling runSync drains the queue on
 * its own thread instead.
 */
public abstract class CallLogSyncTask {
    public final String name;
    public final Object lock = new Object();
    public final ConcurrentLinkedQueue<Object> pending = new ConcurrentLinkedQueue<>();
    public HandlerThread thread;
    public Handler handler;

    public CallLogSyncTask(String name) {
        this.name = name;
    }

    /** Queues the request and wakes the worker thread, starting it on first use. */
    public final void enqueue(Object request) {
        pending.add(request);
        synchronized (this) {
            if (handler == null) {
                thread = new HandlerThread(name);
                thread.start();
                handler = new Handler(thread.getLooper());
            }
        }
        handler.post(() -> {
            synchronized (lock) {
                runSync();
            }
        });
    }

    /** Runs every queued request on the calling thread; the caller holds lock. */
    public final void runSync() {
        Object request;
        while ((request = pending.poll()) != null) {
            performBackgroundTask(request);
        }
    }

    public abstract void performBackgroundTask(Object request);
}
