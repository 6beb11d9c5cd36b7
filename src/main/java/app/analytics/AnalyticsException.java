/*
 * Unchecked exception that can carry a message, a message with a wrapped cause, or neither.
 */
package app.analytics;

public final class AnalyticsException extends RuntimeException {
    public AnalyticsException() {
    }

    public AnalyticsException(String str) {
        super(str);
    }

    public AnalyticsException(String str, Throwable th) {
        super(str, th);
    }
}
