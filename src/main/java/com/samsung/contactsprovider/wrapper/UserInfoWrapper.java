/*
 * Wraps one UserInfo record and reads its id, name, handle and profile type. Each getter reads the
 * wrapped object at call time, so a null record makes them throw NullPointerException.
 */
package com.samsung.contactsprovider.wrapper;

import android.content.pm.UserInfo;
import android.os.UserHandle;

public class UserInfoWrapper {
    private final UserInfo userInfo;

    public UserInfoWrapper(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public int getId() {
        return userInfo.id;
    }

    public String getName() {
        return userInfo.name;
    }

    public UserHandle getUserHandle() {
        return userInfo.getUserHandle();
    }

    public boolean isManagedProfile() {
        return userInfo.isManagedProfile();
    }

    public boolean isPrivateProfile() {
        return userInfo.isPrivateProfile();
    }

}
