package com.android.providers.contacts.util.sec;

import android.os.Build;

public abstract class ThreadIdUtils {
    /**
     * threadId() (API level 36 and above) returns the same value as getId(), which Java 17, the
     * build's JDK, still has; both branches read getId().
     */
    public static final long currentThreadId() {
        return Build.VERSION.SDK_INT < 36 ? Thread.currentThread().getId() : Thread.currentThread().getId();
    }
}
