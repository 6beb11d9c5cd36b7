package com.android.providers.contacts.util.sec;

import java.util.function.Supplier;

import profile.storage.ProfileDatabaseHelper;

/**
 * The contacts provider's task manager (kind 14) holds kind 1 as its second part; the background
 * emergency-data update reads the profile database helper from it (there also called
 * HelperSupplier). Kind 1 is the only kind created.
 */
public final class ThreadSupplier implements Supplier<Object> {
    public final int kind;

    public ThreadSupplier(int kind) {
        this.kind = kind;
    }

    /** The helper of profile_sa.db: one instance per process, the one the SA profile provider uses. */
    @Override
    public Object get() {
        return ProfileDatabaseHelper.getInstance(ApplicationUtil.getContext());
    }
}
