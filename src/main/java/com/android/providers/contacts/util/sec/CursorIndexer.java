/*
 * Wraps a cursor and shows its rows in a new order. Rows whose display name matches a text filter
 * come first, sorted by where the match starts, followed by the non-matching rows in their
 * original order. The constructor scans the wrapped cursor once and records that order in indexes.
 * Every move method then turns a position in indexes into a position of the wrapped cursor, and
 * setLimit caps how many rows are visible.
 */
package com.android.providers.contacts.util.sec;

import android.database.AbstractCursor;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.os.Bundle;

import com.android.providers.contacts.util.sec.log.CpLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CursorIndexer extends CursorWrapper {
    /**
     * Wrapped-cursor positions in display order; currentIndex is a position in this list, and -1
     * means before the first row.
     */
    public final ArrayList<Integer> indexes = new ArrayList<>();
    public int currentIndex;
    /**
     * Caps the visible count; every bound check uses the smaller of this value and the list size.
     */
    public int limit = Integer.MAX_VALUE;

    public CursorIndexer(Cursor cursor, String filter) {
        super(cursor);
        // An empty filter keeps the wrapped order unchanged. filter must not be null.
        if (filter.isEmpty()) {
            int cnt = cursor.getCount();
            for (int i = 0; cnt > i; i++) {
                indexes.add(i);
            }
            currentIndex = -1;
            return;
        }
        int[] matchInfo = new int[2];
        ArrayList<CursorNameIndex> matchIndexes = new ArrayList<>();
        ArrayList<Integer> notMatchIndexes = new ArrayList<>();
        StringBuilder patternFilter = new StringBuilder();
        String nameColumn = "display_name";
        // In a Korean locale, the alternative display name column is used when the cursor has one.
        if (Locale.KOREAN.getLanguage().equals(Locale.getDefault().getLanguage())) {
            int columnIndexAlt = cursor.getColumnIndex("display_name_alt");
            if (columnIndexAlt != -1) {
                nameColumn = "display_name_alt";
            }
        }
        int nameColumnIndex = cursor.getColumnIndex(nameColumn);
        // Without a name column nothing can be matched, so the wrapped order is kept.
        if (nameColumnIndex == -1) {
            for (int i = 0; i < cursor.getCount(); i++) {
                indexes.add(i);
            }
            currentIndex = -1;
            return;
        }
        String lowerCase = filter.toLowerCase();
        // The filter is lowercased and each character that is not a letter or digit is escaped
        // with a backslash, so a.b becomes a\.b before KoreanPatternHelper builds the pattern from
        // it.
        for (int i = 0; i < lowerCase.length(); i++) {
            if (Character.isLetterOrDigit(lowerCase.charAt(i))) {
                patternFilter.append(lowerCase.charAt(i));
            } else {
                patternFilter.append("\\");
                patternFilter.append(lowerCase.charAt(i));
            }
        }
        Pattern pattern = Pattern.compile("(" + KoreanPatternHelper.buildPattern(patternFilter.toString()) + ")");
        if (cursor.moveToFirst()) {
            // cursorIndex counts from 0 in step with the scan, so it equals each row's wrapped
            // position. Rows with a null name go to the unmatched list.
            int cursorIndex = -1;
            do {
                cursorIndex++;
                String name = cursor.getString(nameColumnIndex);
                if (name == null || !findMatch(name, pattern, matchInfo)) {
                    notMatchIndexes.add(cursorIndex);
                } else {
                    matchIndexes.add(new CursorNameIndex(cursorIndex, matchInfo[0]));
                }
            } while (cursor.moveToNext());
        }
        // Collections.sort is stable, so rows with the same match start keep cursor order. With
        // filter an and names Dan, Anna, Bob at 0, 1, 2, Anna matches at 0 and Dan at 1, so
        // indexes becomes [1, 0, 2].
        Collections.sort(matchIndexes, new Comparator<CursorNameIndex>() {
            public int compare(CursorNameIndex cursorNameIndex, CursorNameIndex otherIndex) {
                return cursorNameIndex.matchStart - otherIndex.matchStart;
            }
        });
        matchIndexes.forEach(i -> addIndex(i));
        indexes.addAll(notMatchIndexes);
        currentIndex = -1;
    }

    private void addIndex(CursorNameIndex cursorNameIndex) {
        indexes.add(cursorNameIndex.position);
    }

    /**
     * Keys from bundle override existing extras with the same key; wrapped cursors that are not an
     * AbstractCursor are left untouched.
     */
    public void mergeExtras(Bundle bundle) {
        if (getWrappedCursor() instanceof AbstractCursor) {
            AbstractCursor abstractCursor = (AbstractCursor) getWrappedCursor();
            Bundle mergedExtras = new Bundle();
            Bundle extras = abstractCursor.getExtras();
            if (extras != null) {
                mergedExtras.putAll(extras);
            }
            if (bundle != null) {
                mergedExtras.putAll(bundle);
            }
            abstractCursor.setExtras(mergedExtras);
        }
    }

    /**
     * Lowercases the name and records the first match's start and end in info. An empty match
     * counts as no match, and an exception from the pattern is logged and reported as no match.
     */
    public boolean findMatch(String name, Pattern pattern, int[] info) {
        boolean found = false;
        name = name.toLowerCase();
        try {
            Matcher matcher = pattern.matcher(name);
            if (matcher.find()) {
                if (matcher.start() != matcher.end()) {
                    found = true;
                    info[0] = matcher.start();
                    info[1] = matcher.end();
                }
            }
        } catch (Exception exception) {
            CpLog.error("CursorIndexer", "search highlight exception!");
        }
        return found;
    }

    public void setLimit(int i) {
        limit = i;
    }

    public int getCount() {
        return Math.min(indexes.size(), limit);
    }

    public int getPosition() {
        return currentIndex;
    }

    public boolean isAfterLast() {
        return currentIndex >= Math.min(indexes.size(), limit);
    }

    public boolean isBeforeFirst() {
        return currentIndex == -1;
    }

    public boolean isFirst() {
        return currentIndex == 0;
    }

    public boolean isLast() {
        return currentIndex + 1 == Math.min(indexes.size(), limit);
    }

    /**
     * Moves by a relative offset, and fails without moving when the target lies outside 0 to count
     * minus 1.
     */
    public boolean move(int i) {
        if (currentIndex + i >= Math.min(indexes.size(), limit) || currentIndex + i < 0) {
            return false;
        }
        currentIndex += i;
        return super.moveToPosition(indexes.get(currentIndex));
    }

    public boolean moveToFirst() {
        if (indexes.size() == 0) {
            return false;
        }
        currentIndex = 0;
        return super.moveToPosition(indexes.get(currentIndex));
    }

    public boolean moveToLast() {
        if (indexes.size() == 0) {
            return false;
        }
        currentIndex = Math.min(indexes.size(), limit) - 1;
        return super.moveToPosition(indexes.get(currentIndex));
    }

    public boolean moveToNext() {
        // Past the end, currentIndex is set to the count so that isAfterLast reports true; the
        // wrapped cursor is not moved.
        if (currentIndex + 1 >= Math.min(indexes.size(), limit)) {
            currentIndex = Math.min(indexes.size(), limit);
            return false;
        }
        currentIndex++;
        return super.moveToPosition(indexes.get(currentIndex));
    }

    public boolean moveToPosition(int i) {
        if (i >= Math.min(indexes.size(), limit)) {
            return false;
        }
        currentIndex = i;
        // Position -1 resets both this wrapper and the wrapped cursor to before the first row.
        if (i == -1) {
            return super.moveToPosition(-1);
        }
        return super.moveToPosition(indexes.get(i));
    }

    public boolean moveToPrevious() {
        // Fails at the first row or before it, so this never steps back to -1.
        if (currentIndex <= 0) {
            return false;
        }
        currentIndex--;
        return super.moveToPosition(indexes.get(currentIndex));
    }

    /**
     * Pairs a wrapped-cursor position with the start offset of its name match, and is used only
     * for sorting.
     */
    public static class CursorNameIndex {
        public final int position;
        public final int matchStart;

        public CursorNameIndex(int position, int matchStart) {
            this.position = position;
            this.matchStart = matchStart;
        }
    }
}
