package app.calllog.log;

import android.util.Log;

import app.lanvalin.EventLog;

import kotlin.NoWhenBranchMatchedException;

import kotlin.text.StringsKt;

import util.StringUtils;

/**
 * Defines a logging abstraction over the platform-default logging scheme
 * (in this instance [android.util.Log]).  Plain messages get the "[P] " prefix on
 * every line; the secure variants go through a [PrefixedLogger] with the
 * "[P] [SEC] " prefix.  Null messages are ignored by all methods except
 * [secureWarnWithThrowable].
 *
 * See [LogLevel] for the levels used with [isLoggable].
 * @see Log
 */
public abstract class AppLog {

    /**
     * Shared by every secure method and both recorded variants. Its prefix is read on each call,
     * so changing it affects all of them.
     */
    public static final PrefixedLogger secureLogger;

    static {
        // The prefix is set before the instance is assigned to secureLogger, so no caller sees it
        // without a prefix.
        PrefixedLogger _secureLogger = new PrefixedLogger();
        _secureLogger.prefix = "[P] [SEC] ";
        secureLogger = _secureLogger;
    }

    /**
     * Determine if this logging priority is enabled for the tag (or system-wide
     * for the specified priority).  This method should be used before performing complicated work
     * for logging that is only called in cases where the test returns true.
     *
     * @param tag The tag to check on if logging is enabled.
     * @param level The log level that would be used for this statement.
     * @return true if the statement will be logged, false otherwise.
     */
    public static final boolean isLoggable(String tag, LogLevel level) {
        // A null level makes this switch throw NullPointerException. A constant added to LogLevel
        // without a case here reaches NoWhenBranchMatchedException.
        LogSeverity severity;
        //  Map the log level to the matching severity:
        switch(level) {
            case VERBOSE:
                severity = LogSeverity.VERBOSE;
                break;
            case DEBUG:
                severity = LogSeverity.DEBUG;
                break;
            case INFO:
                severity = LogSeverity.INFO;
                break;
            case WARN:
                severity = LogSeverity.WARN;
                break;
            case ERROR:
                severity = LogSeverity.ERROR;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        //  Translate the severity level to the matching Android standard priority:
        int priority;
        // 2 to 6 are the values of Android's Log.VERBOSE through Log.ERROR. A new LogSeverity
        // constant needs a case here too.
        switch (severity) {
            case VERBOSE:
                priority = 2;
                break;
            case DEBUG:
                priority = 3;
                break;
            case INFO:
                priority = 4;
                break;
            case WARN:
                priority = 5;
                break;
            case ERROR:
                priority = 6;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        //  Call Android's function to determine if the logger will process logs at this priority level
        return Log.isLoggable(tag, priority);
    }

    /**
     * Log the [message] at INFO, with the "[P] " prefix on every line.  No throwable will be included.
     *
     * @param tag The tag of the log entry.
     * @param message The message for the log entry.
     * @see Log#i(String, String)
     */
    public static final void info(String tag, String message) {
        // A null message produces no output rather than an exception.
        if (message == null) return;
        // Each line gets "[P] ": "a\nb" is logged as "[P] a\n[P] b".
        Log.i(tag, "[P] " + StringsKt.replace(message, "\n", "\n[P] ", false));
    }

    /**
     * Log the [message] at VERBOSE, with the "[P] " prefix on every line.  No throwable will be included.
     *
     * @param tag The tag of the log entry.
     * @param message The message for the log entry.
     * @see Log#v(String, String)
     * @see Log#isLoggable
     */
    public static final void verbose(String tag, String message) {
        if (message == null) return;
        Log.v(tag, "[P] " + StringsKt.replace(message, "\n", "\n[P] ", false));
    }

    /**
     * Log the [message] at DEBUG, with the "[P] " prefix on every line.  No throwable will be included.
     *
     * @param tag The tag of the log entry.
     * @param message The message for the log entry.
     * @see Log#d(String, String)
     * @see Log#isLoggable(String, int)
     */
    public static final void debug(String tag, String message) {
        if (message == null) return;
        Log.d(tag, "[P] " + StringsKt.replace(message, "\n", "\n[P] ", false));
    }

    /**
     * Log the [message] at WARNING, with the "[P] " prefix on every line.  No throwable will be included.
     *
     * @param tag The tag of the log entry.
     * @param message The message for the log entry.
     * @see Log#w(String, String)
     * @see Log#isLoggable
     */
    public static final void warn(String tag, String message) {
        if (message == null) return;
        Log.w(tag, "[P] " + StringsKt.replace(message, "\n", "\n[P] ", false));
    }

    /**
     * Logs the [message] at ERROR, with the "[P] " prefix on every line.  No throwable will be included.
     *
     * @param tag The tag of the log entry.
     * @param message The message for the log entry.
     * @see Log#e(String, String)
     * @see Log#isLoggable
     */
    public static final void error(String tag, String message) {
        if (message == null) return;
        Log.e(tag, "[P] " + StringsKt.replace(message, "\n", "\n[P] ", false));
    }

    /**
     * A variant of the `error` function which takes a [Throwable] as well.
     * @see [error]
     * @see AppLog#error(String, String)
     */
    public static final void errorWithThrowable(String tag, String message, Throwable throwable) {
        if (message == null) return;
        // Without a throwable the two-argument Log.e is used, so the output matches error().
        if (throwable == null) {
            Log.e(tag, "[P] " + StringsKt.replace(message, "\n", "\n[P] ", false));
        } else
            Log.e(tag, "[P] " + StringsKt.replace(message, "\n", "\n[P] ", false), throwable);
    }

    /**
     * Null messages are dropped here before they reach the shared PrefixedLogger.
     */
    public final static void secureDebug(String tag, String message) {
        if (message == null) return;
        secureLogger.debug(tag, message);
    }

    public final static void secureInfo(String tag, String message) {
        if (message == null) return;
        secureLogger.info(tag, message);
    }

    public final static void secureWarn(String tag, String message) {
        if (message == null) return;
        secureLogger.warn(tag, message);
    }

    public final static void secureWarnWithThrowable(String tag, String message, Exception throwable) {
        // Unlike the other secure methods, a null message is passed on to the logger.
        secureLogger.warnWithThrowable(tag, message, throwable);
    }

    public final static void secureError(String tag, String message) {
        if (message == null) return;
        secureLogger.error(tag, message);
    }

    /**
     * Only the message is checked; a null throwable is handed to PrefixedLogger as it is.
     */
    public final static void secureErrorWithThrowable(String tag, String message, Exception throwable) {
        if (message == null) return;
        secureLogger.errorWithThrowable(tag, message, throwable);
    }

    public final static void secureVerbose(String tag, String message) {
        if (message == null) return;
        secureLogger.verbose(tag, message);
    }

    /**
     * Logs the [message] at INFO through the secure logger and also records it,
     * with the secure prefix, in the event log.
     */
    public final static void logInfoSemRecorded(String tag, String message) {
        if (message == null) return;
        PrefixedLogger secureLoggerInstance = secureLogger;
        secureLoggerInstance.info(tag, message);
        // The recorded copy skips the newline replacement. "a\nb" is logged as "[P] [SEC] a\n[P]
        // [SEC] b" but is recorded with the prefix only at its start.
        String logMessage = StringUtils.concat(new StringBuilder(), secureLoggerInstance.prefix, message);
        EventLog.getTracer().logTagged(tag, logMessage);
    }

    /**
     * Logs the [message] at INFO with the "[P] " prefix and also records it,
     * with the secure prefix, in the event log.
     */
    public final static void logInfoRecorded(String tag, String message) {
        if (message == null) return;
        PrefixedLogger secureLoggerInstance = secureLogger;
        // The console line uses "[P] " while the recorded copy uses the secure prefix, so the two
        // outputs differ.
        Log.i(tag, "[P] " + StringsKt.replace(message, "\n", "\n[P] ", false));
        String recordedLog = StringUtils.concat(new StringBuilder(), secureLoggerInstance.prefix, message);
        EventLog.getTracer().logTagged(tag, recordedLog);
    }

}
