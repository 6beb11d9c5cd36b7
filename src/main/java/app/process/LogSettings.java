package app.process;

public final class LogSettings {
    public final V0.e_2 secLogLevel;
    public final V0.e_2 shipBuild;

    public LogSettings() {
        this.shipBuild = R0.d_2.G(ShipBuildProperty.SHIP_BUILD);
        this.secLogLevel = R0.d_2.G(SecLogLevelProperty.SEC_LOG_LEVEL);
    }

    /**
     * The held value is cast to Boolean, so any other result throws ClassCastException.
     */
    public final boolean isSecLogEnabled() {
        return ((Boolean) this.secLogLevel.a()).booleanValue();
    }
}
