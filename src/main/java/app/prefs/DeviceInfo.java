/*
 * A typed preference that backs a Kotlin delegated property. getValue picks the SharedPreferences
 * getter from the default value's class, reads once and keeps the result in cached. setValue hands
 * the write to a background task. The preferences object comes from the lazy supplier, so the file
 * is opened on the first read, not at construction.
 */
package app.prefs;

import app.factory.BoundHandlerFactory;
import app.logging.LogFileTask;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function1;
import kotlin.reflect.KProperty;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import android.content.SharedPreferences;

/**
 * A setting kept in the "new_eventlog_settings" preferences under key. The stored type follows
 * the default value: Long, String, Integer, Boolean or Float. Reads are cached until the next
 * store; a store runs in the background (LogFileTask kind 2) and calls function with the new value
 * first.
 */
public final class DeviceInfo {
    public final String key;
    public final Object defaultValue;
    public final String prefsName;
    public final Function1 function;
    public final Lazy supplier;
    /**
     * Null until the first successful read. After that, getValue returns it without touching the
     * preferences.
     */
    public Object cached;

    public DeviceInfo(String key, Object defaultValue, Function1 onChange) {
        this.key = key;
        this.defaultValue = defaultValue;
        this.prefsName = "new_eventlog_settings";
        this.function = onChange;
        // Runs on the first getValue that misses the cache, and its result is cast to
        // SharedPreferences there.
        this.supplier = LazyKt.lazy(new BoundHandlerFactory(2, this));
    }

    /**
     * Synchronized so two first reads do not both query the preferences and race on cached.
     * setValue does not take this lock.
     */
    public final synchronized Object getValue(KProperty property) {
        Object value = this.cached;
        if (value != null) {
            return value;
        }
        SharedPreferences prefs = (SharedPreferences) this.supplier.getValue();
        Object def = this.defaultValue;
        if (def instanceof Long) {
            value = prefs.getLong(this.key, (Long) def);
        } else if (def instanceof String) {
            value = prefs.getString(this.key, (String) def);
        } else if (def instanceof Integer) {
            value = prefs.getInt(this.key, (Integer) def);
        } else if (def instanceof Boolean) {
            value = prefs.getBoolean(this.key, (Boolean) def);
        } else if (def instanceof Float) {
            value = prefs.getFloat(this.key, (Float) def);
        } else {
            // A null default, or any other type such as Double, throws here on every read, because
            // nothing gets cached.
            throw new IllegalArgumentException("This type cannot be saved into Preferences");
        }
        this.cached = value;
        return value;
    }

    public final void setValue(KProperty property, Object value) {
        LogFileTask store = new LogFileTask(this, value, 2);
        // Each call starts its own coroutine in a new IO scope and returns at once, so the caller
        // never waits for the write.
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), Dispatchers.getIO(), CoroutineStart.DEFAULT, (scope, continuation) -> store.invoke());
    }
}
