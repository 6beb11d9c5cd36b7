package updates;

import android.content.ContentValues;
import android.net.Uri;

/** One update as the call-log provider hands it to its hooks. */
public final class UpdateRequest {
    public final Uri uri;
    public String selection;
    public final ContentValues values;

    public UpdateRequest(Uri uri, String selection, ContentValues values) {
        this.uri = uri;
        this.selection = selection;
        this.values = values;
    }
}
