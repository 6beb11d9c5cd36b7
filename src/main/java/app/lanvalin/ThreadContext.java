/*
 * Immutable value holder pairing two timestamps with a map of items, with equals, hashCode and
 * toString all based on those three fields.
 */
package app.lanvalin;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

public final class ThreadContext {
    public final long currentNanoMillis;
    public final Map items;
    public final long timeMillis;

    public ThreadContext(long timeMillis, long currentNanoMillis, Map items) {
        this.timeMillis = timeMillis;
        this.currentNanoMillis = currentNanoMillis;
        this.items = items;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ThreadContext)) {
            return false;
        }
        ThreadContext threadContext = (ThreadContext) obj;
        // Intrinsics.areEqual accepts null on either side, so two instances with null items can
        // compare equal.
        if (this.timeMillis != threadContext.timeMillis || this.currentNanoMillis != threadContext.currentNanoMillis || !Intrinsics.areEqual(this.items, threadContext.items)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Computed as (hash(timeMillis) * 31 + hash(currentNanoMillis)) * 31 + items.hashCode(); a
        // null items throws NullPointerException here, unlike in equals.
        return this.items.hashCode() + ((Long.hashCode(this.currentNanoMillis) + (Long.hashCode(this.timeMillis) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "ThreadContext(timeMillis=" + this.timeMillis + ", currentNanoMillis=" + this.currentNanoMillis + ", items=" + this.items + ")";
    }
}
