/*
 * Stores a coroutine context as a left-leaning chain in which each node pairs one element with
 * everything added before it, ending at a plain element. Lookup, removal, size and comparison walk
 * this chain from the newest node toward the oldest, while fold recurses to the oldest end first.
 */
package app.context

import app.calllog.settings.ProviderUtils
import java.io.Serializable

class CombinedContext(
    @JvmField val element: Element,
    @JvmField val left: CoroutineContext
) : CoroutineContext, Serializable {

    /**
     * Folds the left side before applying this element, so the operation sees elements from oldest
     * to newest.
     */
    override fun <R> fold(initial: R, operation: (R, Element) -> R): R =
        operation(left.fold(initial, operation), element)

    override fun get(key: CoroutineKey): Element? {
        var cur = this
        while (true) {
            cur.element[key]?.let { return it }
            val next = cur.left
            // A left side that is not a combined node ends the chain, so its own get gives the
            // answer.
            if (next !is CombinedContext) return next[key]
            cur = next
        }
    }

    override fun minusKey(key: CoroutineKey): CoroutineContext {
        if (element.get(key) != null) {
            // Dropping this node's element leaves exactly the older chain.
            return left
        }
        val newLeft = left.minusKey(key)
        // Identity check: an unchanged left means the key was not found, so this node is reused
        // instead of rebuilt.
        return if (newLeft !== left) {
            if (newLeft === EmptyCoroutineContext) element
            else CombinedContext(element, newLeft)
        } else {
            this
        }
    }

    // Equal when both hold the same number of elements and every element of this one is found in the other.
    override fun equals(other: Any?): Boolean =
        this === other ||
            other is CombinedContext
            && other.size() == size()
            && other.contains(this)

    override fun hashCode(): Int =
        left.hashCode() + element.hashCode()

    override fun plus(context: CoroutineContext): CoroutineContext =
        ProviderUtils.plusContext(this, context)

    override fun toString(): String =
        "[" + fold("", ContextFolder.stringFolder) + "]"

    private fun size(): Int {
        var cur = this
        // Starts at 2 for this node's element plus the final non-combined left, so a single node
        // reports 2.
        var size = 2
        while (true) {
            cur = cur.left as? CombinedContext ?: return size
            size++
        }
    }

    private fun contains(context: CombinedContext): Boolean {
        var cur = context
        while (true) {
            if (get(cur.element.key) != cur.element) return false
            val next = cur.left
            if (next !is CombinedContext) {
                // The end of the chain is assumed to be an element here; any other context would
                // fail this cast.
                next as Element
                return get(next.key) == next
            }
            cur = next
        }
    }
}
