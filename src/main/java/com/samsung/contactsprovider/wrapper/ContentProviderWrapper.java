package com.samsung.contactsprovider.wrapper;

import android.content.ContentProvider;
import android.net.Uri;

/**
 * Wrapper for {@link android.content.ContentProvider}
 */
public class ContentProviderWrapper {
    /** The uri with userId put in its authority ("10@com.android.contacts"), unless it has one. */
    public static Uri maybeAddUserId(Uri uri, int userId) {
        return ContentProvider.maybeAddUserId(uri, userId);
    }
}
