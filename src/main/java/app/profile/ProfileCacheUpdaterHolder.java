package app.profile;

public abstract class ProfileCacheUpdaterHolder {
    /**
     * Single ProfileCacheManager instance shared through this static field.
     */
    public static final ProfileCacheManager updater = new ProfileCacheManager();
}
