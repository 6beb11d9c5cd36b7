/*
 * Builds a diagnostic message naming a URI and the binder caller: optional leading text, the URI,
 * the calling uid's name or raw number, and the package or packages mapped to that uid.
 * getExceptionMessage is the same message without leading text.
 */
package com.android.providers.contacts.util.sec;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;

public class UriExceptionMessageUtils {
    public static String getExceptionMessage(Context context, Uri uri) {
        return buildExceptionMessage(context, null, uri);
    }

    public static String buildExceptionMessage(Context context, String msg, Uri uri) {
        StringBuilder sb = new StringBuilder();
        
        if (msg != null) {
            sb.append(msg);
            sb.append("; ");
        }
        
        sb.append(" URI: ");
        sb.append(uri);
        
        PackageManager pm = context.getPackageManager();
        // Binder.getCallingUid reports the remote caller only while an incoming binder transaction
        // is being handled; otherwise it yields this process's own uid.
        int callingUid = Binder.getCallingUid();
        sb.append(", calling user: ");
        
        // Typed as Object so it can hold either the name string or the boxed uid when the package
        // manager has no name for it.
        Object nameOrUid = pm.getNameForUid(callingUid);
        if (nameOrUid == null) {
            nameOrUid = callingUid;
        }
        sb.append(nameOrUid);
        
        String[] packages = pm.getPackagesForUid(callingUid);
        // Several packages can share one uid, so all are listed; when none are found, the package
        // part is left out entirely.
        if (packages != null && packages.length > 0) {
            if (packages.length == 1) {
                sb.append(", calling package:");
                sb.append(packages[0]);
            } else {
                sb.append(", calling package is one of: [");
                for (int i = 0; i < packages.length; i++) {
                    if (i != 0) {
                        sb.append(", ");
                    }
                    sb.append(packages[i]);
                }
                sb.append("]");
            }
        }
        
        return sb.toString();
    }
}
