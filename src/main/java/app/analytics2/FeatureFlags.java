/*
 * Describes one feature flag and decides whether it is on. The override applies only when
 * DiagMonUtil reports status 1.
 */
package app.analytics2;

import android.content.Context;

import com.sec.android.diagmonagent.log.provider.utils.DiagMonUtil;

public final class FeatureFlags {
    public Context context;
    public String key;
    public String name;
    public String summary;
    public boolean defaultEnabled;
    public SettingState override;

    /**
     * context must be set, and override too whenever the status is 1, or this throws
     * NullPointerException.
     */
    public final boolean isEnabled() {
        if (DiagMonUtil.getDmaStatus(this.context) == 1) {
            return this.override.enabled;
        }
        return this.defaultEnabled;
    }
}
