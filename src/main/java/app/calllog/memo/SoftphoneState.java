/*
 * Holds the static state shared by SoftphoneHandler and SoftphoneReceiver. This covers the feature
 * switch, the current account, the context and receiver set in initSoftphone, and the caches of
 * caller names sorted into system and user apps.
 */
package app.calllog.memo;

import android.content.Context;

import com.android.providers.contacts.util.sec.DeviceFeatureFlags;

import java.util.concurrent.ConcurrentHashMap;

public abstract class SoftphoneState {
    public static Context context;
    public static final SoftphoneHandler handler = new SoftphoneHandler(0);
    /**
     * Read once when the class loads and final afterwards.
     */
    public static final boolean enabled = DeviceFeatureFlags.isTabletWithSalesCode();
    public static String currentAccount = "vnd.sec.contact.phone";
    public static final ConcurrentHashMap systemPackages = new ConcurrentHashMap();
    public static final ConcurrentHashMap userPackages = new ConcurrentHashMap();
    public static SoftphoneReceiver receiver;
}
