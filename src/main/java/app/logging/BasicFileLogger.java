/*
 * Log sink that turns a level and a field map into one text line and appends it to a dump file
 * under the cache dump directory. log applies the filters, then the mappers in sinks, then the
 * formatter. It hands the finished line to Attempts.retry as a LogFileTask of kind 0. That task
 * prepares the location once per logger, tracked through dirReady, by calling deleteTempFiles,
 * trimDirectory, deleteOldDumps and prepareDumpFile in that order, and then appends the line.
 */
package app.logging;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import app.cachedir.CacheDirs;
import com.android.providers.contacts.sec.eventlog.datasource.UserDataSource;
import com.android.providers.contacts.sec.eventlog.mapper.ContentsMapperInterface;
import app.factory.CommandHandler;
import app.factory.BoundHandlerFactory;
import app.factory.TimestampedFormatter;
import app.factory.ToStringHandler;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import app.process.FileUtils;
import com.android.providers.contacts.sec.eventlog.enums.LogLevel;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class BasicFileLogger implements LogSink {
    /**
     * Written by LogFileTask: true once prepareDumpFile has succeeded, and reset when the dump
     * file is found missing, so the next append prepares again.
     */
    public boolean dirReady;
    public final UserDataSource storage;
    public final String fileName;
    /**
     * Limit compared with the sum of the second values that FileUtils.listFiles reports for the
     * dump file's directory.
     */
    public final double maxSizeMb;
    /**
     * Entry-count limit for the same directory; going over either limit wipes it.
     */
    public final int maxFiles;
    public final boolean compress;
    public final Lazy dirProvider;
    /**
     * Resolves the dump file once per logger; every path helper below reads it from here.
     */
    public final Lazy fileProvider;
    /**
     * A ToStringHandler until setFormatter swaps in another formatter.
     */
    public CommandHandler formatter;
    public final ArrayList filters;
    /**
     * Content mappers that log applies in reverse list order.
     */
    public final ArrayList sinks;
    public final boolean enabled;

    public BasicFileLogger(UserDataSource fileUtils, FileUtils fileStore, String key, boolean compress) {
        this.storage = fileUtils;
        this.fileName = key;
        this.maxSizeMb = 100.0;
        this.maxFiles = 100;
        this.compress = compress;
        this.dirProvider = LazyKt.lazy(LogDirectoryProvider.instance);
        this.fileProvider = LazyKt.lazy(new BoundHandlerFactory(1, this));
        this.formatter = new ToStringHandler();
        this.filters = new ArrayList();
        this.sinks = new ArrayList();
        this.enabled = true;
    }

    // removes leftover temporary archives and dump folders
    public static void deleteTempFiles() {
        // listFiles gives null when the path is not a readable directory, and in that case nothing
        // is deleted.
        File[] listFiles = new File((String) CacheDirs.dumpDir.getValue()).listFiles();
        if (listFiles != null) {
            ArrayList arrayList = new ArrayList();
            for (File file : listFiles) {
                // Prefix matches are case-sensitive, and the results of delete are not checked.
                if (StringsKt.startsWith(file.getName(), "compress_temp", false) || StringsKt.startsWith(file.getName(), "dump_folder", false)) {
                    arrayList.add(file);
                }
            }
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                ((File) it.next()).delete();
            }
        }
    }

    public final File getDumpFile() {
        return (File) this.fileProvider.getValue();
    }

    public final String getDirectoryPath() {
        String absolutePath;
        File parentFile = getDumpFile().getParentFile();
        if (parentFile == null) {
            absolutePath = null;
        } else {
            absolutePath = parentFile.getAbsolutePath();
        }
        // A dump file with no parent, such as a bare relative name, maps to "/".
        return absolutePath == null ? "/" : absolutePath;
    }

    public final boolean prepareDumpFile() throws IOException {
        // A missing directory, or a plain file sitting at its path, is removed and the directory
        // tree is created; if mkdirs fails, preparation fails.
        if (!((File) this.dirProvider.getValue()).isDirectory()) {
            FilesKt.deleteRecursively((File) this.dirProvider.getValue());
            if (!((File) this.dirProvider.getValue()).mkdirs()) {
                Log.w("BasicFileLogger", "can't create dump directory(" + ((File) this.dirProvider.getValue()) + ")");
                return false;
            }
        }
        // Anything other than a regular file at the dump path, such as a directory, is deleted so
        // that createNewFile can run.
        if (getDumpFile().exists() && !getDumpFile().isFile() && !FilesKt.deleteRecursively(getDumpFile())) {
            Log.w("BasicFileLogger", "can't delete dump file(" + getDumpFile() + ")");
            return false;
        }
        if (!getDumpFile().exists() && !getDumpFile().createNewFile()) {
            Log.w("BasicFileLogger", "can't create dump file(" + getDumpFile() + ")");
            return false;
        }
        return true;
    }

    public final void trimDirectory() {
        List listFiles = FileUtils.listFiles(getDirectoryPath());
        Iterator it = listFiles.iterator();
        double d = 0.0d;
        while (it.hasNext()) {
            d += ((Number) ((Pair) it.next()).getSecond()).doubleValue();
        }
        // Either limit wipes the whole directory, dump file included; e.g. 101 entries trigger it
        // no matter how small they are. prepareDumpFile runs afterwards and rebuilds the directory
        // and file.
        if (d > this.maxSizeMb || listFiles.size() > this.maxFiles) {
            FilesKt.deleteRecursively(new File(getDirectoryPath()));
        }
    }

    /**
     * Deletes every entry in the dump directory whose name starts with the dump file's name, so a
     * file named exactly like the dump file is removed too; prepareDumpFile runs afterwards and
     * creates a fresh one.
     */
    public final void deleteOldDumps() {
        if (!this.compress) {
            return;
        }
        File[] listFiles = new File(CacheDirs.getDumpDir()).listFiles();
        if (listFiles == null) {
            listFiles = new File[0];
        }
        ArrayList arrayList = new ArrayList();
        int length = listFiles.length;
        for (int i = 0; i < length; i++) {
            File file = listFiles[i];
            String name = file.getName();
            Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
            if (StringsKt.startsWith(name, getDumpFile().getName(), false)) {
                arrayList.add(file);
            }
        }
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            ((File) it.next()).delete();
        }
    }

    @Override
    public final void logVerbose(Map map) {
        log(LogLevel.VERBOSE, map);
    }

    /**
     * Returns the live list, so filters a caller adds apply to the next log call; getTargets works
     * the same way for the mappers.
     */
    @Override
    public final List getFilters() {
        return this.filters;
    }

    @Override
    public final List getTargets() {
        return this.sinks;
    }

    @Override
    public final boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public final void setFormatter(TimestampedFormatter timestampedFormatter) {
        this.formatter = timestampedFormatter;
    }

    @Override
    public final void log(LogLevel level, Map map) {
        Intrinsics.checkNotNullParameter(map, "items");
        if (this.enabled) {
            ArrayList arrayList = this.filters;
            // the entry is dropped as soon as one filter rejects it
            if (arrayList == null || !arrayList.isEmpty()) {
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    if (!((ItemFilter) it.next()).test(level, map)) {
                        return;
                    }
                }
            }
            ArrayList arrayList2 = this.sinks;
            // Mappers run last-added first, each receiving the map the previous one returned; e.g.
            // with sinks [A, B], B maps first and A sees B's output.
            Iterator it2 = CollectionsKt.reversed(arrayList2).iterator();
            while (it2.hasNext()) {
                map = ((ContentsMapperInterface) it2.next()).mapContents(level, map);
            }
            // Formatting happens once on the calling thread; only the file write is retried.
            String str = this.formatter.handle(level, map);
            Intrinsics.checkNotNullParameter(str, "logLine");
            // The append goes through Attempts.retry with a count of 3; failures reach
            // LogErrorHandler.logger, which logs them as warnings.
            Attempts.retry(3L, new LogFileTask(this, str, 0), LogErrorHandler.logger);
        }
    }
}
