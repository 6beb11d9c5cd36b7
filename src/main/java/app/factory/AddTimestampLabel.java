package app.factory;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.android.providers.contacts.sec.eventlog.enums.LogLevel;

import java.util.Arrays;
import java.util.Map;

/**
 * Formats one log line: timestamp, pid, thread, level and tag before the text. (Moved out of
 * SyncAdapterFunction, with which the shrinker had merged it.)
 */
public final class AddTimestampLabel extends Lambda<String> implements Function1<String, String> {
    public final String target;
    public final Map source;
    public final LogLevel extra;

    public AddTimestampLabel(String str, Map map, LogLevel level) {
        super(1);
        this.target = str;
        this.source = map;
        this.extra = level;
    }

    @Override
    public final String invoke(String str) {
        Intrinsics.checkNotNullParameter(str, "it");
        // Seven values fill the seven placeholders. The second is always 0, right-aligned in five
        // columns, and mpid and tid are padded the same way, e.g. "12" becomes "   12".
        return String.format("%s %5d %5s %5s %s %s: %s", Arrays.copyOf(new Object[]{this.target, 0, this.source.get("mpid"), this.source.get("tid"), this.extra, this.source.get("tag"), str}, 7));
    }
}
