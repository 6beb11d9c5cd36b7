/*
 * Holds mutable call statistics for one process: a call count, a summed duration, a concurrent map
 * of operations and a pid that starts at -1. equals, hashCode and toString all use these four
 * fields by value, so an instance that is changed after being put into a hash-based collection can
 * no longer be found there.
 */
package contacts.stats;

import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.ConcurrentHashMap;

public final class ProcessCallInfo {
    public long count;
    public long totalDuration;
    public final ConcurrentHashMap operations;
    public long pid;

    public ProcessCallInfo() {
        ConcurrentHashMap concurrentHashMap = new ConcurrentHashMap();
        this.count = 0L;
        this.totalDuration = 0L;
        this.operations = concurrentHashMap;
        this.pid = -1L;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ProcessCallInfo)) {
            return false;
        }
        ProcessCallInfo processCallInfo = (ProcessCallInfo) obj;
        if (this.count != processCallInfo.count) {
            return false;
        }
        if (this.totalDuration != processCallInfo.totalDuration) {
            return false;
        }
        // The maps are compared by content through equals.
        if (!Intrinsics.areEqual(this.operations, processCallInfo.operations)) {
            return false;
        }
        return this.pid == processCallInfo.pid;
    }

    @Override
    public final int hashCode() {
        // Computes ((count·31 + h(totalDuration))·31 + h(operations))·31 + h(pid). For a fresh
        // instance with count set to 1 this gives 961·31 = 29791, because Long.hashCode(-1),
        // Long.hashCode(0) and the hash of an empty map are all 0.
        return Long.hashCode(this.pid) + ((this.operations.hashCode() + ((Long.hashCode(this.totalDuration) + (Long.hashCode(this.count) * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        long j10 = this.count;
        long j11 = this.totalDuration;
        ConcurrentHashMap concurrentHashMap = this.operations;
        long j12 = this.pid;
        StringBuilder sb = new StringBuilder();
        sb.append("ProcessCallInfo(count=");
        sb.append(j10);
        sb.append(", totalDuration=");
        sb.append(j11);
        sb.append(", operations=");
        sb.append(concurrentHashMap);
        sb.append(", pid=");
        sb.append(j12);
        sb.append(")");
        return sb.toString();
    }
}
