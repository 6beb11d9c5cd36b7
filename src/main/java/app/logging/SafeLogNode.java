/*
 * Forwards every LogNode call to a wrapped LogSink. While the sink is enabled, log swallows any
 * Throwable the sink throws, so a failing sink does not reach the caller.
 */
package app.logging;

import com.android.providers.contacts.sec.eventlog.enums.LogLevel;
import app.factory.TimestampedFormatter;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import java.util.Map;

public final class SafeLogNode implements LogNode {
    public final LogSink delegate;

    public SafeLogNode(LogSink logSink) {
        this.delegate = logSink;
    }

    @Override // app.logging.LogNode
    public final void logVerbose(Map map) {
        this.delegate.logVerbose(map);
    }

    @Override // app.logging.LogNode
    public final List getFilters() {
        return this.delegate.getFilters();
    }

    @Override // app.logging.LogNode
    public final List getTargets() {
        return this.delegate.getTargets();
    }

    @Override // app.logging.LogNode, app.logging.Toggleable
    public final boolean isEnabled() {
        return this.delegate.isEnabled();
    }

    @Override // app.logging.LogNode
    public final void setFormatter(TimestampedFormatter timestampedFormatter) {
        this.delegate.setFormatter(timestampedFormatter);
    }

    @Override // app.logging.LogNode
    public final void log(LogLevel level, Map map) {
        Intrinsics.checkNotNullParameter(map, "items");
        LogSink logSink = this.delegate;
        // isEnabled is checked on every call, so a sink that changes state switches between
        // guarded and unguarded logging.
        if (logSink.isEnabled()) {
            try {
                logSink.log(level, map);
                return;
            } catch (Throwable unused) {
                return;
            }
        }
        // A disabled sink is still called, but outside the try, so anything it throws propagates
        // to the caller.
        logSink.log(level, map);
    }
}
