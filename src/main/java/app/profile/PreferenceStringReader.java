/*
 * Reads one profile value from SharedPreferences and is meant to be passed to Optional.ifPresent.
 * The key is found by index in ProfileCacheDataModel.profileKeys, and the string, or null when it
 * is missing, goes into output[0], so the caller reads it from the one-element array after the
 * call.
 */
package app.profile;

import android.content.SharedPreferences;

import java.util.function.Consumer;

/**
 * Reads the cached preference string of one profile key into {@code output[0]}.
 */
public final class PreferenceStringReader implements Consumer {
    public final int variant;
    public final String[] output;
    public final int key;

    /**
     * Arguments come as (array, key index, variant), which is not the order of the fields.
     */
    public PreferenceStringReader(String[] strArr, int i10, int i11) {
        this.variant = i11;
        this.output = strArr;
        this.key = i10;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        // Every variant performs the same read.
        switch (this.variant) {
            case 0:
                this.output[0] = ((SharedPreferences) obj).getString((String) ProfileCacheDataModel.profileKeys.get(this.key), null);
                return;
            case 1:
                this.output[0] = ((SharedPreferences) obj).getString((String) ProfileCacheDataModel.profileKeys.get(this.key), null);
                return;
            default:
                this.output[0] = ((SharedPreferences) obj).getString((String) ProfileCacheDataModel.profileKeys.get(this.key), null);
                return;
        }
    }
}
