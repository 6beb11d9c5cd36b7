package contacts.stats;

import android.database.Cursor;

import h1.l;

import i1.h_2;

import java.util.LinkedHashMap;

import text.StringUtils;

/**
 * Copies the first two columns of each cursor row into the target map.
 */
public final class CursorMapCollector extends h_2 implements l {
    public final int variant;
    public final LinkedHashMap target;

    public CursorMapCollector(LinkedHashMap linkedHashMap, int i10) {
        super(1);
        this.variant = i10;
        this.target = linkedHashMap;
    }

    @Override // h1.l
    public final Object i(Object obj) {
        // Variant 0 wraps column 0 in brackets to build the key. Any other variant uses column 0
        // unchanged and passes both strings through i1.g.d.
        switch (this.variant) {
            case 0:
                Cursor cursor = (Cursor) obj;
                i1.g.e(cursor, "it");
                // A repeated key overwrites the earlier value but keeps its original position in
                // the LinkedHashMap.
                this.target.put(StringUtils.concat("[", cursor.getString(0), "]"), cursor.getString(1));
                return V0.g.a;
            default:
                Cursor cursor2 = (Cursor) obj;
                i1.g.e(cursor2, "it");
                LinkedHashMap linkedHashMap = this.target;
                String string = cursor2.getString(0);
                i1.g.d(string, "getString(...)");
                String string2 = cursor2.getString(1);
                i1.g.d(string2, "getString(...)");
                linkedHashMap.put(string, string2);
                return V0.g.a;
        }
    }
}
