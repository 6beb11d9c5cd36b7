/*
 * Projection of deletion, account and trash columns, with account fields qualified by the accounts
 * table.
 */
package app.calllog;

public interface ContactsQueryColumns {
    public static final String[] columns = new String[] { "deleted", "account_id", "accounts.account_type", "accounts.account_name", "accounts.data_set", "sec_in_trash" };
}
