/*
 * Three ways to run a block so that one failure does not stop the caller. forEachRow walks every
 * row of a raw query and closes the cursor whether the action succeeds or throws. runOrNull turns
 * any throwable into null. retry runs a block up to a fixed number of times.
 */
package app.logging;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Call helpers of the logging stack, moved here out of the merged AnalyticsUtils.
 */
public final class Attempts {

    public static final void forEachRow(String sql, SQLiteDatabase database, Function1 action) {
        Intrinsics.checkNotNullParameter(sql, "<this>");
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    action.invoke(cursor);
                }
            } catch (Throwable th) {
                try {
                    throw th;
                } catch (Throwable th2) {
                    // Closes the cursor with the failure attached as the cause, then rethrows, so
                    // a close error never hides the action's own error.
                    CloseableKt.closeFinally(cursor, th);
                    throw th2;
                }
            }
        }
        CloseableKt.closeFinally(cursor, null);
    }

    public static final Object runOrNull(Function0 block) {
        Object result;
        try {
            result = block.invoke();
        } catch (Throwable th) {
            result = ResultKt.createFailure(th);
        }
        // A block that returns null also gives null, so a caller cannot tell that result from a
        // failure.
        if (result instanceof Result.Failure) {
            return null;
        }
        return result;
    }

    public static final Object retry(long maxAttempts, Function0 block, Function1 onError) {
        long attempt = 0L;
        // With maxAttempts 3 and two failures, onError runs twice and the third result is
        // returned. Zero or less runs the block not at all and gives null.
        while (attempt < maxAttempts) {
            try {
                return block.invoke();
            } catch (Throwable th) {
                onError.invoke(th);
                attempt += 1L;
            }
        }
        return null;
    }
}
