package com.android.providers.contacts.util.sec;

import calllog.SharedContextFactory;

/**
 * defaultInstance is taken from SharedContextFactory.getDefault() when the class initializes. It
 * is not final, so it can be reassigned.
 */
public final class SharedContext {
    public static final SharedContext instance = new SharedContext();
    public static SharedContextFactory defaultInstance = SharedContextFactory.getDefault();
}
