package app.calllog;

/**
 * The data rows of a SIM contact that a SIM update rewrites: the row id, its raw contact, its
 * mimetype and its type (data2, e.g. 2 for the mobile number, 1 for the additional number).
 */
public final class SimDataQuery {
    public static final String[] PROJECTION = {"_id", "raw_contact_id", "mimetype", "data2"};

    private SimDataQuery() {
    }
}
