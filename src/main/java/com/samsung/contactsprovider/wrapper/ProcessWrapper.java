/*
 * Exposes the phone and system uids, plus the current process's uid and, through myIdentifier, its
 * user id.
 */
package com.samsung.contactsprovider.wrapper;

import android.os.Process;

public class ProcessWrapper {
    public static final int PHONE_UID = Process.PHONE_UID;
    public static final int SYSTEM_UID = Process.SYSTEM_UID;

    public static int myIdentifier() {
        return Process.myUserHandle().getIdentifier();
    }

    public static int myUid() {
        return Process.myUid();
    }
}
