/*
 * Records per-thread events and turns cursors and file descriptors into short log values. logEvent
 * keys the shared ConcurrentHashMap by the current thread id and appends a ThreadContext holding
 * wall-clock time, nanoTime and a copy of the event map. formatForLog can dump cursor rows, up to
 * the printCursorLimit from LoggingSettings, to AppLog. logTagged sends tag and msg to the LogNode
 * at INFO, but only while enabled is true; SettingToggle's boolean mode sets that flag.
 */
package app.lanvalin;

import app.logging.Attempts;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.os.Binder;

import app.calllog.log.AppLog;
import app.logging.LogNode;
import app.logging.Toggleable;
import com.android.providers.contacts.sec.eventlog.enums.LogIntent;
import com.android.providers.contacts.sec.eventlog.enums.LogLevel;
import com.android.providers.contacts.util.sec.ThreadIdUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CpEventLogger implements Toggleable {
    public boolean enabled;
    public final LogNode logger;
    /**
     * Map from thread id to the list of ThreadContext records for that thread; the caller supplies
     * it and can still reach it.
     */
    public final ConcurrentHashMap threads;

    public CpEventLogger(LogNode logger, ConcurrentHashMap threadHolder) {
        Intrinsics.checkNotNullParameter(logger, "logger");
        Intrinsics.checkNotNullParameter(threadHolder, "threadHolder");
        this.logger = logger;
        this.threads = threadHolder;
        this.enabled = true;
    }

    /**
     * A Cursor becomes its row count as a string and an AssetFileDescriptor becomes its length as
     * a string; any other value is returned as is. Before that, cursor rows may be dumped: a limit
     * of 0 prints nothing, -1 prints every row, and n prints at most n rows. For example, with a
     * limit of 25, rows 1-10 and 11-20 go out at info level, rows 21-25 go out at debug level, and
     * the loop then stops.
     */
    public static Object formatForLog(Object obj) {
        int i = 0;
        if ((obj instanceof Cursor)) {
            // The static EventLog.controller is tried first, then a settings instance from
            // ComponentProvider; if neither is available the limit stays 0.
            LoggingSettings loggingSettings = EventLog.controller;
            if (loggingSettings == null) {
                loggingSettings = (LoggingSettings) Attempts.runOrNull(ComponentProvider.loggingSettingsProvider);
            }
            if (loggingSettings != null) {
                i = loggingSettings.getPrintCursorLimit();
            }
            if (i != 0) {
                Cursor cursor = (Cursor) obj;
                StringBuffer stringBuffer = new StringBuffer();
                if (cursor != null) {
                    if (cursor.getCount() == 0) {
                        AppLog.debug("CpEventLog", Arrays.toString(cursor.getColumnNames()) + " row count = 0 ");
                    }
                    // The dump starts from the row after the current position, and the position
                    // saved here is restored at the end so the caller's cursor is left where it
                    // was.
                    int position = cursor.getPosition();
                    int rowCount = 0;
                    while (cursor.moveToNext()) {
                        rowCount++;
                        int columnCount = cursor.getColumnCount();
                        for (int column = 0; column < columnCount; column++) {
                            // Cursor type codes: 1 is integer and 2 is float, both read as
                            // numbers; 4 is blob, which prints only a marker; every other type,
                            // such as string or null, goes through getString.
                            if (cursor.getType(column) == 1) {
                                stringBuffer.append("  ").append(cursor.getColumnName(column)).append(" : ").append(cursor.getLong(column));
                            } else if (cursor.getType(column) == 2) {
                                stringBuffer.append("  ").append(cursor.getColumnName(column)).append(" : ").append(cursor.getFloat(column));
                            } else if (cursor.getType(column) != 4) {
                                stringBuffer.append("  ").append(cursor.getColumnName(column)).append(" : ").append(cursor.getString(column));
                            } else {
                                stringBuffer.append("  ").append(cursor.getColumnName(column)).append(" : ").append("#BLOB");
                            }
                        }
                        stringBuffer.append("\r\n");
                        // The buffer is flushed every 10 rows so that no single log call holds
                        // more than ten rows.
                        if (rowCount % 10 == 0) {
                            AppLog.info("CpEventLog", stringBuffer.toString());
                            stringBuffer = new StringBuffer();
                        }
                        // -1 means no row limit
                        if (i != -1 && rowCount >= i) {
                            break;
                        }
                    }
                    AppLog.debug("CpEventLog", stringBuffer.toString());
                    if (cursor.getExtras() != null) {
                        AppLog.info("CpEventLog", cursor.getExtras().toString());
                    }
                    cursor.moveToPosition(position);
                }
            }
            // The row count is returned whether or not any rows were dumped.
            obj = String.valueOf(((Cursor) obj).getCount());
        } else if ((obj instanceof AssetFileDescriptor)) {
            obj = String.valueOf(((AssetFileDescriptor) obj).getLength());
        }
        return obj;
    }

    public final void logEvent(Map map) {
        long threadId = ThreadIdUtils.currentThreadId();
        Long threadKey = threadId;
        ConcurrentHashMap holder = this.threads;
        // The first event on a thread creates that thread's list.
        if (!holder.containsKey(threadKey)) {
            holder.put(Long.valueOf(threadId), new ArrayList());
        }
        // Works on a copy, so adding mpid (this process) and cpid (the Binder caller's pid) does
        // not change the caller's map.
        Map mutableMap = MapsKt.toMutableMap(map);
        mutableMap.put("mpid", Integer.valueOf(android.os.Process.myPid()));
        mutableMap.put("cpid", Integer.valueOf(Binder.getCallingPid()));
        Object obj = holder.get(Long.valueOf(threadId));
        // Throws if the thread's list is not in the map at this point.
        Intrinsics.checkNotNull(obj);
        ((Collection) obj).add(new ThreadContext(System.currentTimeMillis(), System.nanoTime(), mutableMap));
    }

    @Override
    public final boolean isEnabled() {
        throw null;
    }

    /**
     * Builds an event map with intent FILE_LOG and the given tag and msg; nothing is logged while
     * disabled.
     */
    public final void logTagged(String tag, String msg) {
        if (this.enabled) {
            this.logger.log(LogLevel.INFO, MapsKt.mapOf(new Pair[]{new Pair("intent", LogIntent.FILE_LOG), new Pair("tag", tag), new Pair("msg", msg)}));
        }
    }
}
