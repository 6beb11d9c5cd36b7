/*
 * Caps how many tasks run at once on an underlying scheduler dispatcher. dispatch always queues
 * the task first. If fewer than parallelism slots are taken, it reserves one under the lock and
 * sends a WorkerTask to the scheduler. nextTask hands out queued work and gives the slot back once
 * the queue is empty. Delay requests go to the scheduler when it supports delays, and otherwise to
 * DefaultDelay.
 */
package app.coroutines;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import app.context.CoroutineContext;

import dispatch.CancellableContinuation;
import dispatch.DefaultDelay;
import dispatch.DelaySupport;
import dispatch.Dispatcher;
import dispatch.WorkerTask;

import scheduler.SchedulerDispatcher;

public final class LimitedDispatcher extends Dispatcher implements DelaySupport {
    public static final AtomicIntegerFieldUpdater UPDATER = AtomicIntegerFieldUpdater.newUpdater(LimitedDispatcher.class, "runningWorkers");
    /**
     * Number of worker slots taken. It is raised only under the lock, in dispatch and nextTask,
     * and lowered only in nextTask.
     */
    private volatile int runningWorkers;
    public final SchedulerDispatcher dispatcher;
    public final DelaySupport delegate;
    public final int parallelism;
    public final LockFreeTaskQueue queue;
    public final Object lock = new Object();

    public LimitedDispatcher(SchedulerDispatcher schedulerDispatcher, int i) {
        this.dispatcher = schedulerDispatcher;
        this.parallelism = i;
        DelaySupport delaySupport = (Object) schedulerDispatcher instanceof DelaySupport ? (DelaySupport) (Object) schedulerDispatcher : null;
        this.delegate = delaySupport == null ? DefaultDelay.INSTANCE : delaySupport;
        this.queue = new LockFreeTaskQueue();
    }

    @Override // dispatch.DelaySupport
    public final void scheduleResumeAfterDelay(long j, CancellableContinuation cancellableContinuation) {
        this.delegate.scheduleResumeAfterDelay(j, cancellableContinuation);
    }

    @Override // dispatch.Dispatcher
    public final void dispatch(CoroutineContext coroutineContext, Runnable runnable) {
        this.queue.addLast(runnable);
        AtomicIntegerFieldUpdater atomicIntegerFieldUpdater = UPDATER;
        // Unlocked fast check: at the cap, the task simply stays in the queue.
        if (atomicIntegerFieldUpdater.get(this) >= this.parallelism) {
            return;
        }
        synchronized (this.lock) {
            // The check is repeated under the lock so that two racing calls cannot both take the
            // last slot. For example, with parallelism 2 and one slot taken, only the first caller
            // increments the count to 2.
            if (atomicIntegerFieldUpdater.get(this) >= this.parallelism) {
                return;
            }
            atomicIntegerFieldUpdater.incrementAndGet(this);
        }
        // nextTask can return null if the queue was drained in the meantime, and in that case it
        // has already released the slot just reserved.
        Runnable runnableNextTask = nextTask();
        if (runnableNextTask == null) {
            return;
        }
        WorkerTask workerTask = new WorkerTask(this, runnableNextTask, 2);
        this.dispatcher.dispatch(this, workerTask);
    }

    public final Runnable nextTask() {
        while (true) {
            Runnable runnableRemoveFirstOrNull = (Runnable) this.queue.removeFirstOrNull();
            if (runnableRemoveFirstOrNull != null) {
                return runnableRemoveFirstOrNull;
            }
            synchronized (this.lock) {
                AtomicIntegerFieldUpdater atomicIntegerFieldUpdater = UPDATER;
                // The slot is released before size is checked, under the same lock dispatch uses.
                // A task added just before this check is seen here and the slot is reclaimed. A
                // task added after it finds a free slot in dispatch.
                atomicIntegerFieldUpdater.decrementAndGet(this);
                if (this.queue.size() == 0) {
                    return null;
                }
                atomicIntegerFieldUpdater.incrementAndGet(this);
            }
        }
    }
}
