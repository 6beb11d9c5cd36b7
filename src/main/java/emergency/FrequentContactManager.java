/*
 * Computes a growth factor of 1.02 per whole day since a stored base day, for timestamps in
 * milliseconds. The base day lives in the "RecentSharedReceiver" preferences and is set from the
 * database clock on first use or by resetBaseDay. computeDecayFactor caches its last day offset
 * and factor, and getInstance hands out one shared instance.
 */
package emergency;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import app.calllog.log.AppLog;

import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public final class FrequentContactManager {
    
    private static final String KEY_BASE_DAY = "base_day";
    public static FrequentContactManager instance = null;
    
    public long baseDay;
    public final Context context;
    public long cachedDayOffset = 0L;
    /**
     * These start values match an offset of zero days, since 1.02 to the power 0 is 1.0.
     */
    public double growthFactor = 1.0;
    
    public FrequentContactManager(Context context, SQLiteDatabase db) {
        this.context = context;
        SharedPreferences prefs = context.getSharedPreferences("RecentSharedReceiver", Context.MODE_PRIVATE);
        if (!prefs.contains(KEY_BASE_DAY)) {
            resetBaseDay(db);
        } else {
            this.baseDay = prefs.getLong(KEY_BASE_DAY, toEpochDay(queryCurrentTimeMillis(db)));
        }
    }
    
    /**
     * Only the first call's context and database are used; later arguments are ignored.
     */
    public static synchronized FrequentContactManager getInstance(Context context, SQLiteDatabase db) {
        if (instance == null) {
            FrequentContactManager manager = new FrequentContactManager(context, db);
            instance = manager;
        }
        return instance;
    }
    
    public final double computeDecayFactor(long timestamp) {
        long days = toEpochDay(timestamp);
        // Timestamps before the base day clamp to 0 days and give 1.0.
        long daysSinceBase = days < baseDay ? 0 : days - baseDay;
        if (cachedDayOffset == daysSinceBase) {
            return growthFactor;
        }
        double factor = 1.0;
        long remaining = daysSinceBase;
        // Repeated multiplication costs one step per day; for example, 3 days gives 1.02 × 1.02 ×
        // 1.02 = 1.061208.
        while (remaining > 0) {
            factor *= 1.02;
            --remaining;
        }
        growthFactor = factor;
        cachedDayOffset = daysSinceBase;
        return factor;
    }
    
    public static long queryCurrentTimeMillis(SQLiteDatabase db) {
        long now;
        try {
            // SQLite's strftime('%s','now') yields whole seconds since the epoch, so the result
            // has only second precision. Any failure falls back to the system clock.
            now = DatabaseUtils.longForQuery(db, "SELECT strftime('%s', 'now')", null) * 1000L;
        } catch (Exception e) {
            AppLog.logInfoRecorded("FrequentContactManager", "currentTimeMillis Exception : " + e.getMessage());
            now = System.currentTimeMillis();
        }
        AppLog.secureDebug("FrequentContactManager", "currentTimeMillis : " + now);
        return now;
    }
    
    public final void resetBaseDay(SQLiteDatabase db) {
        long currentTime = queryCurrentTimeMillis(db);
        baseDay = toEpochDay(currentTime);
        // apply writes the preference asynchronously. The cache is reset so the next call
        // recomputes its factor from the new base.
        context.getSharedPreferences("RecentSharedReceiver", Context.MODE_PRIVATE).edit().putLong(KEY_BASE_DAY, baseDay).apply();
        growthFactor = 1.0;
        cachedDayOffset = 0L;
    }
    
    /**
     * Adds the zone's raw offset, which leaves out daylight saving, before truncating to whole
     * days. With a +9 h offset, 86,000,000 ms becomes 118,400,000 ms, which is day 1; without the
     * offset it would be day 0.
     */
    public static long toEpochDay(long millis) {
        TimeZone tz = TimeZone.getDefault();
        int offset = tz.getRawOffset();
        return TimeUnit.DAYS.convert(millis + offset, TimeUnit.MILLISECONDS);
    }
}
