/*
 * Keeps a chain of fixed-size LockFreeTaskQueueCore ring buffers behind one current pointer,
 * starting at capacity 8. When the current core reports full or frozen on add, or frozen on
 * remove, the caller moves _cur to the larger core returned by allocateNext with a compare-and-set
 * and retries. Threads racing on that swap all reach the same next core, because allocateNext
 * publishes only one.
 */
package app.coroutines;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public class LockFreeTaskQueue {
    public static final AtomicReferenceFieldUpdater UPDATER = AtomicReferenceFieldUpdater.newUpdater(LockFreeTaskQueue.class, Object.class, "_cur");
    private volatile Object _cur;

    public LockFreeTaskQueue() {
        this._cur = new LockFreeTaskQueueCore(8, false);
    }

    public final boolean addLast(Runnable runnable) {
        while (true) {
            AtomicReferenceFieldUpdater atomicReferenceFieldUpdater = UPDATER;
            LockFreeTaskQueueCore lockFreeTaskQueueCore = (LockFreeTaskQueueCore) atomicReferenceFieldUpdater.get(this);
            int iAddLast = lockFreeTaskQueueCore.addLast(runnable);
            if (iAddLast == 0) {
                return true;
            }
            if (iAddLast != 1) {
                if (iAddLast == 2) {
                    // Code 2 means the core was closed, so the task is rejected.
                    return false;
                }
            } else {
                // This compare-and-set fails if another thread already moved _cur, and the loop
                // then retries on whichever core is current.
                atomicReferenceFieldUpdater.compareAndSet(this, lockFreeTaskQueueCore, lockFreeTaskQueueCore.allocateNext());
            }
        }
    }

    public final int size() {
        LockFreeTaskQueueCore lockFreeTaskQueueCore = (LockFreeTaskQueueCore) UPDATER.get(this);
        lockFreeTaskQueueCore.getClass();
        long j = LockFreeTaskQueueCore.STATE_UPDATER.get(lockFreeTaskQueueCore);
        // Tail sits in bits 30 to 59 and head in bits 0 to 29, and the difference is masked to 30
        // bits so wraparound still gives a count. For example, head 1073741822 and tail 2 give (2
        // - 1073741822) & 1073741823 = 4.
        int i = (int) ((1152921503533105152L & j) >> 30);
        int i2 = (int) (1073741823 & j);
        return (i - i2) & 1073741823;
    }

    public final Object removeFirstOrNull() {
        while (true) {
            AtomicReferenceFieldUpdater atomicReferenceFieldUpdater = UPDATER;
            LockFreeTaskQueueCore lockFreeTaskQueueCore = (LockFreeTaskQueueCore) atomicReferenceFieldUpdater.get(this);
            Object objRemoveFirst = lockFreeTaskQueueCore.removeFirst();
            if (objRemoveFirst != LockFreeTaskQueueCore.REMOVE_FROZEN_SENTINEL) {
                return objRemoveFirst;
            }
            atomicReferenceFieldUpdater.compareAndSet(this, lockFreeTaskQueueCore, lockFreeTaskQueueCore.allocateNext());
        }
    }
}
