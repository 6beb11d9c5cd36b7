package app.calllog.log;

/**
 * Defines the log levels used in this application.  Levels are matched to the
 * Android logging levels defined in [android.util.Log].
 * @see android.util.Log
 */
public enum LogLevel {
    /**
     * Ordered from least to most severe. isLoggable maps these to Android priorities 2 to 6.
     */
    VERBOSE,
    DEBUG,
    INFO,
    WARN,
    ERROR
}
