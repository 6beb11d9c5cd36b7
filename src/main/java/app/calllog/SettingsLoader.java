package app.calllog;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Loads the provider's settings at start-up: the application's default preferences.
 */
public final class SettingsLoader {
    private SettingsLoader() {
    }

    public static SharedPreferences load(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }
}
