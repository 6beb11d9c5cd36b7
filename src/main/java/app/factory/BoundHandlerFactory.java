/*
 * Returns, on each call, one object chosen by kind and built from the bound source. It gives a
 * starvation formatter that wraps the source's content-provider formatter, a dump file for a user
 * and log name, or the named shared preferences. Because it is a no-argument Kotlin function,
 * LogFormatter wraps it in a lazy so that the work runs once.
 */
package app.factory;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.cachedir.CacheDirs;
import app.logging.BasicFileLogger;
import app.prefs.DeviceInfo;
import com.android.providers.contacts.util.sec.SecCallLogUtils;

import android.content.Context;

import java.io.File;

/**
 * The logging kinds of the merged factory (moved out of ProviderFactory): 0 the starvation
 * formatter of a LogFormatter, 1 a BasicFileLogger's dump file, 2 a DeviceInfo's preferences.
 */
public final class BoundHandlerFactory extends Lambda implements Function0 {
    public final int kind;
    public final Object source;

    public BoundHandlerFactory(int kind, Object obj) {
        super(0);
        this.kind = kind;
        this.source = obj;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                // Reading the value here forces the source's content-provider lazy, so the
                // starvation formatter gets that same instance.
                return new EventLogFormatter((ContentProviderFormatter) ((Lazy) ((LogFormatter) source).contentProviderFormatter).getValue());
            case 1:
                String directory = CacheDirs.getDumpDir();
                BasicFileLogger basicFileLogger = (BasicFileLogger) source;
                int counter = basicFileLogger.storage.getUserId();
                StringBuilder pathBuilder = new StringBuilder();
                pathBuilder.append(directory);
                pathBuilder.append("/");
                pathBuilder.append(counter);
                pathBuilder.append("_");
                // The builder's text joins the name, so a directory "/d", user 0 and name "x" give
                // "/d/0_x.txt".
                String path = pathBuilder + basicFileLogger.fileName + ".txt";
                return new File(path);
            // Kind 2 and any kind other than 0 or 1 reach this branch.
            default:
                Context context = SecCallLogUtils.getContext();
                String prefsName = (String) ((DeviceInfo) source).prefsName;
                return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
    }
}
