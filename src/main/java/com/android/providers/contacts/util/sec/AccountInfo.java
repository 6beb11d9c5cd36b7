package com.android.providers.contacts.util.sec;

/**
 * A sync adapter's account type and the authority it syncs (kept as accountName), as the account
 * filters compare them with android.content.SyncAdapterType.
 */
public final class AccountInfo {
    public final String accountType;
    public final String accountName;

    public AccountInfo(String accountType, String accountName) {
        this.accountType = accountType;
        this.accountName = accountName;
    }
}
