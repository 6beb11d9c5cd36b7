package app.calllog;

/**
 * Columns read from raw_contacts joined with accounts and contacts when raw contacts are deleted.
 * The order matches the getLong and getString indexes used when reading this projection.
 */
public final class RawContactSimColumns {
    public static final String[] PROJECTION = new String[]{
            "raw_contacts._id", // 0
            "contact_id", // 1
            "accounts.account_type", // 2
    };

    private RawContactSimColumns() {
    }
}
