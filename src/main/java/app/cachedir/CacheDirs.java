package app.cachedir;

import R0.AnalyticsUtils;

import V0.Lazy;

public abstract class CacheDirs {
    /**
     * Each value is resolved on first getValue(); prepare, dump and cache also resolve dataDir.
     */
    public static final Lazy dataDir = AnalyticsUtils.createLazy(CacheDir.DATA_DIR);
    public static final Lazy cacheDir = AnalyticsUtils.createLazy(CacheDir.CACHE_DIR);
    public static final Lazy dumpDir = AnalyticsUtils.createLazy(CacheDir.DUMP_DIR);
    public static final Lazy prepareDir = AnalyticsUtils.createLazy(CacheDir.PREPARE_DIR);

    public static String getPrepareDir() {
        return (String) prepareDir.getValue();
    }

    public static String getDumpDir() {
        return (String) dumpDir.getValue();
    }
}
