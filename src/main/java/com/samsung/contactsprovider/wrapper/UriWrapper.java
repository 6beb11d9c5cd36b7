/*
 * Tests whether pathUri matches uri as a path prefix, through the platform Uri call.
 */
package com.samsung.contactsprovider.wrapper;

import android.net.Uri;

/**
 * Wrapper for {@link android.net.Uri}
 */
public class UriWrapper {
    public static boolean isPathPrefixMatch(Uri pathUri, Uri uri) {
        return pathUri.isPathPrefixMatch(uri);

    }
}
