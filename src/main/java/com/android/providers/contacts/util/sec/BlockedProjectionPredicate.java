package com.android.providers.contacts.util.sec;

import java.util.function.Predicate;

/**
 * Kind 2 (the only one created): true for the preferred phone-account columns that a caller
 * without READ_PRIVILEGED_PHONE_STATE may not read.
 */
public final class BlockedProjectionPredicate implements Predicate<String> {
    public final int kind;

    public BlockedProjectionPredicate(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean test(String column) {
        return column.equals("sec_preferred_phone_account_name") || column.equals("sec_preferred_phone_account_id");
    }
}
