/*
 * Lazily copies a ContentValues into a LinkedHashMap with the same keys, in one of two forms
 * chosen by kind. Kind 0 stores each value as its getAsString text. Any other kind stores that
 * text's hashCode, or -1 for a null value. A null ContentValues yields null rather than an empty
 * map, and the map keeps the key set's iteration order.
 */
package app.factory;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import android.content.ContentValues;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

public final class ContentValuesMapper extends Lambda implements Function0 {
    public final int kind;
    public final ContentValues values;

    public ContentValuesMapper(int kind, ContentValues values) {
        super(0);
        this.kind = kind;
        this.values = values;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                Set<String> keySet = this.values != null ? this.values.keySet() : null;
                if (keySet != null) {
                    // Sizes the map from the key count with Kotlin's mapCapacity and a floor of
                    // 16, so a three-key set is still given 16.
                    int cap = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(keySet, 10));
                    if (cap < 16) {
                        cap = 16;
                    }
                    LinkedHashMap<Object, Object> linkedHashMap = new LinkedHashMap<Object, Object>(cap);
                    Iterator<String> iterator2 = keySet.iterator();
                    while (iterator2.hasNext()) {
                        String key = iterator2.next();
                        // getAsString renders non-string values as text, and a key holding null
                        // stores a null value.
                        String token1 = this.values.getAsString(key);
                        linkedHashMap.put(key, token1);
                    }
                    return linkedHashMap;
                }
                return null;
            default:
                Set<String> keySet1 = this.values != null ? this.values.keySet() : null;
                if (keySet1 != null) {
                    int cap2 = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(keySet1, 10));
                    if (cap2 < 16) {
                        cap2 = 16;
                    }
                    LinkedHashMap<Object, Object> linkedHashMap1 = new LinkedHashMap<Object, Object>(cap2);
                    Iterator<String> iterator3 = keySet1.iterator();
                    while (iterator3.hasNext()) {
                        String key = iterator3.next();
                        String token3 = this.values.getAsString(key);
                        // A null value becomes -1; otherwise the string's hash is stored, e.g. "a"
                        // stores 97.
                        int hashCode = token3 != null ? token3.hashCode() : -1;
                        linkedHashMap1.put(key, hashCode);
                    }
                    return linkedHashMap1;
                }
                return null;
        }
    }
}
