/*
 * IntPredicate that accepts every int except zero and holds no state.
 */
package com.android.providers.contacts.util.sec;

import java.util.function.IntPredicate;

public final class NonZeroPredicate implements IntPredicate {
    @Override
    public final boolean test(int i) {
        return i != 0;
    }
}
