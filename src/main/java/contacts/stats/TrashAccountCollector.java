/*
 * Writes one map entry per cursor row and replaces the account type in column 0 by its name from
 * the loader's knownProcessAndAccount when a name exists. The constructor's argument order picks
 * the variant. With the loader first you get variant 0, which keys by name and account id and
 * requires a non-null type and count. With the map first you get variant 1, which keys by name
 * alone and allows a null count.
 */
package contacts.stats;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.database.Cursor;



import java.util.LinkedHashMap;

/**
 * Collects per-account counts, replacing known account types by their display names.
 */
public final class TrashAccountCollector extends Lambda implements Function1 {
    public final int variant;
    public final LinkedHashMap target;
    public final ContactStatsLoader names;

    public TrashAccountCollector(LinkedHashMap linkedHashMap, ContactStatsLoader contactStatsLoader) {
        super(1);
        this.variant = 1;
        this.target = linkedHashMap;
        this.names = contactStatsLoader;
    }

    public TrashAccountCollector(ContactStatsLoader contactStatsLoader, LinkedHashMap linkedHashMap) {
        super(1);
        this.variant = 0;
        this.names = contactStatsLoader;
        this.target = linkedHashMap;
    }

    @Override
    public final Object invoke(Object obj) {
        String string;
        switch (this.variant) {
            case 0:
                Cursor cursor = (Cursor) obj;
                Intrinsics.checkNotNullParameter(cursor, "it");
                String string2 = cursor.getString(0);
                Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
                // For example, with no mapping for type "acc", id 5 and count 3 give the entry
                // "acc(5)" → "3", while a mapping from "acc" to "Name" gives "Name(5)".
                String str = (String) this.names.knownProcessAndAccount.get(string2);
                if (str != null) {
                    string2 = str;
                }
                LinkedHashMap linkedHashMap = this.target;
                // Key is "<account type>(<account id>)"
                StringBuilder sb = new StringBuilder();
                sb.append(string2);
                sb.append("(");
                // Column 2 is the account id and is read without a null check.
                sb.append(cursor.getString(2));
                sb.append(")");
                String sb2 = sb.toString();
                String string3 = cursor.getString(1);
                Intrinsics.checkNotNullExpressionValue(string3, "getString(...)");
                linkedHashMap.put(sb2, string3);
                return Unit.INSTANCE;
            default:
                Cursor cursor2 = (Cursor) obj;
                Intrinsics.checkNotNullParameter(cursor2, "it");
                String string4 = cursor2.getString(0);
                Intrinsics.checkNotNullExpressionValue(string4, "getString(...)");
                String str2 = (String) this.names.knownProcessAndAccount.get(string4);
                if (str2 != null) {
                    string = str2;
                } else {
                    string = string4;
                }
                // A later row with the same resolved name replaces the earlier value.
                this.target.put(string, cursor2.getString(1));
                return Unit.INSTANCE;
        }
    }
}
