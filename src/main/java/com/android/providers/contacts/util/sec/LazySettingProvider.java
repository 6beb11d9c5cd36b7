/*
 * Builds objects on demand for Kotlin lazy delegates. Each invoke() call switches on classId:
 * cases 4, 5 and 7 construct a new object on every call. Case 6 works through the shared
 * AnalyticsTracker.instance and ProviderUtils.client and may return a tracker that already exists.
 * Case 4 and the default read app shared preferences by name.
 */
package com.android.providers.contacts.util.sec;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import app.analytics.AnalyticsTracker;
import app.analytics.ObjectArrayBuilder;
import app.calllog.settings.ProviderUtils;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import upload.LogUploadTask;
import app.analytics2.AnalyticsUtils;

/**
 * One class provides the suppliers 4 to 8 (0 to 3, the device flags, are DeviceFlagProvider), and
 * classId picks which value invoke() builds. Every constant passes 0 to Lambda.
 */
public final class LazySettingProvider extends Lambda implements Function0 {
    public static final LazySettingProvider PROCESS_INFO = new LazySettingProvider(0, 4);
    public static final LazySettingProvider FALLBACK_EVENT_COUNTER = new LazySettingProvider(0, 5);
    public static final LazySettingProvider CONFIG = new LazySettingProvider(0, 6);
    public static final LazySettingProvider EVENT_COUNTER = new LazySettingProvider(0, 7);
    public static final LazySettingProvider DEFAULT_PREFS = new LazySettingProvider(0, 8);
    public final int classId;

    /**
     * The first argument is the Kotlin Lambda arity; the second is stored as classId for invoke().
     */
    public LazySettingProvider(int i, int i2) {
        super(i);
        this.classId = i2;
    }

    @Override
    public final Object invoke() {
        SharedPreferences sharedPreferences;
        switch (this.classId) {
            case 4:
                try {
                    sharedPreferences = ApplicationUtil.getContext().getSharedPreferences("process_info", Context.MODE_PRIVATE);
                } catch (IllegalStateException unused) {
                    Context createDeviceProtectedStorageContext = ApplicationUtil.getContext().createDeviceProtectedStorageContext();
                    sharedPreferences = createDeviceProtectedStorageContext != null ? createDeviceProtectedStorageContext.getSharedPreferences("process_info", Context.MODE_PRIVATE) : null;
                }
                return new SecFeatureHolder(sharedPreferences);
            case 5:
                return new FallbackEventCounter();
            case 6: {
                Application application2 = (Application) ApplicationUtil.getContext();
                ObjectArrayBuilder objectArrayBuilder = new ObjectArrayBuilder();
                // These builder settings reach a tracker only when one is created below in this
                // call.
                objectArrayBuilder.size = -1;
                objectArrayBuilder.shared = true;
                AnalyticsTracker current = AnalyticsTracker.instance;
                // Leaving this block by break skips the locked setup. That happens when a tracker
                // with an uploadTask exists and either isBelowMinVersion holds for the app context
                // or the upload task already has a configuration.
                setup:
                {
                    if (current != null) {
                        LogUploadTask uploadTask = current.uploadTask;
                        if (uploadTask != null) {
                            if (current == null || uploadTask == null) {
                                break setup;
                            }
                            Context applicationContext = application2.getApplicationContext();
                            ObjectArrayBuilder existing = (ObjectArrayBuilder) AnalyticsTracker.instance.uploadTask.configuration;
                            if (AnalyticsUtils.isBelowMinVersion(applicationContext) || existing != null) {
                                break setup;
                            }
                        }
                    }
                    // The check is repeated under the class lock. If the tracker has an
                    // uploadTask, the version test passes and no configuration is set, instance is
                    // swapped for ProviderUtils.client. Then, if instance is null or has no
                    // uploadTask (for example because client was null), a new tracker is built
                    // from application2 and the builder and also stored in ProviderUtils.client.
                    synchronized (AnalyticsTracker.class) {
                        AnalyticsTracker locked = AnalyticsTracker.instance;
                        boolean z;
                        if (locked != null && locked.uploadTask != null) {
                            Context applicationContext = application2.getApplicationContext();
                            ObjectArrayBuilder existing = (ObjectArrayBuilder) AnalyticsTracker.instance.uploadTask.configuration;
                            z = !AnalyticsUtils.isBelowMinVersion(applicationContext) && existing == null;
                        } else {
                            z = false;
                        }
                        if (z) {
                            AnalyticsTracker.instance = ProviderUtils.client;
                        }
                        AnalyticsTracker replaced = AnalyticsTracker.instance;
                        boolean z2 = replaced == null || replaced.uploadTask == null;
                        if (z2) {
                            AnalyticsTracker.instance = new AnalyticsTracker(application2, objectArrayBuilder);
                            AnalyticsTracker analyticsTracker = AnalyticsTracker.instance;
                            ProviderUtils.client = analyticsTracker;
                        }
                    }
                }
                // After the warning, user builds get a tracker built with null arguments under the
                // lock; other build types return null.
                if (AnalyticsTracker.instance == null) {
                    ProviderUtils.reportWarning("call after setConfiguration() method");
                    if (Build.TYPE.equals("user")) {
                        synchronized (AnalyticsTracker.class) {
                            if (AnalyticsTracker.instance == null) {
                                AnalyticsTracker.instance = new AnalyticsTracker(null, null);
                            }
                        }
                    }
                }
                return AnalyticsTracker.instance;
            }
            case 7:
                return new EventCounter();
            // Covers classId 8 and any value not matched above.
            default:
                return ApplicationUtil.getContext().getSharedPreferences("sa_shared_preference_name", Context.MODE_PRIVATE);
        }
    }
}
