/*
 * Parses a system property into booleans and folds them with OR, using "false, false" when the
 * property is unset.
 */
package com.android.providers.contacts.util.sec;

import android.os.SemSystemProperties;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class RoamingChecker {
    // The property holds one comma-separated flag per SIM slot; true if any slot is roaming.
    public static final boolean isAnyRoaming() {
        boolean anyRoaming = false;
        Iterable parts = StringsKt.split(SemSystemProperties.get("gsm.operator.isroaming", "false, false"), new String[]{","}, false, 0);
        ArrayList flags = new ArrayList(CollectionsKt.collectionSizeOrDefault(parts, 10));
        Iterator partIterator = parts.iterator();
        while (partIterator.hasNext()) {
            // Each part is trimmed and counts only if it is exactly lowercase true, so " true"
            // counts but "TRUE" or "1" does not; "false, true" gives [false, true].
            flags.add(Boolean.valueOf(Intrinsics.areEqual(StringsKt.trim((CharSequence) partIterator.next()).toString(), "true")));
        }
        Iterator flagIterator = flags.iterator();
        if (!flagIterator.hasNext()) {
            throw new UnsupportedOperationException("Empty collection can't be reduced.");
        }
        Object reduced = flagIterator.next();
        while (flagIterator.hasNext()) {
            boolean flag = ((Boolean) flagIterator.next()).booleanValue();
            // OR-fold starting from the first flag: [false, true] reduces to true and [false,
            // false] to false.
            reduced = Boolean.valueOf(((Boolean) reduced).booleanValue() || flag);
        }
        if (((Boolean) reduced).booleanValue()) {
            anyRoaming = true;
        }
        return anyRoaming;
    }
}
