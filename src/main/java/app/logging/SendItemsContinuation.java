/*
 * Coroutine body launched by DelegatingFileLogger.log. It carries the owner, level and item map,
 * and when the dispatcher runs it, it passes them to the owner's SafeLogNode log on that thread.
 */
package app.logging;

import com.android.providers.contacts.sec.eventlog.enums.LogLevel;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import java.util.Map;

public final class SendItemsContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final DelegatingFileLogger owner;
    public final LogLevel level;
    /**
     * The map reference is passed on as is, so changes made to it before the coroutine runs are
     * seen by the logger.
     */
    public final Map items;

    public SendItemsContinuation(DelegatingFileLogger delegatingFileLogger, LogLevel level, Map map, Continuation continuation) {
        super(2, continuation);
        this.owner = delegatingFileLogger;
        this.level = level;
        this.items = map;
    }

    /**
     * Copies the captured owner, level and items into a new instance bound to the given
     * continuation; the scope argument is not stored.
     */
    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        LogLevel level = this.level;
        Map map = this.items;
        return new SendItemsContinuation(this.owner, level, map, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope scope = (CoroutineScope) obj;
        // Builds a fresh continuation and runs its body straight away; the body never suspends, so
        // the result is always Unit.
        SendItemsContinuation sendItemsContinuation = (SendItemsContinuation) create(scope, (Continuation) obj2);
        Unit successResult = Unit.INSTANCE;
        sendItemsContinuation.invokeSuspend(successResult);
        return successResult;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the coroutine was resumed with a failure, before any logging happens.
        ResultKt.throwOnFailure(obj);
        this.owner.delegate.log(this.level, this.items);
        return Unit.INSTANCE;
    }
}
