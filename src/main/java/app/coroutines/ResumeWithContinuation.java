/*
 * p1.a_2 subclass that hands its completion result to a PhotoHashWriter delegate. k resumes the
 * delegate through ContentOperations.resumeCancellableWith. l calls the delegate's f directly. In
 * both paths the result is first converted by p1.t.i.
 */
package app.coroutines;

import app.photo.PhotoHashWriter;

public class ResumeWithContinuation extends p1.a_2 implements a1.c_2 {
    public final PhotoHashWriter delegate;

    public ResumeWithContinuation(Y0.i_2 coroutineContext, PhotoHashWriter delegate) {
        super(coroutineContext, true);
        this.delegate = delegate;
    }

    @Override
    public final a1.c_2 c() {
        PhotoHashWriter delegate = this.delegate;
        return delegate == null ? null : delegate;
    }

    @Override
    public void k(Object obj) {
        // k resumes cancellably through the wrapper returned by R0.d_2.D, while l below calls the
        // delegate without that step.
        ContentOperations.resumeCancellableWith(R0.d_2.D(this.delegate), p1.t.i(obj));
    }

    @Override
    public void l(Object obj) {
        this.delegate.f(p1.t.i(obj));
    }

    @Override
    public final boolean z() {
        return true;
    }
}
