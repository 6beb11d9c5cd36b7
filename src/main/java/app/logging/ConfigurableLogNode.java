/*
 * Routes a log entry, given as a level and a map of items, through filters and content mappers,
 * with the int mode chosen at construction deciding which field plays which role. In mode 0 the
 * mapped entry is fanned out to child LogNode instances. Every other mode renders the entry to a
 * string through a CommandHandler and writes it to AppLog or android.util.Log by level. Both paths
 * keep the same order: every filter must accept the entry, then mappers run in list order, each on
 * the previous one's output, then the result is emitted. The fields are typed as raw ArrayList and
 * Object, so each mode casts them on use.
 */
package app.logging;

import android.util.Log;

import app.calllog.log.AppLog;
import app.calllog.log.PrefixedLogger;
import com.android.providers.contacts.sec.eventlog.enums.LogLevel;
import com.android.providers.contacts.sec.eventlog.mapper.ContentsMapperInterface;
import app.factory.CommandHandler;
import app.factory.TimestampedFormatter;
import app.factory.ToStringHandler;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ConfigurableLogNode implements LogNode {
    /**
     * Mode selector read by every method. The constructor only singles out 1 while the other
     * methods only single out 0, so any value other than 0 and 1 behaves like mode 1, except that
     * transformers starts as an empty list.
     */
    public final int i;
    /**
     * Holds the list of ContentsMapperInterface mappers in mode 0 and the CommandHandler that
     * renders the message in other modes. In mode 1 it starts as a ToStringHandler, and
     * setFormatter replaces it in every mode except 0.
     */
    public Object transformers;
    /**
     * In mode 0 this list holds the child LogNode instances that receive the mapped entry, and no
     * getter returns it. In other modes it holds the ItemFilter list returned by getFilters.
     */
    public final ArrayList filters;
    /**
     * In mode 0 this list holds the ItemFilter instances and is what getFilters returns. In other
     * modes it holds the mapper list returned by getTargets.
     */
    public final ArrayList targets;
    /**
     * Set to true in both constructor branches and never changed, so isEnabled always reports true
     * and the enabled checks in log always pass.
     */
    public final boolean enabled;

    public ConfigurableLogNode(int i) {
        this.i = i;
        // Only mode 1 gets a ToStringHandler; every other value, including 0, starts with an empty
        // list in transformers.
        switch (i) {
            case 1:
                this.transformers = new ToStringHandler();
                this.filters = new ArrayList();
                this.targets = new ArrayList();
                this.enabled = true;
                return;
            default:
                this.filters = new ArrayList();
                this.targets = new ArrayList();
                this.transformers = new ArrayList();
                this.enabled = true;
                return;
        }
    }

    @Override // app.logging.LogNode
    public final void logVerbose(Map map) {
        // Both branches forward to log with VERBOSE, so the mode makes no difference here.
        switch (this.i) {
            case 0:
                log(LogLevel.VERBOSE, map);
                return;
            default:
                log(LogLevel.VERBOSE, map);
                return;
        }
    }

    @Override // app.logging.LogNode
    public final List getFilters() {
        switch (this.i) {
            case 0:
                return this.targets;
            default:
                return this.filters;
        }
    }

    @Override // app.logging.LogNode
    public final List getTargets() {
        switch (this.i) {
            case 0:
                return (ArrayList) this.transformers;
            default:
                return this.targets;
        }
    }

    @Override // app.logging.LogNode, app.logging.Toggleable
    public final boolean isEnabled() {
        switch (this.i) {
            case 0:
                return this.enabled;
            default:
                return this.enabled;
        }
    }

    /**
     * Does nothing, so in mode 0 setFormatter leaves transformers, which holds the mapper list,
     * untouched.
     */
    private final void ignoreFormatter(TimestampedFormatter timestampedFormatter) {
    }

    @Override // app.logging.LogNode
    public final void setFormatter(TimestampedFormatter timestampedFormatter) {
        switch (this.i) {
            case 0:
                ignoreFormatter(timestampedFormatter);
                return;
            default:
                // log later casts this value to CommandHandler to build the message text.
                this.transformers = timestampedFormatter;
                return;
        }
    }

    @Override // app.logging.LogNode
    public final void log(LogLevel level, Map map) {
        // Local copies of the fields; which list acts as filters, mappers or children depends on
        // the mode branch below.
        ArrayList targets = this.targets;
        ArrayList filters = this.filters;
        boolean enabled = this.enabled;
        int i = this.i;
        // A null map fails here before any filter runs.
        Intrinsics.checkNotNullParameter(map, "items");
        switch (i) {
            case 0:
                if (enabled) {
                    // any filter can drop the entry
                    for (ItemFilter filter : (ArrayList<ItemFilter>) targets) {
                        if (!filter.test(level, map)) {
                            return;
                        }
                    }
                    // The mapper list is copied with toList before iterating, so mappers added or
                    // removed during this pass do not disturb it. Each mapper receives the
                    // previous mapper's output, so their order matters.
                    Iterator it = CollectionsKt.toList((ArrayList) this.transformers).iterator();
                    while (it.hasNext()) {
                        map = ((ContentsMapperInterface) it.next()).mapContents(level, map);
                    }
                    // Every child receives the same level and the fully mapped map.
                    for (LogNode node : (ArrayList<LogNode>) filters) {
                        node.log(level, map);
                    }
                }
                return;
            default:
                if (enabled) {
                    // any filter can drop the entry
                    for (ItemFilter filter : (ArrayList<ItemFilter>) filters) {
                        if (!filter.test(level, map)) {
                            return;
                        }
                    }
                    // Same snapshot-and-chain mapping as mode 0, but with targets as the mapper
                    // list.
                    Iterator it = CollectionsKt.toList(targets).iterator();
                    while (it.hasNext()) {
                        map = ((ContentsMapperInterface) it.next()).mapContents(level, map);
                    }
                    // The handler turns the level and the mapped items into the message text,
                    // which may be null; only the ordinal 5 branch checks for that.
                    String message = ((CommandHandler) this.transformers).handle(level, map);
                    // The tag is read after mapping, so a mapper can set or change it; a missing
                    // key or a null value is logged as the text null.
                    Object tagValue = map.get("tag");
                    String tag;
                    if (tagValue != null) {
                        tag = String.valueOf(tagValue);
                    } else {
                        tag = "null";
                    }
                    // Only a value equal to Boolean.TRUE under to_sec picks the secure variant; an
                    // absent key, false or the string true all take the plain call.
                    boolean secure = Intrinsics.areEqual(map.get("to_sec"), Boolean.TRUE);
                    // Dispatch uses the LogLevel ordinal: 0 to 4 go to the AppLog verbose, debug,
                    // info, warn and error calls, 5 goes to a fatal path, and any higher ordinal
                    // writes nothing.
                    int ordinal = level.ordinal();
                    switch (ordinal) {
                        case 0:
                            if (secure) {
                                AppLog.secureVerbose(tag, message);
                            } else {
                                AppLog.verbose(tag, message);
                            }
                            break;
                        case 1:
                            if (secure) {
                                AppLog.secureDebug(tag, message);
                            } else {
                                AppLog.debug(tag, message);
                            }
                            break;
                        case 2:
                            if (secure) {
                                AppLog.secureInfo(tag, message);
                            } else {
                                AppLog.info(tag, message);
                            }
                            break;
                        case 3:
                            if (secure) {
                                AppLog.secureWarn(tag, message);
                            } else {
                                AppLog.warn(tag, message);
                            }
                            break;
                        case 4:
                            if (secure) {
                                AppLog.secureError(tag, message);
                            } else {
                                AppLog.error(tag, message);
                            }
                            break;
                        // With a null message neither variant writes anything, and control falls
                        // through to break.
                        case 5:
                            if (secure) {
                                if (message != null) {
                                    AppLog.secureLogger.fatal(tag, message);
                                    return;
                                }
                            } else if (message != null) {
                                // Plain fatal messages go to Log.wtf but still carry the secure
                                // logger's prefix: with prefix P and message a newline b, the text
                                // becomes Pa newline Pb.
                                String prefix = AppLog.secureLogger.prefix;
                                // every line of the message gets the prefix
                                Log.wtf(tag, prefix + StringsKt.replace(message, "\n", "\n" + prefix, false));
                                return;
                            }
                            PrefixedLogger unusedLogger = AppLog.secureLogger;
                            break;
                        default:
                            break;
                    }
                }
                return;
        }
    }
}
