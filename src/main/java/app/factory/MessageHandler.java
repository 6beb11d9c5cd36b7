/*
 * Renders a log entry as only its "msg" item, ignoring the level; a missing entry yields the text
 * "null".
 */
package app.factory;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

import com.android.providers.contacts.sec.eventlog.enums.LogLevel;

public final class MessageHandler implements CommandHandler {
    @Override
    public final String handle(LogLevel level, Map items) {
        Intrinsics.checkNotNullParameter(items, "items");
        return String.valueOf(items.get("msg"));
    }
}
