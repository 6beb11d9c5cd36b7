/*
 * Tests an object against the expected string, with kind choosing both the type the object is cast
 * to and the comparison; an object of another type for that kind throws ClassCastException.
 */
package com.android.providers.contacts.util.sec;

import android.accounts.AuthenticatorDescription;
import android.text.TextUtils;

import java.util.function.Predicate;

public final class AccountPredicate implements Predicate {
    public final int kind;
    public final String expected;

    public AccountPredicate(String expected, int kind) {
        this.kind = kind;
        this.expected = expected;
    }

    @Override
    public final boolean test(Object o) {
        boolean equals;
        switch (this.kind) {
            case 0:
                equals = ((AuthenticatorDescription) o).type.equals(expected);
                break;
            case 1:
                AccountInfo accountInfo = (AccountInfo) o;
                // The account type must be non-empty and equal expected, and the account name must
                // be exactly the literal com.android.contacts.
                equals = !TextUtils.isEmpty(accountInfo.accountType) && accountInfo.accountType.equals(expected) && !TextUtils.isEmpty(accountInfo.accountName) && accountInfo.accountName.equals("com.android.contacts");
                break;
            default:
                // XOR with true negates, so any kind other than 0 or 1 accepts every string that
                // differs from expected.
                equals = ((String) o).equals(expected) ^ true;
                break;
        }
        return equals;
    }
}
