/*
 * Returns the text of the one handler picked by the "intent" item of each report. All five
 * handlers are Kotlin lazies, so each is built on first use and then reused. Four of them come
 * from ObjectFactory's shared factories. The starvation handler comes from a BoundHandlerFactory
 * bound to this instance.
 */
package app.factory;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.Map;
import java.util.Set;

import com.android.providers.contacts.sec.eventlog.enums.LogIntent;
import com.android.providers.contacts.sec.eventlog.enums.LogIntentKt;
import com.android.providers.contacts.sec.eventlog.enums.LogLevel;

/**
 * Routes report commands to per-intent formatters; each field holds a lazily created handler.
 * (Moved out of SecContactsDatabase, with which the shrinker had merged it.)
 */
public final class LogFormatter implements CommandHandler {
    public Object contentProviderFormatter;
    public Object stateFormatter;
    public Object logHandler;
    public final Object toStringHandler;
    public final Object starvationHandler;

    public LogFormatter() {
        contentProviderFormatter = LazyKt.lazy(ObjectFactory.secondFactory);
        stateFormatter = LazyKt.lazy(ObjectFactory.fourthFactory);
        logHandler = LazyKt.lazy(ObjectFactory.thirdFactory);
        toStringHandler = LazyKt.lazy(ObjectFactory.firstFactory);
        // Bound to this, the starvation factory reads contentProviderFormatter only when first
        // forced, not at construction.
        starvationHandler = LazyKt.lazy(new BoundHandlerFactory(0, this));
    }

    @Override
    public final String handle(LogLevel level, Map<String, Object> items) {
        // Only items is checked for null here. The level is passed on as it is.
        Intrinsics.checkNotNullParameter(items, "items");
        Object callIntent = items.get("intent");
        // The content-provider API set is checked first, so an intent in that set goes there even
        // if a later check would also match it.
        if (CollectionsKt.contains((Set) LogIntentKt.getContentProviderApiIntentsLazy().getValue(), callIntent)) {
            return ((ContentProviderFormatter) ((Lazy) this.contentProviderFormatter).getValue()).handle(level, items);
        }
        if (callIntent == LogIntent.STATUS) {
            return ((ContactsStateFormatter) ((Lazy) this.stateFormatter).getValue()).handle(level, items);
        }
        if (callIntent == LogIntent.FILE_LOG || callIntent == LogIntent.DUMP_SNAP_SHOT) {
            return ((MessageHandler) ((Lazy) this.logHandler).getValue()).handle(level, items);
        }
        if (callIntent == LogIntent.STARVATION) {
            return ((EventLogFormatter) ((Lazy) this.starvationHandler).getValue()).handle(level, items);
        }
        // Any intent matched by none of the checks above falls through to the to-string handler.
        return ((ToStringHandler) ((Lazy) this.toStringHandler).getValue()).handle(level, items);
    }

}
