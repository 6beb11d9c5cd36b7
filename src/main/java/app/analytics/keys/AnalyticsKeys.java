/*
 * Copies the analytics salt characters from NativeHelper into a String once, when the class loads.
 */
package app.analytics.keys;

import com.samsung.context.sdk.samsunganalytics.NativeHelper;

public abstract class AnalyticsKeys {
    public static final String salt = String.copyValueOf(NativeHelper.getSALTKey());
}
