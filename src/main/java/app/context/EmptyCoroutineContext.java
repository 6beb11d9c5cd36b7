/*
 * A context with no elements that acts as the identity: plus returns the other context, minusKey
 * returns itself, get finds nothing and fold returns the initial value unchanged.
 */
package app.context;

import function.Operation;

import java.io.Serializable;

public final class EmptyCoroutineContext implements CoroutineContext, Serializable {

    @Override
    public final CoroutineContext plus(CoroutineContext context) {
        return context;
    }

    @Override
    public final CoroutineContext minusKey(CoroutineKey key) {
        return this;
    }

    @Override
    public final Element get(CoroutineKey key) {
        return null;
    }

    @Override
    public final Object fold(Object initial, Operation operation) {
        return initial;
    }

    @Override
    public final int hashCode() {
        return 0;
    }

    @Override
    public final String toString() {
        return "EmptyCoroutineContext";
    }

    /**
     * ContextFolder compares against this instance by reference, so another empty instance would
     * not be recognised.
     */
    public static final EmptyCoroutineContext INSTANCE = new EmptyCoroutineContext();
}
