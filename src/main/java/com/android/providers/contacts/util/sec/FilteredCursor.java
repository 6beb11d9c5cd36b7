/*
 * Wraps a cursor so its rows can be shown filtered and reordered: visibleRows maps each wrapper
 * position to a row of the wrapped cursor, currentIndex is the wrapper position, and limit caps
 * how many positions are exposed. The constructor builds visibleRows once. An empty query, or a
 * cursor with no name column, keeps every row in its own order; any other query becomes a regex
 * tried against each row's lowercased name. Every move method checks against min(visibleRows size,
 * limit), updates currentIndex, then positions the wrapped cursor on the mapped row through
 * super.moveToPosition.
 */
package com.android.providers.contacts.util.sec;

import android.database.Cursor;
import android.database.CursorWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.calllog.memo.SwitchConsumer;
import app.calllog.log.AppLog;

public final class FilteredCursor extends CursorWrapper {
    /**
     * Set to -1 (before first) when the constructor finishes; it may equal the count after
     * moveToNext runs off the end.
     */
    public int currentIndex;
    /**
     * Integer.MAX_VALUE means no cap until setLimit is called; every bound check uses
     * min(visibleRows.size(), limit).
     */
    public int limit = Integer.MAX_VALUE;
    public final ArrayList visibleRows = new ArrayList();

    public FilteredCursor(Cursor cursor, String query) {
        super(cursor);
        boolean empty = query.isEmpty();
        int i = 0;
        // With an empty query the identity mapping is used: 3 rows give visibleRows [0, 1, 2].
        if (empty) {
            int count = cursor.getCount();
            for (; i < count; i++) {
                this.visibleRows.add(Integer.valueOf(i));
            }
            this.currentIndex = -1;
            return;
        }
        // Reused for each row; holds the start and end of the latest match until the start is
        // copied into a MatchPosition.
        int[] matchRange = new int[2];
        ArrayList matches = new ArrayList<>();
        ArrayList unmatchedRows = new ArrayList<>();
        StringBuilder escaped = new StringBuilder();
        int columnIndex;
        // In a Korean default locale the alternative display name is searched when the cursor has
        // that column, otherwise the plain display name.
        if (Locale.KOREAN.getLanguage().equals(Locale.getDefault().getLanguage())) {
            columnIndex = cursor.getColumnIndex("display_name_alt");
            if (columnIndex == -1) {
                columnIndex = cursor.getColumnIndex("display_name");
            }
        } else {
            columnIndex = cursor.getColumnIndex("display_name");
        }
        if (columnIndex != -1) {
            String lowerQuery = query.toLowerCase();
            for (int i1 = 0; i1 < lowerQuery.length(); i1++) {
                // Each character that is not a letter or digit gets a backslash so the regex
                // matches it literally: "a.b" becomes "a\.b".
                if (Character.isLetterOrDigit(lowerQuery.charAt(i1))) {
                    escaped.append(lowerQuery.charAt(i1));
                } else {
                    escaped.append("\\");
                    escaped.append(lowerQuery.charAt(i1));
                }
            }
            String escapedQuery = escaped.toString();
            StringBuilder patternBuilder = new StringBuilder();
            int length = escapedQuery.length();
            patternBuilder.setLength(0);
            int offset = 0;
            while (true) {
                int next = offset + 1;
                int codePoint = escapedQuery.codePointAt(offset);
                // The test admits 4352–4370, 12593–12622 and 44032–55203; inside it only the
                // middle range is swapped for a table pattern at index codePoint - 12593, so 12593
                // uses entry 0, and every other code point, 46 included, is appended unchanged.
                if (codePoint >= 4352 && (codePoint <= 4370 || codePoint >= 12593)
                        && (codePoint <= 12622 || codePoint >= 44032) && codePoint <= 55203) {
                    if (codePoint > 12592 && codePoint <= 12622) {
                        // Hangul compatibility jamo are replaced by their search pattern
                        patternBuilder.append(HangulPatterns.consonantPatterns[codePoint - 12593]);
                    } else {
                        patternBuilder.appendCodePoint(codePoint);
                    }
                } else if (codePoint == 46) {
                    patternBuilder.appendCodePoint(codePoint);
                } else {
                    patternBuilder.appendCodePoint(codePoint);
                }
                // The pattern is compiled and applied only after the last code point of the
                // escaped query has been appended.
                if (next >= length) {
                    Pattern pattern = Pattern.compile("(" + patternBuilder.toString() + ")");
                    if (cursor.moveToFirst()) {
                        int row = 0;
                        // row counts from 0 in step with moveToFirst and moveToNext, so it equals
                        // the wrapped cursor's position.
                        do {
                            String name = cursor.getString(columnIndex);
                            boolean matched = false;
                            if (name != null) {
                                String lowerName = name.toLowerCase();
                                try {
                                    Matcher matcher = pattern.matcher(lowerName);
                                    // A zero-length match counts as no match, so the row goes to
                                    // unmatchedRows.
                                    if (matcher.find() && matcher.start() != matcher.end()) {
                                        matchRange[0] = matcher.start();
                                        matchRange[1] = matcher.end();
                                        matched = true;
                                    }
                                } catch (Exception e) {
                                    // A matching failure is only logged, and the row stays
                                    // unmatched.
                                    AppLog.secureError("CursorIndexer", "search highlight exception!");
                                }
                            }
                            if (matched) {
                                matches.add(new MatchPosition(row, matchRange[0]));
                            } else {
                                unmatchedRows.add(Integer.valueOf(row));
                            }
                            row++;
                        } while (cursor.moveToNext());
                    }
                    // Matching rows are ordered by where the match starts; rows without a match follow
                    Collections.sort(matches, new IndexComparator(0));
                    // Each sorted match is handed to SwitchConsumer along with this cursor before
                    // the unmatched rows are appended to visibleRows.
                    matches.forEach(new SwitchConsumer(2, this));
                    this.visibleRows.addAll(unmatchedRows);
                    break;
                }
                offset = next;
            }
        } else {
            // Without a name column nothing is filtered, and all rows stay in their order.
            for (; i < cursor.getCount(); i++) {
                this.visibleRows.add(Integer.valueOf(i));
            }
        }
        this.currentIndex = -1;
    }

    /**
     * Changes only what is exposed; visibleRows is kept, so raising the limit again shows the
     * hidden rows. A limit above the row count has no effect.
     */
    public final void setLimit(int limit) {
        this.limit = limit;
    }

    @Override
    public final int getCount() {
        // Example: 10 visible rows with limit 3 give 3.
        return Math.min(this.visibleRows.size(), this.limit);
    }

    @Override
    public final int getPosition() {
        return this.currentIndex;
    }

    @Override
    public final boolean isAfterLast() {
        // True once moveToNext has run past the end, because that sets currentIndex to this same
        // bound.
        return this.currentIndex == Math.min(this.visibleRows.size(), this.limit);
    }

    @Override
    public final boolean isBeforeFirst() {
        return this.currentIndex == -1;
    }

    @Override
    public final boolean isFirst() {
        return this.currentIndex == 0;
    }

    @Override
    public final boolean isLast() {
        return this.currentIndex == Math.min(this.visibleRows.size(), this.limit) - 1;
    }

    @Override
    public final boolean move(int i) {
        // Relative move: from position 2, move(-5) gives -3 and lands before first through
        // moveToPosition(-1). An offset reaching the bound returns false and leaves currentIndex
        // unchanged.
        int i2 = this.currentIndex + i;
        ArrayList arrayList = this.visibleRows;
        if (i2 >= Math.min(arrayList.size(), this.limit)) {
            return false;
        }
        if (i2 < 0) {
            return moveToPosition(-1);
        }
        int i3 = this.currentIndex + i;
        this.currentIndex = i3;
        return super.moveToPosition(((Integer) arrayList.get(i3)).intValue());
    }

    @Override
    public final boolean moveToFirst() {
        ArrayList arrayList = this.visibleRows;
        if (arrayList.size() == 0) {
            return false;
        }
        this.currentIndex = 0;
        return super.moveToPosition(((Integer) arrayList.get(0)).intValue());
    }

    @Override
    public final boolean moveToLast() {
        ArrayList arrayList = this.visibleRows;
        if (arrayList.size() == 0) {
            return false;
        }
        // Goes to the last exposed position: 10 rows with limit 3 move to position 2, which maps
        // through visibleRows.get(2).
        int min = Math.min(arrayList.size(), this.limit) - 1;
        this.currentIndex = min;
        return super.moveToPosition(((Integer) arrayList.get(min)).intValue());
    }

    @Override
    public final boolean moveToNext() {
        int i = this.currentIndex + 1;
        ArrayList arrayList = this.visibleRows;
        // Running off the end parks currentIndex at the count, so isAfterLast reports true, and
        // the wrapped cursor is not moved.
        if (i >= Math.min(arrayList.size(), this.limit)) {
            this.currentIndex = Math.min(arrayList.size(), this.limit);
            return false;
        }
        int i2 = this.currentIndex + 1;
        this.currentIndex = i2;
        return super.moveToPosition(((Integer) arrayList.get(i2)).intValue());
    }

    @Override
    public final boolean moveToPosition(int i) {
        ArrayList arrayList = this.visibleRows;
        if (i >= Math.min(arrayList.size(), this.limit)) {
            return false;
        }
        this.currentIndex = i;
        // -1 has no entry in visibleRows, so the wrapped cursor itself is moved before first.
        if (i == -1) {
            return super.moveToPosition(-1);
        }
        return super.moveToPosition(((Integer) arrayList.get(i)).intValue());
    }

    @Override
    public final boolean moveToPrevious() {
        int i = this.currentIndex;
        // At the first position or before it, returns false and leaves currentIndex where it is.
        if (i <= 0) {
            return false;
        }
        int i2 = i - 1;
        this.currentIndex = i2;
        return super.moveToPosition(((Integer) this.visibleRows.get(i2)).intValue());
    }
}
