/*
 * Two-argument step function whose behaviour depends on mode, each call taking an accumulator and
 * one Y0.g element. COUNT_OP counts d0_2 elements. FIND_OP returns the first d0_2 seen. SELECT_OP
 * passes the ResultBuffer accumulator through unchanged.
 */
package app.coroutines;

import p1.d0_2;

public final class ModeFunction extends i1.h_2 implements h1.p_2 {
    public static final ModeFunction COUNT_OP = new ModeFunction(2, 0);
    public static final ModeFunction FIND_OP = new ModeFunction(2, 1);
    public static final ModeFunction SELECT_OP = new ModeFunction(2, 2);
    public final int mode;

    public ModeFunction(int arity, int mode) {
        super(arity);
        this.mode = mode;
    }

    @Override
    public final Object h(Object obj, Object item) {
        int i = this.mode;
        Y0.g element = (Y0.g) item;
        switch (i) {
            case 0:
                if (element instanceof d0_2) {
                    // A non-Integer accumulator counts as 1. An accumulator of 0 is replaced by
                    // the element itself, and any other count n becomes n + 1; for example, 1
                    // becomes 2. Elements that are not d0_2 leave the accumulator unchanged.
                    Integer count = obj instanceof Integer ? (Integer) obj : null;
                    int intValue = count != null ? count : 1;
                    if (intValue == 0) {
                        obj = element;
                    } else {
                        obj = intValue + 1;
                    }
                }
                return obj;
            case 1:
                d0_2 taskNode = (d0_2) obj;
                // Once a d0_2 has been found it is kept, so later elements cannot replace it.
                if (taskNode == null) {
                    if (element instanceof d0_2) {
                        taskNode = (d0_2) element;
                    } else {
                        taskNode = null;
                    }
                }
                return taskNode;
            default:
                // Mode 2 and any other unknown mode return the accumulator unchanged.
                ResultBuffer resultBuffer = (ResultBuffer) obj;
                return resultBuffer;
        }
    }
}
