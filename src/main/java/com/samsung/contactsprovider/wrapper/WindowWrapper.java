/*
 * Adds system flags to a window through the platform Window call.
 */
package com.samsung.contactsprovider.wrapper;

import android.view.Window;

/**
 * Wrapper for {@link android.view.Window}
 */
public class WindowWrapper {
    public static void addSystemFlags(Window window, int flags) {
         window.addSystemFlags(flags);
    }
}
