package cache;

/** A cache entry's two keys; SoftphoneHandler.pickValue chooses the one a cache is keyed by. */
public final class CacheKey {
    public final Object primary;
    public final Object secondary;

    public CacheKey(Object primary, Object secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }
}
