package com.android.providers.contacts.util.sec;

import core.SuccessResult;
import app.context.Continuation;
import flow.Emitter;
import logging.Log;

/**
 * Each emitted Number is stored as a long in ContextHolder.contactsSize, replacing the previous
 * value, and then logged.
 */
public final class ContactsSizeCallback implements Emitter {
    public static final ContactsSizeCallback INSTANCE = new ContactsSizeCallback();

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        long longValue = ((Number) obj).longValue();
        ContextHolder.contactsSize = longValue;
        Log.secureInfo("CursorWindowSizeCalculator", "current contacts size : " + longValue);
        return SuccessResult.INSTANCE;
    }
}
