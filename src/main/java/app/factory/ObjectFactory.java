/*
 * Supplies a fresh object on demand: each of the five shared instances carries a kind code, and
 * invoke builds one object per call based on it. Callers hold an instance as a no-argument
 * function.
 */
package app.factory;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;


import java.time.format.DateTimeFormatter;
import java.util.Locale;

public final class ObjectFactory extends Lambda implements Function0 {
    public static final ObjectFactory firstFactory = new ObjectFactory(0, 0);
    public static final ObjectFactory secondFactory = new ObjectFactory(0, 1);
    public static final ObjectFactory thirdFactory = new ObjectFactory(0, 2);
    public static final ObjectFactory fourthFactory = new ObjectFactory(0, 3);
    public static final ObjectFactory fifthFactory = new ObjectFactory(0, 4);
    /**
     * Selects the branch in invoke. Codes 0 to 3 each map to one handler or formatter; any other
     * value, including the 4 used by fifthFactory, falls to the default.
     */
    public final int kind;

    public ObjectFactory(int base, int kind) {
        super(base);
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return new ToStringHandler();
            case 1:
                return new ContentProviderFormatter();
            case 2:
                return new MessageHandler();
            case 3:
                return new ContactsStateFormatter();
            default:
                // Gives month-day then time to milliseconds, with no year. The US locale keeps the
                // output independent of the device locale.
                return DateTimeFormatter.ofPattern("MM-dd HH:mm:ss.SSS", Locale.US);
        }
    }
}
