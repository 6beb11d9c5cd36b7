package link;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders contact ids by the CandidateInfo that map holds for them: by the name a contact is
 * grouped under (linkedName when paired, else displayName), so a pair and contacts sharing a name
 * come out next to each other, then by contact id. Two different ids never compare equal, so a
 * TreeMap keeps every entry.
 */
public final class CandidateOrder implements Comparator<Object> {
    public Map map;

    private String groupName(Object key) {
        CandidateInfo info = (CandidateInfo) this.map.get(key);
        if (info == null) {
            return "";
        }
        String name = info.linkedName != null ? info.linkedName : info.displayName;
        return name == null ? "" : name;
    }

    @Override
    public int compare(Object a, Object b) {
        int byName = groupName(a).compareToIgnoreCase(groupName(b));
        if (byName != 0) {
            return byName;
        }
        return Integer.compare(((Number) a).intValue(), ((Number) b).intValue());
    }
}
