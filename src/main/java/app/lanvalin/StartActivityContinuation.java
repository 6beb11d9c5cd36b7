/*
 * Arity-2 suspend lambda that starts the Intent it holds. create builds a fresh instance bound to
 * the given continuation and carrying the same intent. invoke calls create and then runs
 * invokeSuspend with Unit. invokeSuspend first rethrows a failed result and only then starts the
 * activity.
 */
package app.lanvalin;

import android.content.Intent;

import com.android.providers.contacts.util.sec.SecCallLogUtils;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class StartActivityContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Intent intent;

    public StartActivityContinuation(Intent intent, Continuation continuation) {
        super(2, continuation);
        this.intent = intent;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new StartActivityContinuation(this.intent, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        // The first argument must be a CoroutineScope and the second a Continuation, or the casts
        // throw.
        return ((StartActivityContinuation) create((CoroutineScope) obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // The activity is started from the context returned by SecCallLogUtils.getContext, and the
        // method returns Unit.INSTANCE.
        ResultKt.throwOnFailure(obj);
        SecCallLogUtils.getContext().startActivity(this.intent);
        return Unit.INSTANCE;
    }
}
