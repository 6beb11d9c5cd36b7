/*
 * Holds one coroutine context, fixed at construction, and exposes it as a scope. The same context
 * is returned by getCoroutineContext and shown in the string form.
 */
package app.coroutines;

import app.context.CoroutineContext;

import dispatch.CoroutineScope;

public final class CoroutineScopeImpl implements CoroutineScope {
    public final CoroutineContext context;

    public CoroutineScopeImpl(CoroutineContext coroutineContext) {
        this.context = coroutineContext;
    }

    @Override // dispatch.CoroutineScope
    public final CoroutineContext getCoroutineContext() {
        return this.context;
    }

    public final String toString() {
        return "CoroutineScope(coroutineContext=" + this.context + ")";
    }
}
