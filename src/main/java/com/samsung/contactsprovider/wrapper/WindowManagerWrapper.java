/*
 * Exposes the platform window flag that hides non-system overlay windows, for use with
 * WindowWrapper.addSystemFlags.
 */
package com.samsung.contactsprovider.wrapper;

import android.view.WindowManager;

/**
 * Wrapper for {@link android.view.WindowManager}
 */
public class WindowManagerWrapper {
    public static class LayoutParams {
        public static final int SYSTEM_FLAG_HIDE_NON_SYSTEM_OVERLAY_WINDOWS = WindowManager.LayoutParams.SYSTEM_FLAG_HIDE_NON_SYSTEM_OVERLAY_WINDOWS;
    }
}
