/*
 * Looks up resource ids in the system resources under the android package. The private constructor
 * prevents instances.
 */
package com.samsung.contactsprovider.wrapper;

import android.content.res.Resources;

/**
 * Wrapper for {@link android.content.res.Resources}
 */
public final class ResourcesWrapper {
    private ResourcesWrapper() {}

    public static int getSystemIdentifier(String name, String defType) {
        return Resources.getSystem().getIdentifier(name, defType, "android");
    }
}
