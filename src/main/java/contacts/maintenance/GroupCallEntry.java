package contacts.maintenance;

import org.json.JSONObject;

/** One entry of a stored group-call list, as read back from its JSON object. */
public final class GroupCallEntry {
    public final JSONObject json;

    public GroupCallEntry(JSONObject json) {
        this.json = json;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
