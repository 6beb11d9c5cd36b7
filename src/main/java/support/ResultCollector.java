package support;

import android.database.MatrixCursor;

import app.profile.ProfileData;

import java.util.function.Consumer;

/**
 * Adds one cursor row for each cached profile value it is given, with the values in projection
 * order. The variant names the query the row is for (8 photo_id, 9 status message, 10 note,
 * 11 organization, 12 nickname, 13 name, 14 medical, 15 profile, 16 photo_thumbnail, 17 the list
 * types); every variant builds its row the same way.
 */
public final class ResultCollector implements Consumer {
    public final String[] projection;
    public final MatrixCursor cursor;
    public final int variant;

    public ResultCollector(String[] projection, MatrixCursor cursor, int variant) {
        this.projection = projection;
        this.cursor = cursor;
        this.variant = variant;
    }

    @Override
    public final void accept(Object obj) {
        ((ProfileData) obj).addColumnValues(projection, cursor.newRow());
    }
}
