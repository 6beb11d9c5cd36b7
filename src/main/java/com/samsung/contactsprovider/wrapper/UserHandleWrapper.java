/*
 * Static pass-throughs for user handles. They expose the system and owner user ids and the current
 * user id, build handles from ids, and split uids into user and app parts.
 */
package com.samsung.contactsprovider.wrapper;

import android.os.UserHandle;

/**
 * Wrapper for {@link android.os.UserHandle}
 */
public class UserHandleWrapper {
    /** @see android.os.UserHandle#USER_SYSTEM */
    public static final int USER_SYSTEM = UserHandle.USER_SYSTEM;

    /** @see android.os.UserHandle#USER_OWNER */
    public static final int USER_OWNER = UserHandle.USER_OWNER;

    public static int getIdentifier(UserHandle userHandle) {
        return userHandle.getIdentifier();
    }

    public static int getMyUserId() {
        return UserHandle.myUserId();
    }

    public static UserHandle getUserHandle(int userId) {
        return new UserHandle(userId);
    }

    /**
     * The user id is the uid divided by the per-user range; for example, uid 1010123 gives user
     * 10.
     */
    public static int getUserId(int uid) {
        return UserHandle.getUserId(uid);
    }

    public static boolean isSameApp(int uid1, int uid2) {
        return UserHandle.isSameApp(uid1, uid2);
    }

    public static UserHandle of(int userId) {
        return UserHandle.of(userId);
    }
}
