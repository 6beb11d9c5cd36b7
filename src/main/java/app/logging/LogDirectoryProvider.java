package app.logging;

import app.cachedir.CacheDirs;
import functions.DatabaseHolder;
import internal.LambdaBase;

import java.io.File;

/**
 * Supplies the dump directory as a File; the shared instance is the lazy source for
 * BasicFileLogger's directory.
 */
public final class LogDirectoryProvider extends LambdaBase implements DatabaseHolder {
    public static final LogDirectoryProvider instance = new LogDirectoryProvider(0);

    @Override
    public final Object createDirectory() {
        return new File(CacheDirs.getDumpDir());
    }

    public LogDirectoryProvider(int i) {
        super(i);
    }
}
