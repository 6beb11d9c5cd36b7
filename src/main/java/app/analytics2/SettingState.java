/*
 * Mutable pair of an enabled flag and a label; FeatureFlags reads enabled as its override.
 */
package app.analytics2;

public final class SettingState {
    public boolean enabled;
    public String label;
}
