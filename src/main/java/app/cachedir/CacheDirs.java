/*
 * Holds one lazily computed path per directory, each computed by invoking the matching CacheDir
 * constant on first access. Later reads return the cached string.
 */
package app.cachedir;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class CacheDirs {
    public static final Lazy dataDir = LazyKt.lazy(CacheDir.DATA_DIR);
    public static final Lazy cacheDir = LazyKt.lazy(CacheDir.CACHE_DIR);
    public static final Lazy dumpDir = LazyKt.lazy(CacheDir.DUMP_DIR);
    public static final Lazy prepareDir = LazyKt.lazy(CacheDir.PREPARE_DIR);

    /**
     * On first call this also forces dataDir, which the prepare path is built from.
     */
    public static String getPrepareDir() {
        return (String) prepareDir.getValue();
    }

    public static String getDumpDir() {
        return (String) dumpDir.getValue();
    }
}
