/*
 * Wraps a continuation so that resuming it goes through a dispatcher. resumeWith turns a failed
 * result into a FailedResult state and then does one of three things: it stores the state and
 * hands this object to the dispatcher, it appends this object to the current thread's event-loop
 * queue, or it resumes the wrapped continuation directly on this thread with its thread context
 * installed. takeState reads the pending state and resets the field to the REUSABLE marker.
 */
package app.coroutines;

import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import app.context.Continuation;
import app.context.CoroutineContext;

import continuations.BaseContinuation;
import continuations.ContinuationCaller;

import runtime.Intrinsics;

import base.Results;

import collections.ArrayDeque;

import dispatch.CancellableResult;
import dispatch.CoroutineDelay;
import dispatch.DispatchedTask;
import dispatch.Dispatcher;
import dispatch.EventLoop;
import dispatch.FailedResult;
import dispatch.ThreadLocalEventLoop;

public final class DispatchedContinuation extends DispatchedTask implements ContinuationCaller, Continuation {
    public static final AtomicReferenceFieldUpdater UPDATER = AtomicReferenceFieldUpdater.newUpdater(DispatchedContinuation.class, Object.class, "_reusableCancellableContinuation");
    private volatile Object _reusableCancellableContinuation;
    public final BaseContinuation continuation;
    public final Dispatcher dispatcher;
    public final Object countOrElement;
    /**
     * Pending state for the next run, which is REUSABLE when nothing is pending.
     */
    public Object result = ContentOperations.REUSABLE;

    public DispatchedContinuation(Dispatcher dispatcher, BaseContinuation continuation) {
        // The resume mode starts at -1, and resumeWith sets it to 0 before each dispatch or
        // queueing.
        super(-1);
        this.dispatcher = dispatcher;
        this.continuation = continuation;
        // Folds the context from 0 with COUNT_OP once, so that every direct resume can pass the
        // same value to updateThreadContext.
        Object fold = continuation.getContext().fold(0, ModeFunction.COUNT_OP);
        Intrinsics.checkNotNull(fold);
        this.countOrElement = fold;
    }

    @Override // dispatch.DispatchedTask
    public final void cancelCompletedResult(Object obj, CancellationException cancellationException) {
        // Only CancellableResult states carry a cancellation callback, and any other completed
        // state is ignored here.
        if (obj instanceof CancellableResult) {
            ((CancellableResult) obj).onCancellation.invoke(cancellationException);
        }
    }

    @Override // dispatch.DispatchedTask
    public final Continuation getDelegate() {
        return this;
    }

    @Override // continuations.ContinuationCaller
    public final ContinuationCaller getCallerFrame() {
        BaseContinuation continuation = this.continuation;
        return continuation == null ? null : continuation;
    }

    @Override // app.context.Continuation
    public final CoroutineContext getContext() {
        return this.continuation.getContext();
    }

    @Override // app.context.Continuation
    public final void resumeWith(Object obj) {
        BaseContinuation continuation = this.continuation;
        CoroutineContext context = continuation.getContext();
        // A failure becomes a FailedResult, while success passes the raw value through, so later
        // readers of result may see either form.
        Throwable exception = Results.exceptionOrNull(obj);
        Object state;
        if (exception == null) {
            state = obj;
        } else {
            state = new FailedResult(exception, false);
        }
        Dispatcher dispatcher = this.dispatcher;
        // State and mode are stored before dispatch is called, because the dispatcher receives
        // this object and may run it as soon as it has it.
        if (dispatcher.isDispatchNeeded()) {
            this.result = state;
            this.resumeMode = 0;
            dispatcher.dispatch(context, this);
        } else {
            EventLoop eventLoop = ThreadLocalEventLoop.getEventLoop();
            // An unconfined event loop is already running on this thread: queue instead of nesting
            if (eventLoop.useCount >= 4294967296L) {
                this.result = state;
                this.resumeMode = 0;
                ArrayDeque queue = eventLoop.unconfinedQueue;
                // The queue is created on first use and stored back on the event loop, so later
                // resumes on this thread append to the same deque.
                if (queue == null) {
                    queue = new ArrayDeque();
                    eventLoop.unconfinedQueue = queue;
                }
                queue.addLast(this);
            } else {
                // Each incrementUseCount(true) here is matched by exactly one
                // decrementUseCount(true). That happens either at the end on normal exit, or in
                // the inner catch when handleFatalException itself throws, which skips the final
                // decrement.
                eventLoop.incrementUseCount(true);
                try {
                    CoroutineContext context2 = continuation.getContext();
                    // The thread context is switched only for the resume call, and the finally
                    // block restores it even if the continuation throws.
                    Object objUpdateThreadContext = ContentOperations.updateThreadContext(context2, this.countOrElement);
                    try {
                        continuation.resumeWith(obj);
                    } finally {
                        ContentOperations.restoreThreadContext(context2, objUpdateThreadContext);
                    }
                    // Runs events queued while the continuation was executing, until
                    // processUnconfinedEvent reports there are none left.
                    while (eventLoop.processUnconfinedEvent()) {
                    }
                } catch (Throwable th) {
                    try {
                        // Failures from the resume or from the drain loop go to
                        // handleFatalException instead of propagating to the caller of resumeWith.
                        handleFatalException(th, null);
                    } catch (Throwable th2) {
                        eventLoop.decrementUseCount(true);
                        throw th2;
                    }
                }
                eventLoop.decrementUseCount(true);
            }
        }
    }

    @Override // dispatch.DispatchedTask
    public final Object takeState() {
        Object state = this.result;
        // A second call without a new resume gets the REUSABLE marker, not the old state.
        this.result = ContentOperations.REUSABLE;
        return state;
    }

    public final String toString() {
        return "DispatchedContinuation[" + this.dispatcher + ", " + CoroutineDelay.toDebugString(this.continuation) + "]";
    }
}
