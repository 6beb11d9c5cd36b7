/*
 * Blocks the calling thread on a coroutine delay, then deletes the target if it is still a regular
 * file; any throwable from either step becomes a failure result rather than escaping run.
 */
package com.android.providers.contacts.sec;

import com.android.providers.contacts.util.sec.PathUriMatcher;

import app.coroutine.DelayedDispatch;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import java.io.File;

/**
 * Deletes the zip that SamsungMembersLogProvider served, 60 s after it was opened (moved out of
 * ContactsTaskRunnable, case 3).
 */
public final class ExportedLogDeleter implements Runnable {
    public final Object target;

    public ExportedLogDeleter(Object target) {
        this.target = target;
    }

    @Override
    public void run() {
                PathUriMatcher matcher = SamsungMembersLogProvider.uriMatcher;
                // The cast sits outside the try, so a target that is not a File makes run throw
                // ClassCastException.
                File file = (File) target;

                Object result;
                try {
                    DelayedDispatch delayedDispatch = new DelayedDispatch(60000L, null);
                    // runBlocking returns only once the delay finishes, so deletion cannot start
                    // early.
                    BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, delayedDispatch);
                    // Skips a target already removed during the wait.
                    if (file.isFile()) {
                        file.delete();
                    }
                    result = Unit.INSTANCE;
                } catch (Throwable t) {
                    result = ResultKt.createFailure(t);
                }

                boolean failed = result instanceof Result.Failure;
    }
}
