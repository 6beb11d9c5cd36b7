package app.photo;

import E0.ResultUtils;

import V0.Unit;

import Y0.Continuation;

import a1.SuspendLambda;

import h1.Function2;

import java.io.ByteArrayOutputStream;

import p1.CoroutineScope;

public final class StreamWriterContinuation extends SuspendLambda implements Function2 {
    public final ByteArrayOutputStream stream;

    public StreamWriterContinuation(ByteArrayOutputStream byteArrayOutputStream, Continuation continuation) {
        super(continuation);
        this.stream = byteArrayOutputStream;
    }

    @Override
    public final Continuation create(Continuation continuation, Object obj) {
        return new StreamWriterContinuation(this.stream, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        StreamWriterContinuation streamWriterContinuation = (StreamWriterContinuation) create((Continuation) continuation, coroutineScope);
        Unit unit = Unit.INSTANCE;
        streamWriterContinuation.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            // A failure from the previous step is rethrown before the stream is touched.
            ResultUtils.throwOnFailure(obj);
            ByteArrayOutputStream stream = this.stream;
            stream.flush();
            stream.close();
            return Unit.INSTANCE;
        } catch (Throwable thrown) {
            // Failures propagate unchanged, without a wrapping RuntimeException.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
