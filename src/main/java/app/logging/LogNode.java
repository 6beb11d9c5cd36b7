/*
 * Contract for log nodes: log an item map at a level, expose the filter and target lists, set a
 * formatter, and report enabled state.
 */
package app.logging;

import com.android.providers.contacts.sec.eventlog.enums.LogLevel;
import app.factory.TimestampedFormatter;

import java.util.List;
import java.util.Map;

public interface LogNode extends Toggleable {
    void log(LogLevel level, Map map);

    void logVerbose(Map map);

    List getFilters();

    List getTargets();

    void setFormatter(TimestampedFormatter timestampedFormatter);
}
