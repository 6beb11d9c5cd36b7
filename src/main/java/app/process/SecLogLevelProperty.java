/*
 * Lazy initializer for LogSettings that reads system property persist.log.seclevel and yields true
 * only for exactly "1"; an unset property reads as "0", giving false.
 */
package app.process;

import android.os.SemSystemProperties;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SecLogLevelProperty extends Lambda implements Function0 {
    public static final SecLogLevelProperty SEC_LOG_LEVEL = new SecLogLevelProperty(0);

    public SecLogLevelProperty(int i) {
        super(i);
    }

    @Override
    public final Object invoke() {
        return Intrinsics.areEqual("1", SemSystemProperties.get("persist.log.seclevel", "0"));
    }
}
