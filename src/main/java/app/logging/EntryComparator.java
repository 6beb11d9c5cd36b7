/*
 * Comparator whose mode, fixed at construction, picks one of several orderings over pairs, files,
 * strings or ThreadContext objects. Each mode casts its arguments to the types it expects, so the
 * elements must match the mode. LogArchiver uses mode 0 to order its file and size pairs by file.
 */
package app.logging;

import app.lanvalin.ThreadContext;
import kotlin.Pair;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.Comparator;
import java.util.SortedMap;

public final class EntryComparator implements Comparator {
    public final int i;

    public EntryComparator(int i) {
        this.i = i;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        switch (this.i) {
            case 0:
                // Mode 0 orders pairs by their File component using File's own path comparison;
                // compareValues puts null before non-null.
                return ComparisonsKt.compareValues((File) ((Pair) obj).getFirst(), (File) ((Pair) obj2).getFirst());
            case 1:
                return ((Comparable) obj).compareTo((Comparable) obj2);
            case 2:
                // Modes 2 and 3 put longer strings first: comparing abc with a gives 1 minus 3, or
                // -2, so abc sorts ahead. Lengths are never negative, so the subtraction cannot
                // overflow.
                return ((String) obj2).length() - ((String) obj).length();
            case 3:
                return ((String) obj2).length() - ((String) obj).length();
            case 4:
                // Mode 4 sorts ThreadContext objects by timeMillis, ascending.
                return ComparisonsKt.compareValues(((ThreadContext) obj).timeMillis, ((ThreadContext) obj2).timeMillis);
            case 5:
                // Mode 5 reads dur from each pair's SortedMap, parses it as a long and compares in
                // reverse, so larger durations come first. A missing dur throws from checkNotNull,
                // and a non-numeric one throws from parseLong.
                String str = (String) ((SortedMap) ((Pair) obj2).getSecond()).get("dur");
                Intrinsics.checkNotNull(str);
                Long lValueOf = Long.valueOf(Long.parseLong(str));
                String str2 = (String) ((SortedMap) ((Pair) obj).getSecond()).get("dur");
                Intrinsics.checkNotNull(str2);
                return ComparisonsKt.compareValues(lValueOf, Long.valueOf(Long.parseLong(str2)));
            default:
                // Any other mode sorts files by name alone, ignoring their directories.
                return ComparisonsKt.compareValues(((File) obj).getName(), ((File) obj2).getName());
        }
    }
}
