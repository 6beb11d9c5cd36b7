package app.profile;

public abstract class ProfileCacheUpdaterHolder {
    /**
     * Single ProfileCacheDataUpdater2 instance shared through this static field.
     */
    public static final ProfileCacheDataUpdater2 updater = new ProfileCacheDataUpdater2();
}
