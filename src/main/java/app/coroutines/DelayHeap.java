/*
 * Array-backed binary min-heap of D_2 nodes, ordered by casting nodes to Comparable. Each node
 * records its own slot in field b and is told its owning heap through b(...). The element count
 * lives in the volatile _size field and is read and written through SIZE_UPDATER. push appends a
 * node at the end and sifts it up. removeAt moves the last node into the freed slot, restores
 * order upward or downward, then detaches the removed node. swap keeps every moved node's b index
 * equal to its array slot, which removeAt relies on.
 */
package app.coroutines;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import p1.D_2;
import p1.E_2;

public class DelayHeap {
    public static final AtomicIntegerFieldUpdater SIZE_UPDATER = AtomicIntegerFieldUpdater.newUpdater(DelayHeap.class, "_size");
    private volatile int _size;
    public D_2[] heap;

    /**
     * Attaches the node to this heap, grows the array if it is full, stores the node in the first
     * free slot and sifts it up.
     */
    public final void push(D_2 heapNode) {
        heapNode.b((E_2) this);
        D_2[] heapNodeArr = this.heap;
        AtomicIntegerFieldUpdater atomicIntegerFieldUpdater = SIZE_UPDATER;
        if (heapNodeArr == null) {
            // The first push allocates room for 4 nodes.
            heapNodeArr = new D_2[4];
            this.heap = heapNodeArr;
        } else if (atomicIntegerFieldUpdater.get(this) >= heapNodeArr.length) {
            // Capacity doubles only when the array is full; with size 4 and length 4 the array
            // grows to 8.
            Object[] copyOf = Arrays.copyOf(heapNodeArr, atomicIntegerFieldUpdater.get(this) * 2);
            i1.g.d(copyOf, "copyOf(this, newSize)");
            heapNodeArr = (D_2[]) copyOf;
            this.heap = heapNodeArr;
        }
        int i = atomicIntegerFieldUpdater.get(this);
        atomicIntegerFieldUpdater.set(this, i + 1);
        heapNodeArr[i] = heapNode;
        // The node's b field must match its slot so that removeAt and swap can find it.
        heapNode.b = i;
        siftUp(i);
    }

    /**
     * Precondition: heap is non-null and i is below the current size. The returned node is
     * detached from the heap and has b set to -1.
     */
    public final D_2 removeAt(int i) {
        D_2[] heapNodeArr = this.heap;
        i1.g.b(heapNodeArr);
        AtomicIntegerFieldUpdater atomicIntegerFieldUpdater = SIZE_UPDATER;
        atomicIntegerFieldUpdater.set(this, atomicIntegerFieldUpdater.get(this) - 1);
        // When i was the last slot, no node needs moving, so the swap and re-sift are skipped.
        if (i < atomicIntegerFieldUpdater.get(this)) {
            swap(i, atomicIntegerFieldUpdater.get(this));
            // Parent slot of i is (i - 1) / 2; for example, slot 5 has parent 2.
            int parent = (i - 1) / 2;
            if (i > 0 && ((Comparable) heapNodeArr[i]).compareTo(heapNodeArr[parent]) < 0) {
                swap(i, parent);
                siftUp(parent);
            } else {
                // sift the moved node down towards the leaves
                while (true) {
                    int left = (i * 2) + 1;
                    if (left >= atomicIntegerFieldUpdater.get(this)) {
                        break;
                    }
                    int child = (i * 2) + 2;
                    // Picks the right child only when it exists and is strictly smaller than the
                    // left, so on a tie the left child is used.
                    if (child >= atomicIntegerFieldUpdater.get(this) || ((Comparable) heapNodeArr[child]).compareTo(heapNodeArr[left]) >= 0) {
                        child = left;
                    }
                    if (((Comparable) heapNodeArr[i]).compareTo(heapNodeArr[child]) <= 0) {
                        break;
                    }
                    swap(i, child);
                    i = child;
                }
            }
        }
        // After the decrement the removed node sits at index size, because a swap moved it there
        // or it was already last.
        D_2 heapNode = heapNodeArr[atomicIntegerFieldUpdater.get(this)];
        i1.g.b(heapNode);
        heapNode.b(null);
        // An index of -1 marks the node as no longer in any heap.
        heapNode.b = -1;
        int last = atomicIntegerFieldUpdater.get(this);
        heapNodeArr[last] = null;
        return heapNode;
    }

    /**
     * Moves the node at i toward the root while its parent compares greater. It stops at the root
     * or when the parent is less than or equal to the node.
     */
    public final void siftUp(int i) {
        while (i > 0) {
            D_2[] heapNodeArr = this.heap;
            i1.g.b(heapNodeArr);
            int parent = (i - 1) / 2;
            if (((Comparable) heapNodeArr[parent]).compareTo(heapNodeArr[i]) <= 0) {
                return;
            }
            swap(i, parent);
            i = parent;
        }
    }

    /**
     * Exchanges two slots and writes each node's new slot into its b field. Both slots must hold
     * non-null nodes.
     */
    public final void swap(int i, int j) {
        D_2[] heapNodeArr = this.heap;
        i1.g.b(heapNodeArr);
        D_2 heapNode = heapNodeArr[j];
        i1.g.b(heapNode);
        D_2 otherNode = heapNodeArr[i];
        i1.g.b(otherNode);
        heapNodeArr[i] = heapNode;
        heapNodeArr[j] = otherNode;
        heapNode.b = i;
        otherNode.b = j;
    }
}
