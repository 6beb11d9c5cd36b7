/*
 * Builds, once when the interface is initialised, a SQL subquery that selects the _id of the
 * accounts row matching AccountWithDataSet.PHONE by name and type, with a null data set. Each
 * present value is quoted with DatabaseUtils.sqlEscapeString; an absent one is written as NULL,
 * which IS compares correctly.
 */
package R;

import android.database.DatabaseUtils;

public interface AccountSubqueries {
    public static final String ACCOUNT_SUBQUERY = buildAccountSubquery();

    private static String buildAccountSubquery() {
        StringBuilder sb = new StringBuilder("(SELECT _id FROM accounts WHERE account_name IS ");
        AccountWithDataSet accountWithDataSet = AccountWithDataSet.PHONE;
        String accountName = accountWithDataSet.accountName;
        // str starts as the NULL literal, so a null account type yields "account_type IS NULL"
        // without an else branch.
        String str = "NULL";
        sb.append(accountName == null ? "NULL" : DatabaseUtils.sqlEscapeString(accountName));
        sb.append(" AND account_type IS ");
        String str2 = accountWithDataSet.accountType;
        if (str2 != null) {
            str = DatabaseUtils.sqlEscapeString(str2);
        }
        sb.append(str);
        sb.append(" AND data_set IS NULL)");
        return sb.toString();
    }
}
