/*
 * Flow collector whose emit stores each emitted number as the contacts count in
 * CursorWindowSizeCalculator, logs it, and returns Unit at once without suspending; INSTANCE is
 * its one shared object.
 */
package com.android.providers.contacts.util.sec;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;
import app.calllog.log.AppLog;

public final class ContactsSizeCallback implements FlowCollector {
    public static final ContactsSizeCallback INSTANCE = new ContactsSizeCallback();

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        // Emitted values must be Numbers, or the cast throws ClassCastException.
        long longValue = ((Number) obj).longValue();
        CursorWindowSizeCalculator.setContactsCount(longValue);
        AppLog.secureInfo("CursorWindowSizeCalculator", "current contacts size : " + longValue);
        return Unit.INSTANCE;
    }
}
