package app.clock;

import android.provider.Settings;

import java.util.concurrent.atomic.AtomicLong;

import contacts.settings.AndroidSettingDataSource;

public abstract class ClockOffset {

    /**
     * -1 means not loaded yet; a stored value of -1 is re-read on every call.
     */
    public static final AtomicLong timeDifference = new AtomicLong(-1);

    // Loads the stored time difference once and applies it to the current time.
    public static final long getElapsedMillis() {
        AtomicLong atomicLong = timeDifference;
        // The setting is queried on every call; compareAndSet keeps only the first result.
        atomicLong.compareAndSet(-1L, Settings.System.getLong(AndroidSettingDataSource.INSTANCE.getResolver(), "TIME_DIFFERENCE", 0L));
        return System.currentTimeMillis() - atomicLong.get();
    }
}
