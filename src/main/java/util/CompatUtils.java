package util;

import android.content.Context;
import android.content.pm.PackageManager;

public final class CompatUtils {
    /** True when the calling process, or this one outside a binder call, holds permission. */
    public static boolean checkPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
