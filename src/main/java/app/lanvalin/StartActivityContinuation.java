package app.lanvalin;

import android.content.Intent;

import com.android.providers.contacts.util.sec.SecCallLogUtils;

public final class StartActivityContinuation extends a1.f_2 implements h1.p_2 {
    public final Intent intent;

    /**
     * Continuation that starts intent when it runs.
     */
    public StartActivityContinuation(Intent intent, Y0.d_2 continuation) {
        super(continuation);
        this.intent = intent;
    }

    @Override
    public final Y0.d_2 g(Y0.d_2 continuation, Object obj) {
        return new StartActivityContinuation(this.intent, continuation);
    }

    @Override
    public final Object h(Object obj, Object continuation) {
        // A fresh instance is created for each invocation, so one instance can be invoked
        // repeatedly.
        return ((StartActivityContinuation) g((Y0.d_2) continuation, (p1.s_2) obj)).k(V0.g.a);
    }

    @Override
    public final Object k(Object obj) {
        // The activity is started from the context returned by SecCallLogUtils.getContext, and the
        // method returns V0.g.a.
        E0.b_2.T(obj);
        SecCallLogUtils.getContext().startActivity(this.intent);
        return V0.g.a;
    }
}
