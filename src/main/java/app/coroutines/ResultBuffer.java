/*
 * Two parallel arrays, for values and for d0_2 tasks, each sized by the second constructor
 * argument.
 */
package app.coroutines;

import p1.d0_2;

public final class ResultBuffer {
    public final Object[] values;
    public final d0_2[] tasks;

    public ResultBuffer(Y0.i_2 coroutineContext, int i) {
        this.values = new Object[i];
        this.tasks = new d0_2[i];
    }
}
