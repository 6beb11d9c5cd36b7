/*
 * Contract that renders a log level and an item map as text.
 */
package app.factory;

import java.util.Map;

import com.android.providers.contacts.sec.eventlog.enums.LogLevel;

public interface CommandHandler {
    String handle(LogLevel level, Map<String, Object> items);
}
