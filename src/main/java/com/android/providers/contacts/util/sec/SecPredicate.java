package com.android.providers.contacts.util.sec;

import java.util.function.Predicate;

/**
 * Kind 0 (the only kind in use) keeps non-null values, e.g. the results of a SecFunction mapping
 * that found nothing.
 */
public final class SecPredicate implements Predicate {
    public final int kind;

    public SecPredicate(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean test(Object o) {
        return o != null;
    }
}
