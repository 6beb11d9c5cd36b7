/*
 * Intermediate levels that AppLog.isLoggable maps each LogLevel onto before choosing a priority.
 */
package app.calllog.log;

public enum LogSeverity {
    VERBOSE,
    DEBUG,
    INFO,
    WARN,
    ERROR
}
