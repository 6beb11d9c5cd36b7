package com.android.providers.contacts.util.sec;

import shared.SharedValue;

/**
 * defaultInstance is taken from SharedValue.getDefault() when the class initializes. It is not
 * final, so it can be reassigned.
 */
public final class SharedContext {
    public static final SharedContext INSTANCE = new SharedContext();
    public static SharedValue defaultInstance = SharedValue.getDefault();
}
