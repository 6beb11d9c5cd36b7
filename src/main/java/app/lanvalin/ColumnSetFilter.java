/*
 * Arity-3 Lambda that keeps the key set and the value set it was given.
 */
package app.lanvalin;

import kotlin.jvm.internal.Lambda;

import java.util.Set;

public final class ColumnSetFilter extends Lambda {
    public final Set allowedKeys;
    public final Set allowedValues;

    public ColumnSetFilter(Set keys, Set values) {
        super(3);
        this.allowedKeys = keys;
        this.allowedValues = values;
    }
}
