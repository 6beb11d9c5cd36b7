/*
 * Reads a few system settings and lets listeners watch two global settings. The content resolver
 * comes lazily from ContentResolverProvider on first use. registerObserver maps each SettingKey to
 * a settings URI, wraps the listener in a SettingsObserver and records it in observers, keyed by
 * that listener.
 */
package contacts.settings;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;
import android.provider.Settings;

import java.util.LinkedHashMap;

import app.analytics.AnalyticsException;
import app.analytics2.AnalyticsUtils;
import app.calllog.log.AppLog;
import app.observer.ChangeListener;

import kotlin.Lazy;

public final class AndroidSettingDataSource {
    public static final AndroidSettingDataSource INSTANCE = new AndroidSettingDataSource();
    public final Lazy resolver = AnalyticsUtils.createLazy(ContentResolverProvider.INSTANCE);
    public final LinkedHashMap observers = new LinkedHashMap();

    public final ContentResolver getResolver() {
        return (ContentResolver) this.resolver.getValue();
    }

    public final boolean isCallerIdToShowForSecureFolder() {
        // A missing setting reads as 0, so only a stored value of 1 returns true. The
        // managed-profile check below follows the same rule.
        return Settings.System.getInt(getResolver(), "caller_id_to_show_".concat("Secure Folder"), 0) == 1;
    }

    public final boolean isManagedProfileRemoteSearchEnabled() {
        return Settings.Secure.getInt(getResolver(), "managed_profile_contact_remote_search", 0) == 1;
    }

    public final void registerObserver(SettingKey settingKey, ChangeListener listener) {
        int iOrdinal = settingKey.ordinal();
        Uri uriFor;
        // Ordinal 0 (KOREAN_KEYPAD_TYPE) watches the keypad setting and ordinal 1 (TRASH_SETTING)
        // the trash-bin setting, and any other ordinal throws AnalyticsException.
        if (iOrdinal != 0) {
            if (iOrdinal != 1) {
                throw new AnalyticsException();
            }
            uriFor = Settings.Global.getUriFor("contact_setting_trash_bin_on");
        } else {
            uriFor = Settings.Global.getUriFor("dialpad_setting_korea_keypad_type");
        }
        SettingsObserver settingsObserver = new SettingsObserver(listener);
        LinkedHashMap linkedHashMap = this.observers;
        // Keyed by callback, so the map tracks at most one observer per callback; a repeat
        // registration logs and unregisters the previous observer.
        if (((ContentObserver) linkedHashMap.get(listener)) != null) {
            AppLog.warn("AndroidSettingDataSource", "Check leak of ContentObserver");
            getResolver().unregisterContentObserver((ContentObserver) linkedHashMap.get(listener));
        }
        linkedHashMap.put(listener, settingsObserver);
        // notifyForDescendants is true, so changes to URIs below this one also trigger the
        // observer.
        getResolver().registerContentObserver(uriFor, true, settingsObserver);
    }
}
