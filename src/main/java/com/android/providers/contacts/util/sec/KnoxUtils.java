package com.android.providers.contacts.util.sec;

import android.content.Context;
import android.os.UserManager;

/**
 * Handed along a query or write (queryLocal, deleteData, updateSimData, the phone-lookup merges)
 * for the work-profile side of it.
 */
public class KnoxUtils {
    /**
     * Whether the current user has another profile (a work profile or a Knox container, which the
     * system lists among the user's profiles) whose contacts a phone lookup can reach.
     */
    public static boolean isProfileSupported(Context context) {
        UserManager userManager = context.getSystemService(UserManager.class);
        return userManager != null && userManager.getUserProfiles().size() > 1;
    }
}
