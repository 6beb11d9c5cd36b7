/*
 * Wraps a SafeLogNode and moves enabled logging onto a background thread. The read-only calls and
 * logVerbose go straight to the SafeLogNode's inner delegate. log launches a SendItemsContinuation
 * that calls the SafeLogNode's log on ioDispatcher. When the inner delegate is disabled, log calls
 * the SafeLogNode directly on the caller's thread.
 */
package app.logging;

import app.factory.TimestampedFormatter;
import com.android.providers.contacts.sec.eventlog.enums.LogLevel;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.ExecutorCoroutineDispatcher;
import kotlinx.coroutines.ExecutorsKt;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DelegatingFileLogger implements LogNode {
    public final SafeLogNode delegate;
    /**
     * One single-thread executor is shared by every instance, so queued entries are handled one at
     * a time in the order they were submitted.
     */
    public static final ExecutorCoroutineDispatcher ioDispatcher;

    static {
        ExecutorService newSingleThreadExecutor = Executors.newSingleThreadExecutor();
        Intrinsics.checkNotNullExpressionValue(newSingleThreadExecutor, "newSingleThreadExecutor(...)");
        ioDispatcher = ExecutorsKt.from(newSingleThreadExecutor);
    }

    public DelegatingFileLogger(SafeLogNode safeLogNode) {
        this.delegate = safeLogNode;
    }

    @Override
    public final void logVerbose(Map map) {
        this.delegate.delegate.logVerbose(map);
    }

    @Override
    public final List getFilters() {
        return this.delegate.delegate.getFilters();
    }

    @Override
    public final List getTargets() {
        return this.delegate.delegate.getTargets();
    }

    @Override
    public final boolean isEnabled() {
        return this.delegate.delegate.isEnabled();
    }

    /**
     * Unlike the other members, this goes to the SafeLogNode itself and not to its inner delegate.
     */
    @Override
    public final void setFormatter(TimestampedFormatter timestampedFormatter) {
        this.delegate.setFormatter(timestampedFormatter);
    }

    @Override
    public final void log(LogLevel level, Map map) {
        Intrinsics.checkNotNullParameter(map, "items");
        SafeLogNode safeLogNode = this.delegate;
        if (safeLogNode.delegate.isEnabled()) {
            // Returns at once; the entry is logged later on the dispatcher's thread.
            BuildersKt.launch(CoroutineScopeKt.CoroutineScope(ioDispatcher), ioDispatcher, CoroutineStart.DEFAULT, new SendItemsContinuation(this, level, map, null));
        } else {
            safeLogNode.log(level, map);
        }
    }
}
