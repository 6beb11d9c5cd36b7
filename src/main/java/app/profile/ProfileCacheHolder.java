/*
 * Keeps one ProfileCacheDataModel instance, though all members of that class are static.
 */
package app.profile;

public abstract class ProfileCacheHolder {
    public static final ProfileCacheDataModel model = new ProfileCacheDataModel();
}
