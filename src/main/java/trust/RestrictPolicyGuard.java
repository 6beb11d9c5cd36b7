package trust;

import android.content.Context;
import android.content.pm.PackageManager;

import com.android.providers.contacts.util.sec.SecCallLogUtils;

/**
 * Decides whether a calling package is trusted: it must be signed with the same certificate as
 * this app (A's RestrictionsPolicyGuard.checkPackageSignature). The app's own package is read
 * once, by ensureInitialized.
 */
public final class RestrictPolicyGuard {
    public static RestrictPolicyGuard holder = new RestrictPolicyGuard();
    private Context context;
    private String ownPackage;

    public synchronized void ensureInitialized() {
        if (this.ownPackage == null) {
            this.context = SecCallLogUtils.getContext();
            this.ownPackage = this.context.getPackageName();
        }
    }

    public static boolean isPackageTrusted(String packageName) {
        holder.ensureInitialized();
        return holder.context.getPackageManager().checkSignatures(holder.ownPackage, packageName) == PackageManager.SIGNATURE_MATCH;
    }
}
