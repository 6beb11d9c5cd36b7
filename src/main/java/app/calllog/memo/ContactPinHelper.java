/*
 * When the written values mark a contact as starred and hold no pinned value, this stores the next
 * pin position in them. It reads the largest pinned value from view_contacts into the shared
 * pinCounter, then stores one more than it. If the cursor is null or yields no row, the counter
 * keeps its previous value and the next number continues from there.
 */
package app.calllog.memo;

import kotlin.io.CloseableKt;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class ContactPinHelper {
    /**
     * Shared by every call. It holds the last pin handed out and is overwritten by the table
     * maximum whenever the query yields a row.
     */
    public static final AtomicInteger pinCounter = new AtomicInteger(0);

    public static final void pinStarredContact(SQLiteDatabase sQLiteDatabase, ContentValues contentValues) {
        Intrinsics.checkNotNullParameter(sQLiteDatabase, "db");
        Intrinsics.checkNotNullParameter(contentValues, "values");
        Boolean asBoolean = contentValues.getAsBoolean("starred");
        String asString = contentValues.getAsString("starred");
        // Either a Boolean true or the string "1" counts as starred. Any other value leaves the
        // values untouched.
        if ((asBoolean != null && asBoolean.booleanValue()) || "1".equals(asString)) {
            // A pinned value supplied by the caller is kept as is, and no query is run.
            if (contentValues.containsKey("pinned")) {
                return;
            }
            Cursor cursorRawQuery = sQLiteDatabase.rawQuery("select MAX(pinned) as pin from view_contacts", null);
            AtomicInteger atomicInteger = pinCounter;
            if (cursorRawQuery != null) {
                try {
                    if (cursorRawQuery.moveToNext()) {
                        int columnIndex = cursorRawQuery.getColumnIndex("pin");
                        Number numValueOf = Integer.valueOf(columnIndex);
                        // The index is -1 only when the cursor has no "pin" column. Then nothing
                        // is read and the counter stays as it was.
                        if (columnIndex == -1) {
                            numValueOf = null;
                        }
                        Number numValueOf2 = numValueOf != null ? Integer.valueOf(cursorRawQuery.getInt(numValueOf.intValue())) : null;
                        if (numValueOf2 != null) {
                            atomicInteger.set(numValueOf2.intValue());
                        }
                    }
                } catch (Throwable th) {
                    CloseableKt.closeFinally(cursorRawQuery, th);
                    throw th;
                }
                CloseableKt.closeFinally(cursorRawQuery, null);
            }
            // Example: a maximum pinned of 4 sets the counter to 4, so 5 is stored here.
            contentValues.put("pinned", atomicInteger.addAndGet(1));
        }
    }
}
