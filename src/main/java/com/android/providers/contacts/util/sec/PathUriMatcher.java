/*
 * A UriMatcher that returns -1 on no match and remembers the path registered under each code, so a
 * matched URI can be mapped back to its pattern. Its match also records this matcher as the trace
 * argument named matcher when tracing finds no such argument on the current thread's last trace
 * frame and the URI matches.
 */
package com.android.providers.contacts.util.sec;

import android.content.UriMatcher;
import android.net.Uri;

import kotlin.collections.CollectionsKt;
import app.lanvalin.CpEventLogger;
import app.lanvalin.EventLog;
import app.lanvalin.ThreadContext;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class PathUriMatcher extends UriMatcher {
    /**
     * Holds one path per code in insertion order; registering a code again replaces its path.
     */
    public final LinkedHashMap<Integer, String> pathsByCode;

    public PathUriMatcher() {
        super(-1);
        this.pathsByCode = new LinkedHashMap<>();
    }

    public final String getPathForUri(Uri uri) {
        // An unmatched URI gives -1, which has no entry unless a path was registered with code -1,
        // so the result is then null.
        return this.pathsByCode.get(super.match(uri));
    }

    @Override
    public void addURI(String authority, String path, int code) {
        this.pathsByCode.put(code, path);
        super.addURI(authority, path, code);
    }

    @Override
    public final int match(Uri uri) {
        CpEventLogger tracer = EventLog.getTracer();
        Optional optional;
        if (!tracer.enabled) {
            // With tracing off, optional stays empty, so a matching URI still reaches addTraceArg
            // below.
            optional = Optional.empty();
        } else {
            Long threadId = ThreadIdUtils.currentThreadId();
            List frames = (List) tracer.threads.get(threadId);
            ThreadContext frame;
            Map args;
            Object matcher;
            // A missing frame list, an empty list or a last frame with no items all count as no
            // matcher recorded.
            if (frames != null && (frame = (ThreadContext) CollectionsKt.lastOrNull(frames)) != null && (args = frame.items) != null) {
                matcher = args.get("matcher");
            } else {
                matcher = null;
            }
            optional = Optional.ofNullable(matcher);
        }
        // Record this matcher on the current trace frame if none is recorded yet.
        if (!optional.isPresent() && super.match(uri) != -1) {
            EventLog.addTraceArg(this, "matcher");
        }
        return super.match(uri);
    }
}
