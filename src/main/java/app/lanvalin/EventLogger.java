package app.lanvalin;

import kotlin.jvm.internal.Intrinsics;

import java.io.Closeable;
import java.util.concurrent.ConcurrentHashMap;

import app.logging.LogNode;
import app.logging.Toggleable;
import app.mapper.BasicMapper;
import p1.O_2;
import p1.W_2;
import p1.c0;
import p1.z_2;

public final class EventLogger implements Toggleable, Closeable {
    public final BasicMapper basicMapper;
    public final LogNode logger;
    public final c0 scope;
    public final ConcurrentHashMap threadHolder;
    public boolean enabled;

    /**
     * All three arguments are null-checked before any field is set. CollectAction is launched in
     * the scope as soon as this constructor runs, not on first use.
     */
    public EventLogger(LogNode logger, BasicMapper basicMapper, ConcurrentHashMap threadHolder) {
        Intrinsics.checkNotNullParameter(logger, "logger");
        Intrinsics.checkNotNullParameter(basicMapper, "basicMapper");
        Intrinsics.checkNotNullParameter(threadHolder, "threadHolder");
        this.logger = logger;
        this.basicMapper = basicMapper;
        this.threadHolder = threadHolder;
        this.scope = p1.t.h(p1.t.a(z_2.b), new CollectAction(this, null));
        this.enabled = true;
    }

    @Override
    public final void close() {
        W_2 job = this.scope;
        job.getClass();
        job.m(new O_2(job.o(), null, job));
    }

    @Override
    public final boolean isEnabled() {
        throw null;
    }
}
