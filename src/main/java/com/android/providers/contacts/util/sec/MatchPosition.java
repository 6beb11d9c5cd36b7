/*
 * Pairs a row index of the wrapped cursor with the offset where its name match begins.
 */
package com.android.providers.contacts.util.sec;

public final class MatchPosition {
    public final int row;
    public final int start;

    public MatchPosition(int i, int i2) {
        this.row = i;
        this.start = i2;
    }
}
