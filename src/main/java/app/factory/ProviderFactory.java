/*
 * Computes one value per call, chosen by the kind code given at construction, and casts the shared
 * source object to suit that kind. Kind 3 counts contacts in the database. Kind 4 opens the
 * maintenance-mode preferences. Kind 5 turns an event logger's per-thread records into a sorted
 * list of stale snapshots. Every other kind reports whether the source latch has reached zero.
 * Because source is cast in each branch, the caller must pair kind with a matching source type or
 * invoke throws ClassCastException.
 */
package app.factory;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.logging.EntryComparator;
import contacts.stats.PrintStackTraceFunction;
import app.prefs.DeviceInfo;
import com.android.providers.contacts.util.sec.SecCallLogUtils;
import app.calllog.SettingsProvider;
import app.contacts.maintenance.ContactsTaskManager;
import app.lanvalin.EventLogger;
import app.lanvalin.ThreadContext;
import app.cachedir.CacheDirs;
import java.util.concurrent.CountDownLatch;
import com.android.providers.contacts.sec.eventlog.enums.LogLevel;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ProviderFactory extends Lambda implements Function0 {
    public final int kind;
    /**
     * Untyped input, read as ContactsTaskManager for kinds 3 and 4, EventLogger for kind 5, and
     * CountDownLatch otherwise.
     */
    public final Object source;

    public ProviderFactory(int kind, Object obj) {
        super(0);
        this.kind = kind;
        this.source = obj;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 3:
                // Counts the _id rows of view_contacts through the database of the
                // SettingsProvider held in the manager's first slot. The count is returned boxed
                // as a Long.
                return DatabaseUtils.longForQuery(
                    (SQLiteDatabase) ((SettingsProvider) ((ContactsTaskManager) source).first).getDatabase(), "select count(_id) from view_contacts;", null);
            case 4:
                // Device-protected storage keeps these preferences readable before the user
                // unlocks the device.
                Context deviceProtectedContext = ((Context) ((ContactsTaskManager) source).first).createDeviceProtectedStorageContext();
                return deviceProtectedContext.getSharedPreferences("contacts_maintenance_mode_preferences", Context.MODE_PRIVATE);
            case 5:
                EventLogger eventLogger = (EventLogger) source;
                List tmpList;
                // Iterates over a copy, so the logger's live map is not walked while other code
                // may change it.
                LinkedHashMap threadHolderCopy = (LinkedHashMap) MapsKt.toMutableMap(eventLogger.threadHolder);
                ArrayList firstItems = new ArrayList();
                for (Object entry : threadHolderCopy.entrySet()) {
                    tmpList = (List) ((Map.Entry) entry).getValue();
                    Intrinsics.checkNotNullParameter(tmpList, "<this>");
                    // Only the first ThreadContext of each thread's list is used, and an empty
                    // list contributes nothing.
                    ThreadContext item = (ThreadContext) (tmpList.isEmpty() ? null : tmpList.get(0));
                    if (item != null) {
                        firstItems.add(item);
                    }
                }
                ArrayList mFilterItems = new ArrayList();
                for (Object obj : firstItems) {
                    // Keeps records strictly more than 6000 ms old. A record stamped 1000 is kept
                    // when now is 7001 but not when now is exactly 7000.
                    if (System.currentTimeMillis() - ((ThreadContext) obj).timeMillis > 6000) {
                        mFilterItems.add(obj);
                    }
                }
                ArrayList resultList = new ArrayList();
                Iterator it = mFilterItems.iterator();
                while (it.hasNext()) {
                    ThreadContext origItem = (ThreadContext) it.next();
                    Function1 tmpCtx = PrintStackTraceFunction.INSTANCE;
                    long i = 0;
                    // Stays null if all five attempts throw, which drops that record from the
                    // result.
                    ThreadContext processedItem = null;
                    // up to five attempts, each failure is reported to the logger
                    while (i < 5) {
                        try {
                            // Rebuilds the record with its items mapped at ERROR level and its two
                            // timestamps copied unchanged.
                            LinkedHashMap listCopy = (LinkedHashMap) MapsKt.toMutableMap(eventLogger.basicMapper.mapContents(LogLevel.ERROR, origItem.items));
                            long j = origItem.timeMillis;
                            processedItem = new ThreadContext(j,
                             origItem.currentNanoMillis, listCopy);
                            break;
                        } catch (Throwable th) {
                            tmpCtx.invoke(th);
                            i += 1;
                        }
                    }
                    if (processedItem != null) {
                        resultList.add(processedItem);
                    }
                }
                // The final order comes from EntryComparator constructed with 4.
                return CollectionsKt.sortedWith(resultList, new EntryComparator(4));
            default:
                // True once the latch has counted down to zero. This branch serves every kind
                // other than 3, 4 and 5.
                return ((CountDownLatch) source).getCount() == 0;
        }
    }
}
