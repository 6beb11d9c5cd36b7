/*
 * Base for a context element that keeps its own key: fold calls the operation once with the
 * initial value and this element, while plus, minusKey and get are handed to CompatUtils with this
 * element as the first argument.
 */
package app.context;

import compat.CompatUtils;

import function.Operation;

public abstract class AbstractElement implements Element {
    public final CoroutineKey key;

    public AbstractElement(CoroutineKey key) {
        this.key = key;
    }

    @Override
    public final CoroutineContext plus(CoroutineContext context) {
        return CompatUtils.plus(this, context);
    }

    @Override
    public CoroutineContext minusKey(CoroutineKey key) {
        return CompatUtils.minusKey(this, key);
    }

    @Override
    public final Object fold(Object initial, Operation operation) {
        return operation.fold(initial, this);
    }

    @Override
    public final CoroutineKey getKey() {
        return this.key;
    }

    @Override
    public Element get(CoroutineKey key) {
        return CompatUtils.get(this, key);
    }
}
