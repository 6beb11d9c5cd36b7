package com.samsung.contactsprovider.wrapper;

import android.app.AppGlobals;
import android.app.Application;

/**
 * Wrapper for {@link android.app.AppGlobals}
 */
public class AppGlobalsWrapper {
    /** The application the process started, or null before it exists. */
    public static Application getInitialApplication() {
        return AppGlobals.getInitialApplication();
    }
}
