/*
 * Produces the app's directory paths as strings, each ending in "/". Every constant picks one path
 * by its kind, and CacheDirs wraps each in a lazy value. The prepare, dump and cache paths are
 * built on the resolved data directory path.
 */
package app.cachedir;

import com.android.providers.contacts.util.sec.SecCallLogUtils;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class CacheDir extends Lambda implements Function0 {
    public static final CacheDir DATA_DIR = new CacheDir(0, 0);
    public static final CacheDir PREPARE_DIR = new CacheDir(0, 1);
    public static final CacheDir DUMP_DIR = new CacheDir(0, 2);
    public static final CacheDir CACHE_DIR = new CacheDir(0, 3);
    // Selects which directory invoke() resolves to
    public final int kind;

    /**
     * The arity is passed to Lambda; every constant uses 0, matching the no-argument invoke.
     */
    public CacheDir(int arity, int kind) {
        super(arity);
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // Kind 0 must not read CacheDirs.dataDir, because that lazy value is computed by this same
        // case.
        switch (this.kind) {
            case 0:
                return SecCallLogUtils.getContext().getDataDir().toString() + "/";
            case 1:
                return (String) CacheDirs.dataDir.getValue() + "/prepare/";
            case 2:
                return (String) CacheDirs.dataDir.getValue() + "/dump/";
            // Covers kind 3 and any other kind not listed above.
            default:
                return (String) CacheDirs.dataDir.getValue() + "/cache/";
        }
    }
}
