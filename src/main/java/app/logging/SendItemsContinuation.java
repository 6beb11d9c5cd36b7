package app.logging;

import suspending.ContinuationImpl;
import app.calllog.settings.ProviderUtils;
import app.context.Continuation;
import functions.Function2;
import coroutines.NameSearchFactory;
import base.SuccessResult;
import command.CommandContext;

import java.util.Map;

/**
 * Coroutine body that passes one entry to the owner's SafeLogNode; create copies level and items,
 * so every launch gets its own instance.
 */
public final class SendItemsContinuation extends ContinuationImpl implements Function2 {
    public final DelegatingFileLogger owner;
    public final CommandContext level;
    public final Map items;

    public SendItemsContinuation(DelegatingFileLogger delegatingFileLogger, CommandContext commandContext, Map map, Continuation continuation) {
        super(continuation);
        this.owner = delegatingFileLogger;
        this.level = commandContext;
        this.items = map;
    }

    @Override
    public final Continuation create(Continuation continuation, Object obj) {
        CommandContext commandContext = this.level;
        Map map = this.items;
        return new SendItemsContinuation(this.owner, commandContext, map, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        NameSearchFactory nameSearchFactory = (NameSearchFactory) obj;
        // Builds a fresh continuation and runs its body straight away; the body never suspends, so
        // the result is always SuccessResult.
        SendItemsContinuation sendItemsContinuation = (SendItemsContinuation) create((Continuation) obj2, nameSearchFactory);
        SuccessResult successResult = SuccessResult.INSTANCE;
        sendItemsContinuation.invokeSuspend(successResult);
        return successResult;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failure passed in as the resume value is thrown here, before anything is logged.
        ProviderUtils.throwIfWrapped(obj);
        this.owner.delegate.log(this.level, this.items);
        return SuccessResult.INSTANCE;
    }
}
