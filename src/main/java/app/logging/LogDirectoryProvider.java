/*
 * Initializer for BasicFileLogger's lazy directory: each invoke returns a new File for
 * CacheDirs.getDumpDir(), and the Lazy wrapper keeps the first one, so each logger reads the path
 * once.
 */
package app.logging;

import app.cachedir.CacheDirs;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.io.File;

public final class LogDirectoryProvider extends Lambda implements Function0 {
    public static final LogDirectoryProvider instance = new LogDirectoryProvider(0);

    @Override
    public final Object invoke() {
        return new File(CacheDirs.getDumpDir());
    }

    public LogDirectoryProvider(int i) {
        super(i);
    }
}
