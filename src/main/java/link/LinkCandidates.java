package link;

import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.Function;

/**
 * State of one link-candidate search: the projection over view_contacts joined with
 * view_raw_contacts, the candidate (com.facebook.auth.login) and target contacts split by
 * isFlagged, and the map of contacts to list. Names are compared after the normalizer turns them
 * into sort keys.
 */
public final class LinkCandidates {
    public final Function normalizer;
    public final String[] projectionColumns = {"_id", "display_name", "display_name_alt", "link_count", "photo_thumb_uri"};
    public final HashMap projection = new HashMap();
    public final ArrayList candidatesOther = new ArrayList();
    public final ArrayList candidatesFlagged = new ArrayList();
    public final ArrayList targetsOther = new ArrayList();
    public final ArrayList targetsFlagged = new ArrayList();
    public final HashMap linkListMap = new HashMap();

    public LinkCandidates(Function normalizer) {
        this.normalizer = normalizer;
        // Both views have _id and display names, so every column names its table.
        this.projection.put("_id", "view_contacts._id AS _id");
        this.projection.put("display_name", "view_contacts.display_name AS display_name");
        this.projection.put("display_name_alt", "view_contacts.display_name_alt AS display_name_alt");
        this.projection.put("link_count", "view_contacts.link_count AS link_count");
        this.projection.put("photo_thumb_uri", "view_contacts.photo_thumb_uri AS photo_thumb_uri");
    }

    /**
     * Reads a row of projectionColumns. normalizedName is the display name without spaces.
     */
    public static CandidateInfo fromCursor(Cursor cursor) {
        CandidateInfo info = new CandidateInfo();
        info.contactId = cursor.getInt(0);
        info.displayName = cursor.getString(1);
        info.displayNameAlt = cursor.getString(2);
        info.linkCount = cursor.getInt(3);
        info.photoThumbUri = cursor.getString(4);
        info.normalizedName = info.displayName == null ? "" : info.displayName.replace(" ", "");
        return info;
    }

    /**
     * True for a non-empty name whose letters are all roman (Latin script).
     */
    public static boolean isFlagged(String normalizedName) {
        if (TextUtils.isEmpty(normalizedName)) {
            return false;
        }
        boolean hasLetter = false;
        for (int i = 0; i < normalizedName.length(); ) {
            int codePoint = normalizedName.codePointAt(i);
            if (Character.isLetter(codePoint)) {
                if (Character.UnicodeScript.of(codePoint) != Character.UnicodeScript.LATIN) {
                    return false;
                }
                hasLetter = true;
            }
            i += Character.charCount(codePoint);
        }
        return hasLetter;
    }

    /**
     * 1 minus the edit distance of the two normalized names over the longer length: 1.0 for equal
     * keys, 0.0 when either name is empty.
     */
    public float getSimilarity(String name1, String name2) {
        if (TextUtils.isEmpty(name1) || TextUtils.isEmpty(name2)) {
            return 0.0F;
        }
        String key1 = String.valueOf(this.normalizer.apply(name1));
        String key2 = String.valueOf(this.normalizer.apply(name2));
        int maxLength = Math.max(key1.length(), key2.length());
        if (maxLength == 0) {
            return 0.0F;
        }
        int[] previous = new int[key2.length() + 1];
        int[] current = new int[key2.length() + 1];
        for (int j = 0; j <= key2.length(); j++) {
            previous[j] = j;
        }
        for (int i = 1; i <= key1.length(); i++) {
            current[0] = i;
            for (int j = 1; j <= key2.length(); j++) {
                int cost = key1.charAt(i - 1) == key2.charAt(j - 1) ? 0 : 1;
                current[j] = Math.min(Math.min(current[j - 1] + 1, previous[j] + 1), previous[j - 1] + cost);
            }
            int[] swap = previous;
            previous = current;
            current = swap;
        }
        return 1.0F - ((float) previous[key2.length()]) / maxLength;
    }
}
