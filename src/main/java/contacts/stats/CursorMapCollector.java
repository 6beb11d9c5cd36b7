package contacts.stats;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.database.Cursor;

import java.util.LinkedHashMap;

/**
 * Copies the first two columns of each cursor row into the target map.
 */
public final class CursorMapCollector extends Lambda implements Function1 {
    public final int variant;
    public final LinkedHashMap target;

    public CursorMapCollector(LinkedHashMap linkedHashMap, int i10) {
        super(1);
        this.variant = i10;
        this.target = linkedHashMap;
    }

    @Override
    public final Object invoke(Object obj) {
        // Variant 0 wraps column 0 in brackets to build the key. Any other variant uses column 0
        // unchanged and checks both strings are not null.
        switch (this.variant) {
            case 0:
                Cursor cursor = (Cursor) obj;
                Intrinsics.checkNotNullParameter(cursor, "it");
                // A repeated key overwrites the earlier value but keeps its original position in
                // the LinkedHashMap.
                this.target.put("[" + cursor.getString(0) + "]", cursor.getString(1));
                return Unit.INSTANCE;
            default:
                Cursor cursor2 = (Cursor) obj;
                Intrinsics.checkNotNullParameter(cursor2, "it");
                LinkedHashMap linkedHashMap = this.target;
                String string = cursor2.getString(0);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                String string2 = cursor2.getString(1);
                Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
                linkedHashMap.put(string, string2);
                return Unit.INSTANCE;
        }
    }
}
