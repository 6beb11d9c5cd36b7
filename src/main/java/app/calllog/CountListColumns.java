package app.calllog;

/**
 * The columns of a data count list (data_groupby?countlist=...): which account, raw contact and
 * contact each data row belongs to, read from the data, raw_contacts and accounts join.
 */
public final class CountListColumns {
    public static final String[] COLUMNS = {
            "account_name", "account_type", "data_set", "raw_contact_id", "contact_id", "mimetype_id"};

    private CountListColumns() {
    }
}
