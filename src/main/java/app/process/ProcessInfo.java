/*
 * Immutable process record that compares, hashes and prints by pid, name and creation time.
 */
package app.process;

import kotlin.jvm.internal.Intrinsics;

public final class ProcessInfo {
    public final long createdTime;
    public final String name;
    public final int pid;

    /**
     * Arguments come in pid, creation time, name order, unlike the field order.
     */
    public ProcessInfo(int i, long j, String str) {
        this.pid = i;
        this.name = str;
        this.createdTime = j;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ProcessInfo)) {
            return false;
        }
        ProcessInfo processInfo = (ProcessInfo) obj;
        if (this.pid != processInfo.pid) {
            return false;
        }
        return Intrinsics.areEqual(this.name, processInfo.name) && this.createdTime == processInfo.createdTime;
    }

    @Override
    public final int hashCode() {
        // A 31-based combination of pid, name and time: pid 1, name "a" and time 0 give (31 + 97)
        // * 31 + 0 = 3968.
        return Long.hashCode(this.createdTime) + ((this.name.hashCode() + (Integer.hashCode(this.pid) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "ProcessInfo(pid=" + this.pid + ", name=" + this.name + ", createdTime=" + this.createdTime + ")";
    }
}
