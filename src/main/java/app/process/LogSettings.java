/*
 * Holds two system-property flags as Kotlin lazies, so each property is read at most once per
 * instance, on first use; isSecLogEnabled reports the persist.log.seclevel flag.
 */
package app.process;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class LogSettings {
    public final Lazy secLogLevel;
    public final Lazy shipBuild;

    public LogSettings() {
        this.shipBuild = LazyKt.lazy(ShipBuildProperty.SHIP_BUILD);
        this.secLogLevel = LazyKt.lazy(SecLogLevelProperty.SEC_LOG_LEVEL);
    }

    public final boolean isSecLogEnabled() {
        return ((Boolean) this.secLogLevel.getValue()).booleanValue();
    }
}
