package contacts.settings;

import kotlin.jvm.functions.Function0;

/**
 * Hands out a value through get(); as a Function0 it can also initialize a lazy value, where
 * invoke() gives the same value as get().
 */
public interface SettingSource extends Function0<Object> {
    Object get();
}
