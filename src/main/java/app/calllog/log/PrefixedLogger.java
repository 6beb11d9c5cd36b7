package app.calllog.log;

import com.samsung.android.util.SemLog;

import kotlin.text.StringsKt;

/**
 * Logs through [SemLog], putting the [prefix] before the message and after every
 * newline in it, so that each line of the log statement carries the prefix.
 *
 *  The methods do mostly the same thing:
 *
 *  1. Make sure that the message replaces all newlines with (\n + prefix) so
 *     that every newline has the prefix attached to it.
 *  2. Call the corresponding method included in the SemLog class.
 *
 */
public final class PrefixedLogger {

    /**
     * Prefix included before the log message.
     */
    public String prefix;

    /**
     * Logs the [message] as INFO. Throwable is not included.
     * @param tag: The log tag.
     * @param message: The log message.
     */
    public final void info(String tag, String message) {
        // The message goes straight to StringsKt.replace; AppLog checks for null before calling
        // these methods, except in secureWarnWithThrowable.
        SemLog.i(tag, this.prefix + StringsKt.replace(message, "\n", "\n" + this.prefix, false));
    }

    /**
     * Logs the [message] as DEBUG. Throwable is not included.
     * @param tag: The log tag.
     * @param message: The log message.
     */
    public final void debug(String tag, String message) {
        SemLog.d(tag, this.prefix + StringsKt.replace(message, "\n", "\n" + this.prefix, false));
    }

    /**
     * Logs the [message] as ERROR. Throwable is not included.
     * @param tag: The log tag.
     * @param message: The log message.
     */
    public final void error(String tag, String message) {
        SemLog.e(tag, this.prefix + StringsKt.replace(message, "\n", "\n" + this.prefix, false));
    }

    /**
     * Logs the [message] as ERROR with throwable.
     * @param tag: The log tag.
     * @param message: The log message.
     * @param throwable: Throwable to log.
     */
    public final void errorWithThrowable(String tag, String message, Exception throwable) {
        // Only the throwable variants pass a third argument to SemLog. They accept Exception,
        // while logUpgradeFailure accepts any Throwable.
        SemLog.e(tag, this.prefix + StringsKt.replace(message, "\n", "\n" + this.prefix, false), throwable);
    }

    /**
     * Logs the [message] as WARN. Throwable is not included.
     *
     * @param tag: The log tag.
     * @param message: The log message.
     */
    public final void warn(String tag, String message) {
        SemLog.w(tag, this.prefix + StringsKt.replace(message, "\n", "\n" + this.prefix, false));
    }

    /**
     * Logs the [message] as WARN. Throwable included.
     *
     * @param tag: The log tag.
     * @param message: The log message.
     * @param throwable: Throwable to log.
     */
    public final void warnWithThrowable(String tag, String message, Exception throwable) {
        SemLog.w(tag, this.prefix + StringsKt.replace(message, "\n", "\n" + this.prefix, false), throwable);
    }

    /**
     * Logs the [message] as VERBOSE. Throwable is not included.
     * @param tag: The log tag.
     * @param message: The log message.
     * @see SemLog#v(String, String)
     */
    public final void verbose(String tag, String message) {
        SemLog.v(tag, this.prefix + StringsKt.replace(message, "\n", "\n" + this.prefix, false));
    }

    /**
     * Logs the [message] as WTF (What a Terrible Failure). Throwable is not included.
     * @param tag: The log tag.
     * @param message: The log message.
     * @see SemLog#wtf(String, String)
     */
    public final void fatal(String tag, String message) {
        // Goes to SemLog.wtf, not SemLog.e, although the method is named fatal.
        SemLog.wtf(tag, this.prefix + StringsKt.replace(message, "\n", "\n" + this.prefix, false));
    }

    /**
     * Logs as WTF that the upgrade attempt has failed.
     * Also includes the [throwable]. Uses the `ContactsUpgradeReceiver` as
     * the tag.
     */
    public final void logUpgradeFailure(Throwable throwable) {
        // The fixed message contains no newline, so only the leading prefix is added.
        SemLog.wtf(
                "ContactsUpgradeReceiver",
                this.prefix + StringsKt.replace(
                        "Error during upgrade attempt. Disabling receiver.",
                        "\n",
                        "\n" + this.prefix, false
                ),
                throwable
        );
    }

}
