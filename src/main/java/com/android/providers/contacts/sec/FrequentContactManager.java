/*
 * Keeps usage points for data rows in the sec_data_usage_stat table. Each use adds a weight that
 * grows by a factor of 1.02 for every day since a stored base day, so later uses count for more
 * without rewriting older rows. The base day lives both in shared preferences and in baseDay, and
 * getPointCoefficient caches the factor for the current day offset. updateUsageStats first purges
 * rows unused for 30 days, then adds to or inserts one row per data id and usage type.
 * adjustUsagePoints divides every stored point by the current factor and resets the base day,
 * which brings the factor back to 1.
 */
package com.android.providers.contacts.sec;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.android.providers.contacts.util.sec.log.CpLog;

import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class FrequentContactManager {
    private static final double GROWTH_FACTOR_VALUE = 1.02d;
    private static final long ONE_MONTH_TIME = TimeUnit.DAYS.toMillis(30);
    private static final String PREFERENCE_KEY = "base_day";
    private static final String PREFERENCE_NAME = "RecentSharedReceiver";
    private static final String TAG = "FrequentContactManager";
    /**
     * Shared object created by getInstance; the fields below are plain mutable state with no
     * locking of their own.
     */
    public static FrequentContactManager instance = null;
    public final Context context;
    public long baseDay;
    /**
     * Together with pointCoefficient, caches 1.02 raised to lastCoefficientDay; the starting pair
     * 0 and 1 matches growthFactor(0), so resetBaseDay can restore it.
     */
    public long lastCoefficientDay = 0;
    public double pointCoefficient = 1;

    public FrequentContactManager(Context context2, SQLiteDatabase db) {
        this.context = context2;
        SharedPreferences sp = context2.getSharedPreferences(PREFERENCE_NAME, 0);
        // On first run today's day becomes the base and is saved; otherwise the saved value is
        // read, and the getLong default is not used because the key is known to exist.
        if (!sp.contains(PREFERENCE_KEY)) {
            resetBaseDay(db);
        } else {
            this.baseDay = sp.getLong(PREFERENCE_KEY, getCurrentDay(db));
        }
    }

    // GROWTH_FACTOR_VALUE raised to the power of count (1 for count <= 0)
    public static double growthFactor(long count) {
        long i = count;
        double result = 1.0d;
        // Runs count times, so the cost grows with the day count; count 3 gives 1.02 * 1.02 * 1.02
        // ≈ 1.0612.
        while (i > 0) {
            result *= GROWTH_FACTOR_VALUE;
            i--;
        }
        return result;
    }

    public static long getDbCurrentTimeMillis(SQLiteDatabase db) {
        long currentTimeMillis;
        try {
            // SQLite's strftime('%s','now') gives whole UTC seconds, so the result is a multiple
            // of 1000 ms; if the query throws, the device clock is used instead.
            currentTimeMillis = DatabaseUtils.longForQuery(db, "SELECT strftime('%s', 'now')", null) * 1000;
        } catch (Exception e) {
            e.printStackTrace();
            currentTimeMillis = System.currentTimeMillis();
        }
        long result = currentTimeMillis;
        CpLog.i(TAG, "currentTimeMillis : " + result);
        return result;
    }

    public static long getCurrentDay(SQLiteDatabase db) {
        return toLocalDay(getDbCurrentTimeMillis(db));
    }

    /**
     * Only the first call's context and database are used; once the instance exists, later
     * arguments are ignored.
     */
    public static synchronized FrequentContactManager getInstance(Context context2, SQLiteDatabase db) {
        if (instance == null) {
            instance = new FrequentContactManager(context2, db);
        }
        return instance;
    }

    public static double divideByTen(double value) {
        return 0.1d * value;
    }

    // Days since the epoch in the default time zone
    public static long toLocalDay(long stamp) {
        // Adds the zone's raw offset, which leaves out daylight saving; e.g. 23:00 UTC in a zone
        // at +2h counts as the next day.
        return TimeUnit.MILLISECONDS.toDays(stamp + ((long) TimeZone.getDefault().getRawOffset()));
    }

    public void adjustUsagePoints(SQLiteDatabase db) {
        long dataId;
        Cursor cursor = db.query("sec_data_usage_stat", new String[]{"stat_id", "usage_point"}, null, null, null, null, null);
        if (cursor == null) {
            CpLog.j(TAG, "adjustDatabase Fail to get cursor");
            return;
        }
        // The divider is the factor for today's offset from baseDay. After resetBaseDay sets the
        // factor back to 1, new uses and rescaled old points stay in proportion. Example: 50 days
        // after the base the divider is 1.02^50 ≈ 2.69, so a point of 5.38 becomes 2.0.
        double adjustPointDivider = getPointCoefficient(System.currentTimeMillis());
        CpLog.l(TAG, "adjustDatabase adjustPointDivider:" + adjustPointDivider);
        try {
            if (cursor.moveToFirst()) {
                while (true) {
                    dataId = cursor.getLong(0);
                    db.execSQL("UPDATE sec_data_usage_stat SET usage_point=? WHERE stat_id=?", new String[]{Double.toString(cursor.getDouble(1) / adjustPointDivider), Long.toString(dataId)});
                    if (!cursor.moveToNext()) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        resetBaseDay(db);
    }

    public int deleteUsageStats(SQLiteDatabase db, List<Long> list) {
        int count = 0;
        for (Long dataId : list) {
            String dataId2 = String.valueOf(dataId.longValue());
            Cursor cursor = db.query("sec_data_usage_stat", new String[]{"stat_id"}, "data_id =?", new String[]{dataId2}, null, null, null);
            if (cursor == null) {
                CpLog.j(TAG, "deleteDataUsageState Fail to get cursor");
            } else {
                try {
                    // Only the first matching row for each data id is deleted, and count rises
                    // once per id that had a row, not once per row.
                    if (cursor.moveToFirst()) {
                        db.delete("sec_data_usage_stat", "stat_id =?", new String[]{Long.toString(cursor.getLong(0))});
                        count++;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                cursor.close();
            }
        }
        return count;
    }

    public final void deleteOldUsageStats(SQLiteDatabase db) {
        // Thirty days in seconds is 2,592,000; x_last_time_used is stored in milliseconds, so the
        // SQL divides it by 1000 before comparing.
        long expire = TimeUnit.MILLISECONDS.toSeconds(ONE_MONTH_TIME);
        CpLog.i(TAG, "deleteOldData : " + db.delete("sec_data_usage_stat", "(strftime('%s', 'now') - x_last_time_used/1000) > " + expire, null));
    }

    public final double getRelativeCoefficient(long last_time_used) {
        long diff = getRelativeDays(last_time_used);
        CpLog.i(TAG, "relativeDate : " + diff);
        // diff is the day of use minus today, so it is negative for past uses. A use two days ago
        // gives 1.02 / 1.02^2 ≈ 0.980, and a use today gives 1.02. A future day also gives 1.02,
        // because growthFactor treats a negative count as 0.
        return GROWTH_FACTOR_VALUE / growthFactor(diff * -1);
    }

    // Cached per day offset from the base day
    public final double getPointCoefficient(long last_time_used) {
        long offset = getDayOffset(last_time_used);
        if (this.lastCoefficientDay == offset) {
            return this.pointCoefficient;
        }
        double growthFactor = growthFactor(offset);
        this.pointCoefficient = growthFactor;
        this.lastCoefficientDay = offset;
        return growthFactor;
    }

    public final long getDayOffset(long last_time_used) {
        long nowDay = toLocalDay(last_time_used);
        // Days before baseDay clamp to offset 0, which gives factor 1.
        if (nowDay < this.baseDay) {
            return 0;
        }
        return nowDay - this.baseDay;
    }

    public final long getRelativeDays(long last_time_used) {
        return toLocalDay(last_time_used) - toLocalDay(System.currentTimeMillis());
    }

    public double getScaledCoefficient() {
        return 1.9d * getPointCoefficient(System.currentTimeMillis());
    }

    public boolean isBaseDayExpired(SQLiteDatabase db) {
        long nowDay = getCurrentDay(db);
        // Expired once 100 days have passed since the base, when the factor would reach 1.02^100 ≈
        // 7.24.
        long farDay = this.baseDay + 100;
        return nowDay >= farDay;
    }

    /**
     * apply() writes the preference in the background; the cache is cleared so that the next
     * getPointCoefficient recomputes from the new base.
     */
    public final void resetBaseDay(SQLiteDatabase db) {
        this.baseDay = getCurrentDay(db);
        this.context.getSharedPreferences(PREFERENCE_NAME, 0).edit().putLong(PREFERENCE_KEY, this.baseDay).apply();
        this.pointCoefficient = 1;
        this.lastCoefficientDay = 0;
    }

    public int updateUsageStats(SQLiteDatabase db, List<Long> list, String usageType, String lastTimeUsed) {
        long lastTimeUsedLong;
        // Stale rows are purged before each batch, so a row unused for over 30 days starts again
        // from a fresh insert.
        deleteOldUsageStats(db);
        long localCurrentTimeMillis = getDbCurrentTimeMillis(db);
        try {
            // An empty lastTimeUsed means the use is happening now. A given time more than 30 days
            // old skips the whole batch and returns 0, and a value that cannot be parsed falls
            // back to now.
            lastTimeUsedLong = TextUtils.isEmpty(lastTimeUsed) ? localCurrentTimeMillis : Long.parseLong(lastTimeUsed);
            if (lastTimeUsedLong + ONE_MONTH_TIME < localCurrentTimeMillis) {
                CpLog.j(TAG, "log date too old, last_time_used : " + lastTimeUsedLong);
                return 0;
            }
        } catch (Exception e) {
            CpLog.j(TAG, "error : " + e);
            lastTimeUsedLong = localCurrentTimeMillis;
        }
        CpLog.l(TAG, "logLastTimeUsed : " + lastTimeUsedLong);
        int count = 0;
        for (Long dataId : list) {
            String dataIdValue = String.valueOf(dataId.longValue());
            Cursor cursor = db.query("sec_data_usage_stat", new String[]{"stat_id", "x_last_time_used", "usage_point"}, "data_id =? AND usage_type =?", new String[]{dataIdValue, usageType}, null, null, null);
            if (cursor == null) {
                CpLog.j(TAG, "updateDataUsageState Fail to get cursor");
                continue;
            }
            // Uses without a stated time get the growing base-day factor, while backdated uses get
            // the relative factor, which shrinks with age. Example: 10 days after the base, a
            // current use adds 1.02^10 ≈ 1.219.
            double usage_point = TextUtils.isEmpty(lastTimeUsed) ? getPointCoefficient(lastTimeUsedLong) : getRelativeCoefficient(lastTimeUsedLong);
            CpLog.l(TAG, "getPointCoefficient : " + usage_point);
            try {
                if (cursor.moveToFirst()) {
                    long statId = cursor.getLong(0);
                    // A repeated use on the same day adds only a tenth of the points
                    if (toLocalDay(cursor.getLong(1)) == toLocalDay(localCurrentTimeMillis)) {
                        usage_point = divideByTen(usage_point);
                    }
                    // The same-day test above compares the row's last use with the database clock,
                    // not with lastTimeUsedLong. The new weight is then added to the stored total.
                    usage_point += cursor.getDouble(2);
                    db.execSQL("UPDATE sec_data_usage_stat SET usage_point=? , x_last_time_used=? WHERE stat_id=?", new String[]{Double.toString(usage_point), Long.toString(lastTimeUsedLong), Long.toString(statId)});
                } else {
                    db.execSQL("INSERT INTO sec_data_usage_stat(data_id,usage_type,usage_point,x_last_time_used) VALUES (?,?,?,?)", new String[]{dataIdValue, usageType, Double.toString(usage_point), Long.toString(lastTimeUsedLong)});
                }
                // Counts data ids that were updated or inserted; ids whose query returns no cursor
                // or whose write throws are not counted.
                count++;
                CpLog.i(TAG, "updateDataUsageState dataId:" + dataIdValue + " usage_point:" + usage_point);
            } catch (Exception e) {
                e.printStackTrace();
            }
            cursor.close();
        }
        return count;
    }
}
