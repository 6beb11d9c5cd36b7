package app.lanvalin;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StarvationStepContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final SuspendAdapter source;

    public StarvationStepContinuation(SuspendAdapter suspendAdapter, Continuation continuation) {
        super(continuation);
        this.source = suspendAdapter;
    }

    /**
     * Stores the result and sets the sign bit of label, then re-enters source.emit with this object
     * so it can resume.
     */
    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.source.emit(null, this);
    }

    /** The result the upstream emit resumed with; a failure is thrown here. */
    public final Object takeResult() {
        ResultKt.throwOnFailure(this.result);
        return this.result;
    }
}
