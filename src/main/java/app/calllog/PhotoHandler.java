package app.calllog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import aggregation.ContactAggregator;

import com.android.providers.contacts.ContactsDatabaseHelper;

import java.io.ByteArrayOutputStream;

/**
 * Photo rows: a photo given in data15 is kept there as a thumbnail (at most maxThumbnailDim on
 * its longer edge), and a photo larger than that is also stored, at most maxDisplayDim, in the
 * photo store, whose file id goes to data14.
 */
public final class PhotoHandler extends DataRowHandler {
    public final PhotoStore photoStore;
    public final int maxDisplayPhotoDim;
    public final int maxThumbnailDim;

    public PhotoHandler(Context context, ContactsDatabaseHelper dbHelper, ContactAggregator aggregator,
                        PhotoStore photoStore, int maxDisplayPhotoDim, int maxThumbnailDim) {
        this(context, dbHelper, aggregator, "vnd.android.cursor.item/photo", photoStore, maxDisplayPhotoDim,
                maxThumbnailDim);
    }

    public PhotoHandler(Context context, ContactsDatabaseHelper dbHelper, ContactAggregator aggregator,
                        String mimetype, PhotoStore photoStore, int maxDisplayPhotoDim, int maxThumbnailDim) {
        super(context, dbHelper, aggregator, mimetype);
        this.photoStore = photoStore;
        this.maxDisplayPhotoDim = maxDisplayPhotoDim;
        this.maxThumbnailDim = maxThumbnailDim;
    }

    /** The bitmap scaled so that its longer edge is at most maxDim, as JPEG bytes. */
    private static byte[] scale(Bitmap bitmap, int maxDim) {
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        Bitmap scaled = bitmap;
        if (longer > maxDim) {
            float ratio = maxDim / (float) longer;
            scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * ratio)),
                    Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        scaled.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    /** Replaces data15 by its thumbnail and stores the display photo; bytes not a picture stay. */
    private void processPhoto(ContentValues values) {
        if (!values.containsKey("data15")) {
            return;
        }
        byte[] photo = values.getAsByteArray("data15");
        if (photo == null) {
            values.putNull("data14");
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(photo, 0, photo.length);
        if (bitmap == null) {
            return;
        }
        if (Math.max(bitmap.getWidth(), bitmap.getHeight()) > maxThumbnailDim) {
            if (photoStore != null) {
                long fileId = photoStore.hash(scale(bitmap, maxDisplayPhotoDim));
                if (fileId != 0) {
                    values.put("data14", fileId);
                }
            }
            values.put("data15", scale(bitmap, maxThumbnailDim));
        }
    }

    @Override
    public long insertName(SQLiteDatabase db, ContactIndexer indexer, long rawContactId, ContentValues values) {
        processPhoto(values);
        return super.insertName(db, indexer, rawContactId, values);
    }

    @Override
    public boolean updateName(SQLiteDatabase db, ContactIndexer indexer, ContentValues values, Cursor cursor,
                              boolean callerIsSyncAdapter) {
        if (values.containsKey("data15") && !values.containsKey("data14")) {
            values.putNull("data14"); // a new photo: the old display photo goes; processPhoto puts the new file id
        }
        processPhoto(values);
        return super.updateName(db, indexer, values, cursor, callerIsSyncAdapter);
    }
}
