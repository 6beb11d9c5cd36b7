/*
 * Renders a log entry as the item map's toString, ignoring the level; items must be non-null.
 */
package app.factory;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

import com.android.providers.contacts.sec.eventlog.enums.LogLevel;

public final class ToStringHandler implements CommandHandler {
    @Override
    public final String handle(LogLevel level, Map items) {
        Intrinsics.checkNotNullParameter(items, "items");
        return ((Map) items).toString();
    }
}
