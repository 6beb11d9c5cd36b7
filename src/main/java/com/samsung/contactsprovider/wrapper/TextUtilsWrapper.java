/*
 * Static pass-throughs to text helpers that turn null into an empty string and test whether a
 * character sequence holds only printable ASCII.
 */
package com.samsung.contactsprovider.wrapper;

import android.annotation.Nullable;
import android.text.TextUtils;

/**
 * Wrapper for {@link android.text.TextUtils}
 */
public class TextUtilsWrapper {
    public static String emptyIfNull(@Nullable String str) {
        return TextUtils.emptyIfNull(str);
    }

    public static boolean isPrintableAsciiOnly(CharSequence str) {
        return TextUtils.isPrintableAsciiOnly(str);
    }

}
