package app.calllog;

import java.util.HashMap;

/**
 * The columns of the one-row cursor that process/# (1112000) answers: the slot index as given in
 * the URI and the display name of the SIM in that slot (null when the slot is empty).
 */
public final class SimSlotColumns {
    public static final String[] COLUMNS = {"slot_id", "name"};
    public static final HashMap<String, String> PROJECTION_MAP = new HashMap<>();

    static {
        for (String column : COLUMNS) {
            PROJECTION_MAP.put(column, column);
        }
    }

    private SimSlotColumns() {
    }
}
