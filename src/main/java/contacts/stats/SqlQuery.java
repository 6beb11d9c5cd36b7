/*
 * Supplies the fixed SQL text of the contact statistics queries as zero-argument Kotlin functions,
 * with one shared instance per query, chosen by queryId.
 */
package contacts.stats;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;


/**
 * Supplies the SQL text of one of the contact statistics queries.
 */
public final class SqlQuery extends Lambda implements Function0 {
    /**
     * Ids 0 to 2 pick the first three cases; any other id, such as 3 here, falls to the default
     * trash-by-type query.
     */
    public static final SqlQuery DEFAULT_TRASH_BY_TYPE = new SqlQuery(0, 3);
    public static final SqlQuery TRASH_COUNTS = new SqlQuery(0, 1);
    public static final SqlQuery ACCOUNT_TYPE_COUNTS = new SqlQuery(0, 0);
    public static final SqlQuery CALL_LOG_COUNTS = new SqlQuery(0, 2);
    public final int queryId;

    public SqlQuery(int arity, int queryId) {
        super(arity);
        this.queryId = queryId;
    }

    @Override
    public final Object invoke() {
        switch (this.queryId) {
            case 0:
                // The left join keeps accounts that have no live raw contacts, giving them cnt 0.
                // The column order of type, count and id is what TrashAccountCollector variant 0
                // reads.
                return "select\n  A.account_type,\n  case when cnt is null then 0 else cnt end cnt,\n  A._id\nfrom\n" +
                  "  accounts as A\n  left join (\n    select\n      _id,\n      account_id,\n      count(*) as cnt\n    from\n" +
                  "      view_raw_contacts\n    where\n      deleted is 0\n    group by\n      account_id\n  ) R on (A._id = R.account_id)";
            case 1:
                // Groups raw contacts by contact into a bracketed list of account ids, then counts
                // the contacts for each list, giving rows such as "[1,2]" with 3.
                return "select\n  cnt_accounts,\n  count(*)\nfrom\n  (\n    select\n      count(*) as cnt,\n      '[' || " +
                  "group_concat(account_id, ',')|| ']' as cnt_accounts\n    from\n      view_raw_contacts\n    where\n      contact_id " +
                  "is not null\n    group by\n      contact_id\n  )\ngroup by\n  cnt_accounts;";
            case 2:
                return "select\n  logtype,\n  count(*) as count\nfrom\n  calls\ngroup by\n  logtype";
            default:
                // Returns two columns, account type and count, which is what TrashAccountCollector
                // variant 1 expects.
                return "SELECT\n  account_type,\n  count(*) as cnt\nFROM\n  raw_contacts\n  JOIN accounts ON raw_contacts.account_id = accounts._id" +
                  "\nWHERE\n  raw_contacts.sec_in_trash = 1\nGROUP BY\n  accounts.account_type;";
        }
    }
}
