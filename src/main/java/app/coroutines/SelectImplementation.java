/*
 * Settles one shared result with a compare-and-set on _consensus, which starts as UNDECIDED. A
 * caller that finds it undecided computes prepareResult and tries to store the outcome. A caller
 * that finds a value already stored, or that loses the race, adopts the stored value instead.
 * Either way, complete receives the final value.
 */
package app.coroutines;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import app.errors.TypedError;

public abstract class SelectImplementation extends DebugBase {
    public static final AtomicReferenceFieldUpdater UPDATER = AtomicReferenceFieldUpdater.newUpdater(SelectImplementation.class, Object.class, "_consensus");
    private volatile Object _consensus = ContentOperations.UNDECIDED;

    @Override // app.coroutines.DebugBase
    public final Object apply(Object obj) {
        AtomicReferenceFieldUpdater atomicReferenceFieldUpdater = UPDATER;
        Object obj2 = atomicReferenceFieldUpdater.get(this);
        TypedError typedError = ContentOperations.UNDECIDED;
        if (obj2 == typedError) {
            // prepareResult can run in several threads at once, and only one outcome is kept.
            obj2 = prepareResult(obj);
            Object obj3 = atomicReferenceFieldUpdater.get(this);
            if (obj3 != typedError) {
                obj2 = obj3;
            } else if (!atomicReferenceFieldUpdater.compareAndSet(this, typedError, obj2)) {
                obj2 = atomicReferenceFieldUpdater.get(this);
            }
        }
        complete(obj, obj2);
        return obj2;
    }

    public abstract void complete(Object obj, Object obj2);

    public abstract TypedError prepareResult(Object obj);
}
