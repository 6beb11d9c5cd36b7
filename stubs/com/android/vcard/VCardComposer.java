// Stand-in for the platform's vCard library (com.android.vcard, which no registry serves): the composer
// keeps what it is made with.
package com.android.vcard;

import android.content.Context;

/**
 * The vCard composer AnalyticsUtils.createVCardComposer picks for the device: its context, the
 * vCard type flags and the charset (null for the default). No code composes vCards through it
 * yet, so it keeps only the choice.
 */
public class VCardComposer {
    /** Read before composing, as the class's initialisation point. */
    public static final Object m = new Object();

    public final Context context;
    public final int vcardType;
    public final String charset;

    public VCardComposer(Context context, int vcardType, String charset) {
        this.context = context;
        this.vcardType = vcardType;
        this.charset = charset;
    }
}
