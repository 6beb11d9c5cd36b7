package app.logging;

import app.analytics2.AnalyticsUtils;
import app.common.KeyValuePair;
import app.lanvalin.ThreadContext;
import app.runtime.Intrinsics;

import java.io.File;
import java.util.Comparator;
import java.util.SortedMap;

/**
 * Variant i selects the ordering. Every variant casts its arguments, so an element of the wrong
 * type throws ClassCastException.
 */
public final class EntryComparator implements Comparator {
    public final int i;

    public EntryComparator(int i) {
        this.i = i;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        switch (this.i) {
            case 0:
                return AnalyticsUtils.compareNullsFirst((File) ((KeyValuePair) obj).first, (File) ((KeyValuePair) obj2).first);
            case 1:
                return ((Comparable) obj).compareTo((Comparable) obj2);
            case 2:
                // Sorts by descending length: "abc" against "a" gives 1 - 3 = -2, so the longer
                // string sorts first.
                return ((String) obj2).length() - ((String) obj).length();
            case 3:
                return ((String) obj2).length() - ((String) obj).length();
            case 4:
                return AnalyticsUtils.compareNullsFirst(((ThreadContext) obj).timeMillis, ((ThreadContext) obj2).timeMillis);
            case 5:
                // The arguments are swapped, so larger "dur" values sort first. Each pair's map
                // must hold "dur" as a decimal long, or this throws.
                String str = (String) ((SortedMap) ((KeyValuePair) obj2).second).get("dur");
                Intrinsics.checkNotNull(str);
                Long lValueOf = Long.valueOf(Long.parseLong(str));
                String str2 = (String) ((SortedMap) ((KeyValuePair) obj).second).get("dur");
                Intrinsics.checkNotNull(str2);
                return AnalyticsUtils.compareNullsFirst(lValueOf, Long.valueOf(Long.parseLong(str2)));
            default:
                return AnalyticsUtils.compareNullsFirst(((File) obj).getName(), ((File) obj2).getName());
        }
    }
}
