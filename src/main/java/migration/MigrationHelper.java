package migration;

import android.content.Context;
import android.content.pm.SemUserInfo;
import android.os.UserManager;
import java.lang.reflect.InvocationTargetException;

/**
 * The user manager with the vendor's user-info call, which only the vendor's devices have: it is
 * reached by reflection, and its absence surfaces as NoSuchMethodError.
 */
public final class MigrationHelper {
    public final UserManager userManager;

    MigrationHelper(UserManager userManager) {
        this.userManager = userManager;
    }

    /** Null when the context has no user manager. */
    public static MigrationHelper getUserManager(Context context) {
        UserManager userManager = context.getSystemService(UserManager.class);
        return userManager != null ? new MigrationHelper(userManager) : null;
    }

    public SemUserInfo semGetSemUserInfo(int userId) {
        try {
            return (SemUserInfo) UserManager.class.getMethod("semGetSemUserInfo", int.class).invoke(userManager, userId);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (ReflectiveOperationException e) {
            throw new NoSuchMethodError("semGetSemUserInfo");
        }
    }
}
