/*
 * Comparator whose classId picks the element type: 0 orders MatchPosition by ascending start, and
 * any other value orders CallerInfo by sortKey through AnalyticsUtils.compareNullsFirst.
 */
package com.android.providers.contacts.util.sec;

import java.util.Comparator;

import app.analytics2.AnalyticsUtils;

public final class IndexComparator implements Comparator {
    public final int classId;

    public IndexComparator(int i) {
        this.classId = i;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (this.classId) {
            case 0:
                MatchPosition matchPosition = (MatchPosition) obj;
                MatchPosition matchPosition2 = (MatchPosition) obj2;
                // Starts are non-negative string offsets, so the subtraction cannot overflow; a
                // start of 2 sorts before a start of 5.
                return matchPosition.start - matchPosition2.start;
            default:
                CallerInfo callerInfo = (CallerInfo) obj;
                CallerInfo callerInfo2 = (CallerInfo) obj2;
                return AnalyticsUtils.compareNullsFirst(callerInfo.sortKey, callerInfo2.sortKey);
        }
    }
}
