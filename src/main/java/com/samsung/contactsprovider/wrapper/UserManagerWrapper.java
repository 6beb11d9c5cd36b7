/*
 * Static helpers around the user manager that return user records as UserInfoWrapper objects.
 * Callers then read user ids, names and profile types through this one wrapper type.
 */
package com.samsung.contactsprovider.wrapper;

import android.content.Context;
import android.os.UserManager;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Wrapper for {@link android.os.UserManager}
 */
public class UserManagerWrapper {
    public static int getProcessUserId(UserManager userManager) {
        return userManager.getProcessUserId();
    }

    public static UserInfoWrapper getProfileParent(UserManager userManager, int userHandle) {
        // The result is wrapped as returned. If the user is not a profile, the platform returns
        // null, and the wrapper's getters then throw.
        return new UserInfoWrapper(userManager.getProfileParent(userHandle));
    }

    public static List<UserInfoWrapper> getProfiles(UserManager userManager, int userHandle) {
        // Each UserInfo is mapped to a new wrapper, keeping the order of the platform list.
        return userManager.getProfiles(userHandle).stream().map(UserInfoWrapper::new).collect(
                Collectors.toList());
    }
    public static int getUserHandle(UserManager userManager) {
        return userManager.getUserHandle();
    }

    public static UserInfoWrapper getUserInfo(UserManager userManager, int userHandle) {
        return new UserInfoWrapper(userManager.getUserInfo(userHandle));
    }

    public static UserManager getUserManager(Context context) {
        return (UserManager) context.getSystemService(Context.USER_SERVICE);
    }

    public static List<UserInfoWrapper> getUsers(UserManager userManager) {
        return userManager.getUsers().stream().map(UserInfoWrapper::new).collect(
                Collectors.toList());
    }
}
