/*
 * Owns a coroutine that starts when the object is built and runs a CollectAction on the IO
 * dispatcher. It keeps the logger, mapper and thread map it was given. PeriodicEventLogTask in
 * mode 0 uses this object as its target to report starvation through logger. close cancels the
 * coroutine, and enabled is exposed through the toggle interfaces.
 */
package app.lanvalin;

import kotlin.jvm.internal.Intrinsics;

import java.io.Closeable;
import java.util.concurrent.ConcurrentHashMap;

import app.logging.LogNode;
import app.logging.Toggleable;
import com.android.providers.contacts.sec.eventlog.logger.SwitchInterface;
import com.android.providers.contacts.sec.eventlog.mapper.ContentsMapperInterface;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;

public final class EventLogger implements Toggleable, SwitchInterface, Closeable {
    public final ContentsMapperInterface basicMapper;
    public final LogNode logger;
    public final Job scope;
    public final ConcurrentHashMap threadHolder;
    public boolean enabled;

    public EventLogger(LogNode logger, ContentsMapperInterface basicMapper, ConcurrentHashMap threadHolder) {
        Intrinsics.checkNotNullParameter(logger, "logger");
        Intrinsics.checkNotNullParameter(basicMapper, "basicMapper");
        Intrinsics.checkNotNullParameter(threadHolder, "threadHolder");
        this.logger = logger;
        this.basicMapper = basicMapper;
        this.threadHolder = threadHolder;
        // Launched in the constructor, so collection is already scheduled by the time callers get
        // the object back.
        this.scope = BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new CollectAction(this, null));
        this.enabled = true;
    }

    @Override
    public final void close() {
        Job job = this.scope;
        // getClass() dereferences job, so a null job fails here with a NullPointerException
        // instead of inside cancel.
        job.getClass();
        job.cancel(null);
    }

    @Override
    public final boolean isEnabled() {
        return this.enabled;
    }

    /** EventLog.dumpSink and sectionCache are switched through this (SettingToggle). */
    @Override
    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
