package com.android.providers.contacts.util.sec;

import android.os.Build;

public abstract class ThreadIdUtils {
    /**
     * API level 36 and above use threadId(); lower levels fall back to getId().
     */
    public static final long currentThreadId() {
        return Build.VERSION.SDK_INT < 36 ? Thread.currentThread().getId() : Thread.currentThread().threadId();
    }
}
