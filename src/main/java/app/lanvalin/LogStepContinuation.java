package app.lanvalin;

public final class LogStepContinuation extends a1.b_2 {
    public Object result;
    public int label;
    public final SuspendAdapter source;

    public LogStepContinuation(SuspendAdapter suspendAdapter, Y0.d_2 continuation) {
        super(continuation);
        this.source = suspendAdapter;
    }

    /**
     * Stores the result and sets the sign bit of label, then re-enters source.a with this object
     * so it can resume.
     */
    @Override
    public final Object k(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.source.a(null, this);
    }
}
