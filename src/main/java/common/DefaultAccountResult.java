package common;

import android.accounts.Account;

/**
 * The default account for new contacts and its state, as the contacts provider's
 * queryDefaultAccountForNewContacts call answers it: states 1 and 2 have no account, states 3 and
 * 4 name one.
 */
public final class DefaultAccountResult {
    public final int state;
    public final Account account;

    public DefaultAccountResult(int state, Account account) {
        this.state = state;
        this.account = account;
    }
}
