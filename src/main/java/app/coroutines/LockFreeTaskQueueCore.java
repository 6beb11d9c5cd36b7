/*
 * One ring buffer of a growable queue for concurrent producers, with head, tail and two flags
 * packed into a single long that is updated by compare-and-set. Head is bits 0 to 29, tail is bits
 * 30 to 59, bit 60 marks the core frozen and bit 61 marks it closed. A producer reserves a slot by
 * advancing tail and then stores into it, and a consumer advances head and then clears the slot.
 * Once a core is frozen, allocateNext copies its live entries into a core of twice the capacity.
 * Slots reserved but not yet written are filled with Placeholder marks, which the late producer
 * then fills in the new core.
 */
package app.coroutines;

import java.util.concurrent.atomic.AtomicLongFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import app.errors.TypedError;

public final class LockFreeTaskQueueCore {
    public static final AtomicReferenceFieldUpdater NEXT_UPDATER = AtomicReferenceFieldUpdater.newUpdater(LockFreeTaskQueueCore.class, Object.class, "_next");
    public static final AtomicLongFieldUpdater STATE_UPDATER = AtomicLongFieldUpdater.newUpdater(LockFreeTaskQueueCore.class, "_state");
    /**
     * Returned by removeFirst when this core is frozen, which tells LockFreeTaskQueue to move on
     * to the next core.
     */
    public static final TypedError REMOVE_FROZEN_SENTINEL = new TypedError("REMOVE_FROZEN", 3);
    public final int capacity;
    private volatile Object _next;
    private volatile long _state;
    /**
     * Because capacity is a power of two, index & mask maps the 30-bit head and tail counters onto
     * array slots.
     */
    public final int mask;
    public final boolean singleConsumer;
    public final AtomicReferenceArray array;

    public LockFreeTaskQueueCore(int i, boolean z) {
        this.capacity = i;
        this.singleConsumer = z;
        this.mask = i - 1;
        this.array = new AtomicReferenceArray(i);
        // The mask must fit in 30 bits and capacity must be a power of two. For example, capacity
        // 8 gives mask 7 and 8 & 7 == 0, while capacity 12 fails because 12 & 11 == 8.
        if (this.mask > 1073741823) {
            throw new IllegalStateException("Check failed.");
        }
        if ((i & this.mask) != 0) {
            throw new IllegalStateException("Check failed.");
        }
    }

    /* Returns 0 when added, 1 when the queue is full or frozen, 2 when closed. */
    public final int addLast(Runnable runnable) {
        LockFreeTaskQueueCore lockFreeTaskQueueCore = this;
        while (true) {
            AtomicLongFieldUpdater atomicLongFieldUpdater = STATE_UPDATER;
            long j = atomicLongFieldUpdater.get(this);
            int i = 1;
            // Either flag rejects the add: closed gives 2, and frozen alone gives 1 so that the
            // wrapper moves to the next core.
            if ((0x3000000000000000L & j) != 0) {
                return (0x2000000000000000L & j) != 0 ? 2 : i;
            }
            int head = (int) (0x3FFFFFFFL & j);
            int tail = (int) ((1152921503533105152L & j) >> 30);
            int mask = this.mask;
            // The ring counts as full when tail + 2 meets head modulo capacity, so it holds at
            // most capacity minus 2 entries. For example, with capacity 8, head 3 and tail 1
            // already hold 6 entries.
            if (((tail + 2) & mask) == (head & mask)) {
                return 1;
            }
            AtomicReferenceArray atomicReferenceArray = this.array;
            // The tail slot can still hold an entry whose consumer has advanced head but not yet
            // cleared the slot. Cores of 1024 or more retry while at most half full, and smaller
            // cores report full so the queue grows.
            if (!this.singleConsumer && atomicReferenceArray.get(tail & mask) != null) {
                int i3 = this.capacity;
                if (i3 >= 1024 && ((tail - head) & 1073741823) <= (i3 >> 1)) {
                    continue;
                }
                return 1;
            }
            // Reserves the slot by advancing tail. The mask 0xF00000003FFFFFFF clears only the
            // tail field, so head and both flags are kept.
            if (atomicLongFieldUpdater.compareAndSet(this, j, (0xF00000003FFFFFFFL & j) | (((long) ((tail + 1) & 1073741823)) << 30))) {
                // The entry is written after the reservation, so a consumer can briefly see null
                // in this slot.
                atomicReferenceArray.set(tail & mask, runnable);
                // If the core froze between the reservation and the store, the copy may hold a
                // Placeholder for this tail. The loop follows each next core and swaps a matching
                // Placeholder for the task, and it stops at the first core whose slot holds
                // anything else.
                while ((atomicLongFieldUpdater.get(lockFreeTaskQueueCore) & 0x1000000000000000L) != 0) {
                    lockFreeTaskQueueCore = lockFreeTaskQueueCore.allocateNext();
                    AtomicReferenceArray atomicReferenceArray2 = lockFreeTaskQueueCore.array;
                    int i4 = lockFreeTaskQueueCore.mask & tail;
                    Object obj = atomicReferenceArray2.get(i4);
                    if (obj instanceof Placeholder && ((Placeholder) obj).index == tail) {
                        atomicReferenceArray2.set(i4, runnable);
                    } else {
                        lockFreeTaskQueueCore = null;
                    }
                    if (lockFreeTaskQueueCore == null) {
                        break;
                    }
                }
                return 0;
            }
        }
    }

    /**
     * Sets the closed bit unless the core is frozen. Returns true if the core is closed
     * afterwards, and false if a freeze got there first.
     */
    public final boolean close() {
        AtomicLongFieldUpdater atomicLongFieldUpdater;
        long j;
        do {
            atomicLongFieldUpdater = STATE_UPDATER;
            j = atomicLongFieldUpdater.get(this);
            if ((j & 0x2000000000000000L) != 0) {
                return true;
            }
            if ((j & 0x1000000000000000L) != 0) {
                return false;
            }
        } while (!atomicLongFieldUpdater.compareAndSet(this, j, 0x2000000000000000L | j));
        return true;
    }

    /**
     * Freezes this core if needed and returns the shared next core. Concurrent callers may each
     * build a copy, but only the first compare-and-set into _next succeeds, and every caller
     * returns that one.
     */
    public final LockFreeTaskQueueCore allocateNext() {
        while (true) {
            AtomicLongFieldUpdater atomicLongFieldUpdater = STATE_UPDATER;
            long j = atomicLongFieldUpdater.get(this);
            if ((j & 0x1000000000000000L) == 0) {
                long j2 = j | 0x1000000000000000L;
                if (!atomicLongFieldUpdater.compareAndSet(this, j, j2)) {
                    continue;
                }
                j = j2;
            }
            while (true) {
                AtomicReferenceFieldUpdater atomicReferenceFieldUpdater = NEXT_UPDATER;
                LockFreeTaskQueueCore lockFreeTaskQueueCore = (LockFreeTaskQueueCore) atomicReferenceFieldUpdater.get(this);
                if (lockFreeTaskQueueCore != null) {
                    return lockFreeTaskQueueCore;
                }
                // The copy has double capacity and the same counters, with the frozen bit cleared,
                // so indexes carry over unchanged. For example, head 5 and tail 9 at capacity 8
                // copy counters 5 to 8 into slots 5 to 8 of the 16-slot core.
                LockFreeTaskQueueCore lockFreeTaskQueueCore2 = new LockFreeTaskQueueCore(this.capacity * 2, this.singleConsumer);
                int head = (int) (0x3FFFFFFFL & j);
                int tail = (int) ((1152921503533105152L & j) >> 30);
                while (true) {
                    int mask = this.mask;
                    int index = head & mask;
                    if (index == (mask & tail)) {
                        break;
                    }
                    Object obj = this.array.get(index);
                    if (obj == null) {
                        // A reserved slot whose task has not been stored yet becomes a Placeholder
                        // carrying its counter, which addLast later matches and fills.
                        obj = new Placeholder(head);
                    }
                    lockFreeTaskQueueCore2.array.set(lockFreeTaskQueueCore2.mask & head, obj);
                    head++;
                }
                atomicLongFieldUpdater.set(lockFreeTaskQueueCore2, 0xEFFFFFFFFFFFFFFFL & j);
                atomicReferenceFieldUpdater.compareAndSet(this, null, lockFreeTaskQueueCore2);
            }
        }
    }

    public final Object removeFirst() {
        while (true) {
            AtomicLongFieldUpdater atomicLongFieldUpdater = STATE_UPDATER;
            long j = atomicLongFieldUpdater.get(this);
            if ((j & 0x1000000000000000L) != 0) {
                return REMOVE_FROZEN_SENTINEL;
            }
            int head = (int) (j & 0x3FFFFFFFL);
            int mask = this.mask;
            int index = head & mask;
            // The core is empty when head and tail map to the same slot.
            if ((((int) ((1152921503533105152L & j) >> 30)) & mask) == index) {
                return null;
            }
            AtomicReferenceArray atomicReferenceArray = this.array;
            Object obj = atomicReferenceArray.get(index);
            boolean singleConsumer = this.singleConsumer;
            // Null means a producer has reserved the slot but not stored into it yet. A single
            // consumer returns null, while multiple consumers re-read the state until the entry
            // appears.
            if (obj == null) {
                if (singleConsumer) {
                    return null;
                }
                continue;
            }
            // The entry was copied out before its producer stored it, so this core has nothing to
            // hand out yet.
            if (obj instanceof Placeholder) {
                return null;
            }
            head++;
            long newHead = head & 1073741823;
            // Head is advanced before the slot is cleared, which is the window that the non-null
            // check at tail in addLast allows for.
            if (atomicLongFieldUpdater.compareAndSet(this, j, (j & ~0x3FFFFFFFL) | newHead)) {
                atomicReferenceArray.set(index, null);
                return obj;
            }
            // With one consumer, the head advance here can only have lost to a producer or a
            // freeze. It is redone on the current core, following next cores while they are
            // frozen, and the taken object is still returned.
            if (singleConsumer) {
                LockFreeTaskQueueCore lockFreeTaskQueueCore = this;
                while (true) {
                    AtomicLongFieldUpdater atomicLongFieldUpdater2 = STATE_UPDATER;
                    long j2 = atomicLongFieldUpdater2.get(lockFreeTaskQueueCore);
                    int i2 = (int) (j2 & 0x3FFFFFFFL);
                    if ((j2 & 0x1000000000000000L) != 0) {
                        lockFreeTaskQueueCore = lockFreeTaskQueueCore.allocateNext();
                    } else {
                        if (!atomicLongFieldUpdater2.compareAndSet(lockFreeTaskQueueCore, j2, (j2 & ~0x3FFFFFFFL) | newHead)) {
                            continue;
                        }
                        lockFreeTaskQueueCore.array.set(lockFreeTaskQueueCore.mask & i2, null);
                        lockFreeTaskQueueCore = null;
                    }
                    if (lockFreeTaskQueueCore == null) {
                        return obj;
                    }
                }
            }
        }
    }
}
