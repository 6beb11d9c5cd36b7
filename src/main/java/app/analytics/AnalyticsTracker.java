/*
 * Checks the Application and builder passed to the constructor and, only if every check passes,
 * creates the LogUploadTask held in uploadTask. A failed check reports its message through
 * AnalyticsUtils.failIfDebugBuild and returns early, which leaves uploadTask null.
 */
package app.analytics;

import app.analytics2.AnalyticsUtils;
import upload.LogUploadTask;

import android.app.Application;
import android.text.TextUtils;

public final class AnalyticsTracker {
    public static AnalyticsTracker instance;

    public LogUploadTask uploadTask = null;

    public AnalyticsTracker(Application application, ObjectArrayBuilder objectArrayBuilder) {
        if (application == null) {
            AnalyticsUtils.failIfDebugBuild("context cannot be null");
            return;
        }
        if (objectArrayBuilder == null) {
            AnalyticsUtils.failIfDebugBuild("Configuration cannot be null");
            return;
        }
        // The literal is non-empty, so this check never stops construction.
        if (TextUtils.isEmpty("YOUR_TRACKING_ID")) {
            AnalyticsUtils.failIfDebugBuild("TrackingId is empty, set TrackingId");
            return;
        }
        // TextUtils.isEmpty(null) is true, so this rejects every builder whose shared flag is
        // false.
        if (TextUtils.isEmpty(null) && !objectArrayBuilder.shared) {
            AnalyticsUtils.failIfDebugBuild("Device Id is empty, set Device Id or enable auto device id");
            return;
        }
        // With a null id and the non-empty "1", both checks pass, so a builder that got this far
        // always reaches the LogUploadTask branch.
        if (!TextUtils.isEmpty(null)) {
            AnalyticsUtils.failIfDebugBuild("This mode is not allowed to set device Id");
        } else if (TextUtils.isEmpty("1")) {
            AnalyticsUtils.failIfDebugBuild("you should set the UI version");
        } else {
            this.uploadTask = new LogUploadTask(application, objectArrayBuilder);
        }
    }
}
