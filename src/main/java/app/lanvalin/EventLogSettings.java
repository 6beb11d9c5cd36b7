/*
 * Holds the lazily built package-to-short-label map from kind 4.
 */
package app.lanvalin;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class EventLogSettings {
    public static final Lazy settingsLazy = LazyKt.lazy(ComponentProvider.packageLabelsProvider);
}
