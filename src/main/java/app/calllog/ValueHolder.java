package app.calllog;

import android.content.Context;

import app.calllog.db.CallLogDatabaseState;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * A source of the call-log database, read each time it is invoked, so the database is opened only
 * when a reader asks for it. Kind 0 is the only kind.
 */
public final class ValueHolder extends Lambda implements Function0 {
    public final int kind;
    public final Context context;

    public ValueHolder(int kind, Context context) {
        super(0);
        this.kind = kind;
        this.context = context;
    }

    public final Object b() {
        return invoke();
    }

    @Override
    public final Object invoke() {
        return CallLogDatabaseState.getInstance(this.context).openHelper.getReadableDatabase();
    }
}
