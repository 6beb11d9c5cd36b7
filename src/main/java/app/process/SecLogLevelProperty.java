package app.process;

import android.os.SemSystemProperties;

import i1.g;
import i1.h_2;

/**
 * Reads persist.log.seclevel; when the property is unset, "0" is passed on in its place.
 */
public final class SecLogLevelProperty extends h_2 implements h1.a_2 {
    public static final SecLogLevelProperty SEC_LOG_LEVEL = new SecLogLevelProperty(0);

    public SecLogLevelProperty(int i) {
        super(i);
    }

    @Override // h1.a_2
    public final Object b() {
        return g.a("1", SemSystemProperties.get("persist.log.seclevel", "0"));
    }
}
