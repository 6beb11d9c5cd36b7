package app.calllog;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Time (ms) of the last log line of a throttled message, shared by all callers so the message is
 * logged at most once per interval.
 */
public final class LogThrottle {
    public static final AtomicLong lastLogTime = new AtomicLong(0L);

    private LogThrottle() {
    }
}
