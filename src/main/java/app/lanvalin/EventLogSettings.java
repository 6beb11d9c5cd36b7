package app.lanvalin;

/**
 * settingsLazy yields the package-to-label map built by ComponentProvider kind 4.
 */
public abstract class EventLogSettings {
    public static final V0.e_2 settingsLazy = R0.d_2.G(ComponentProvider.settingsProvider);
}
