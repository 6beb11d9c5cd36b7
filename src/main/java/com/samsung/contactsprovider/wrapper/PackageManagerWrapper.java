/*
 * Static pass-throughs to package manager queries for content providers and for activities
 * resolved under a given user. Each takes the manager as a parameter, so a caller can supply its
 * own instance.
 */
package com.samsung.contactsprovider.wrapper;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.os.UserHandle;

import java.util.List;

public class PackageManagerWrapper {
    public static List<ProviderInfo> queryContentProviders(PackageManager packageManager, String processName, int uid, int flags, String metaDataKey) {
        return packageManager.queryContentProviders(processName, uid, flags, metaDataKey);
    }

    public static List<ResolveInfo> queryIntentActivitiesAsUser(PackageManager packageManager, Intent intent, PackageManager.ResolveInfoFlags flags, UserHandle user) {
        return packageManager.queryIntentActivitiesAsUser(intent, flags, user);
    }
}
