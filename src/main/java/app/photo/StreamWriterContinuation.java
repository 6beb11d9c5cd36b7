/*
 * Wraps the closing of a ByteArrayOutputStream as a Kotlin suspend lambda taking a coroutine
 * scope. create builds a fresh instance bound to the given continuation. invoke runs that
 * instance's body at once on the calling thread. The body flushes and then closes the held stream.
 */
package app.photo;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import java.io.ByteArrayOutputStream;

import kotlinx.coroutines.CoroutineScope;

public final class StreamWriterContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ByteArrayOutputStream stream;

    public StreamWriterContinuation(ByteArrayOutputStream byteArrayOutputStream, Continuation continuation) {
        super(2, continuation);
        this.stream = byteArrayOutputStream;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Each launch gets its own instance, and every instance shares the same stream.
        return new StreamWriterContinuation(this.stream, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        // A new instance is created so that this one's state is never reused.
        StreamWriterContinuation streamWriterContinuation = (StreamWriterContinuation) create(coroutineScope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        // The body never suspends, so invoke returns Unit whether or not invokeSuspend's result is
        // checked.
        streamWriterContinuation.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            // If the coroutine was resumed with a failure, this rethrows it before the stream is
            // touched.
            ResultKt.throwOnFailure(obj);
            ByteArrayOutputStream stream = this.stream;
            stream.flush();
            stream.close();
            return Unit.INSTANCE;
        } catch (Throwable thrown) {
            // The declared RuntimeException return lets this line read as a throw statement, but
            // sneakyThrow itself throws.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
