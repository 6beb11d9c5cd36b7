/*
 * A keyed set of elements that can be joined, reduced by key, searched and folded.
 */
package app.context;

import function.Operation;

public interface CoroutineContext {

    CoroutineContext plus(CoroutineContext context);

    CoroutineContext minusKey(CoroutineKey key);

    Element get(CoroutineKey key);

    Object fold(Object initial, Operation operation);
}
