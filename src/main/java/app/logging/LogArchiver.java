/*
 * Wraps a BasicFileLogger as a LogSink and, after some writes, rotates its log file. Once the file
 * grows past a trim threshold, its contents are zipped into a timestamped archive in the archive
 * directory and the file is emptied. Archives count toward a total size limit. When the file plus
 * the archives exceed that limit, the oldest archives that fit within the excess are handed to
 * LogFileTask. The current file and the archive directory are resolved lazily through
 * LazyFileSupplier, and rotation triggered from log runs under a lock on the LogArchiver class.
 */
package app.logging;

import app.factory.TimestampedFormatter;
import app.process.FileUtils;
import com.android.providers.contacts.sec.eventlog.datasource.UserDataSource;
import com.android.providers.contacts.sec.eventlog.enums.LogLevel;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class LogArchiver implements LogSink {
    public final UserDataSource userSource;
    public final FileUtils fileStore;
    public final BasicFileLogger delegate;
    /**
     * Total size limit for the current file plus its matching archives, in the units
     * FileUtils.listFiles reports sizes in.
     */
    public final double threshold;
    /**
     * Resolved once, on first use, from the delegate's dump file.
     */
    public final Lazy currentFile;
    public final Lazy archiveDir;
    /**
     * Size above which the current file is rotated; for any non-negative archiveCount the divisor
     * is at least 1, so this never exceeds threshold.
     */
    public final double trimThreshold;

    public LogArchiver(UserDataSource userSource, FileUtils fileStore, BasicFileLogger delegate, double maxTotalSize, int archiveCount) {
        this.userSource = userSource;
        this.fileStore = fileStore;
        this.delegate = delegate;
        this.threshold = maxTotalSize;
        this.currentFile = LazyKt.lazy(new LazyFileSupplier(this, 0));
        this.archiveDir = LazyKt.lazy(new LazyFileSupplier(this, 1));
        // The rotation trigger shrinks as archiveCount grows: threshold 100 with archiveCount = 10
        // gives 100 / 1.3 ≈ 76.9. With archiveCount = 0 it equals threshold, so no zip is ever made.
        this.trimThreshold = maxTotalSize / ((archiveCount * 0.03d) + 1);
    }

    @Override // app.logging.LogNode
    public final void logVerbose(Map map) {
        // Goes straight to the delegate, so entries logged this way never trigger an archive
        // check.
        this.delegate.log(LogLevel.VERBOSE, map);
    }

    @Override // app.logging.LogNode
    public final List getFilters() {
        return this.delegate.filters;
    }

    public final File getCurrentFile() {
        return (File) this.currentFile.getValue();
    }

    @Override // app.logging.LogNode
    public final List getTargets() {
        return this.delegate.sinks;
    }

    @Override // app.logging.LogNode, app.logging.Toggleable
    public final boolean isEnabled() {
        return this.delegate.enabled;
    }

    @Override // app.logging.LogNode
    public final void setFormatter(TimestampedFormatter timestampedFormatter) {
        this.delegate.formatter = timestampedFormatter;
    }

    @Override // app.logging.LogNode
    public final void log(LogLevel level, Map map) {
        Intrinsics.checkNotNullParameter(map, "items");
        BasicFileLogger basicFileLogger = this.delegate;
        basicFileLogger.log(level, map);
        // About one call in ten checks for rotation. nextInt can be negative, so the remainder
        // ranges from -9 to 9 and only 0 passes. A fresh Random seeded from nanoTime is made on
        // each call.
        if (basicFileLogger.enabled && new Random(System.nanoTime()).nextInt() % 10 == 0) {
            // Locking on the class serialises rotation across every LogArchiver instance for calls
            // made through log; the lock is released if archiving throws.
            synchronized (LogArchiver.class) {
                archiveIfNeeded();
            }
        }
    }

    public final void archiveIfNeeded() {
        try {
            Lazy archiveDir = this.archiveDir;
            // Entries are file and size pairs. Only those whose base name matches the current
            // file's base name, and this logger's zips, are counted.
            Iterable entries = FileUtils.listFiles(((File) archiveDir.getValue()).getAbsolutePath());
            ArrayList arrayList = new ArrayList();
            for (Object obj : entries) {
                if (Intrinsics.areEqual(FilesKt.getNameWithoutExtension((File) ((Pair) obj).getFirst()), FilesKt.getNameWithoutExtension(getCurrentFile()))
                        || ((File) ((Pair) obj).getFirst()).getName().startsWith(this.userSource.getUserId() + "_" + this.delegate.fileName + "_")) {
                    arrayList.add(obj);
                }
            }
            // Sorting by File gives path order. Archive names share the user and file prefix
            // followed by a yyyy-MM-dd_HHmmss stamp, so among archives this order is oldest first.
            Iterable iterableSortedCopy = CollectionsKt.sortedWith(arrayList, new EntryComparator(0));
            Iterator it = iterableSortedCopy.iterator();
            Object current;
            // Looks up the current file's entry by name; if it is absent, its size counts as 0 and
            // nothing further happens.
            while (true) {
                if (!it.hasNext()) {
                    current = null;
                    break;
                }
                current = it.next();
                if (Intrinsics.areEqual(((File) ((Pair) current).getFirst()).getName(), getCurrentFile().getName())) {
                    break;
                }
            }
            Pair keyValuePair = (Pair) current;
            double dDoubleValue = keyValuePair != null ? ((Number) keyValuePair.getSecond()).doubleValue() : 0.0d;
            double d = this.trimThreshold;
            // Rotation starts only once the current file is larger than trimThreshold; below that
            // the method does nothing.
            if (dDoubleValue > d) {
                double d2 = this.threshold;
                // When trimThreshold equals threshold, pruning and zipping are skipped, but the
                // file is still emptied below.
                if (d < d2) {
                    double d3 = 0.0d;
                    Iterator it2 = iterableSortedCopy.iterator();
                    while (it2.hasNext()) {
                        // The total covers the current file and every matching archive.
                        d3 += ((Number) ((Pair) it2.next()).getSecond()).doubleValue();
                    }
                    if (d3 > d2) {
                        ArrayList arrayList2 = new ArrayList();
                        for (Object obj2 : iterableSortedCopy) {
                            String name = ((File) ((Pair) obj2).getFirst()).getName();
                            Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
                            if (name.endsWith(".zip")) {
                                arrayList2.add(obj2);
                            }
                        }
                        // Excess over the limit: a total of 130 with threshold 100 gives 30.
                        double d4 = d3 - d2;
                        // leading (oldest) archives whose combined size still fits in the excess
                        ArrayList arrayListCopyList = new ArrayList();
                        double d5 = 0.0d;
                        for (Object obj3 : arrayList2) {
                            d5 += ((Number) ((Pair) obj3).getSecond()).doubleValue();
                            if (d4 - d5 < 0.0d) {
                                break;
                            }
                            arrayListCopyList.add(obj3);
                        }
                        // With zip sizes 10, 20, 30 (oldest first) and an excess of 35, the run is
                        // [10, 20], and those go to the task.
                        Iterable iterableDropFirst = arrayListCopyList;
                        Iterator it3 = iterableDropFirst.iterator();
                        while (it3.hasNext()) {
                            // Each chosen archive is handed to LogFileTask mode 1 through
                            // Attempts.retry, with a count of 5 and the noop error handler.
                            Attempts.retry(5L, new LogFileTask(this, (Pair) it3.next(), 1), LogErrorHandler.noop);
                        }
                    }
                    DateTimeFormatter dateTimeFormatterOfPattern = DateTimeFormatter.ofPattern("yyyy-MM-dd_HHmmss", Locale.US);
                    String timestamp = LocalDateTime.now().format(dateTimeFormatterOfPattern);
                    // The name joins userId, fileName and the timestamp with underscores, which is
                    // the same prefix the filter above uses to count archives, so both must change
                    // together.
                    String zipName = this.userSource.getUserId() + "_" + this.delegate.fileName + "_" + timestamp + ".zip";
                    String zipPath = ((File) archiveDir.getValue()).getAbsolutePath() + "/" + zipName;
                    String absolutePath = getCurrentFile().getAbsolutePath();
                    Intrinsics.checkNotNullExpressionValue(absolutePath, "getAbsolutePath(...)");
                    Intrinsics.checkNotNullParameter(zipPath, "targetFilePath");
                    // The zip is written to a temporary file and copied to zipPath only after the
                    // stream is closed.
                    File fileCreateTempFile = File.createTempFile("compress_temp_" + Math.abs(kotlin.random.Random.Default.nextInt()), ".zip");
                    ZipOutputStream zipOutputStream = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(fileCreateTempFile)));
                    try {
                        // The single entry is named after the archive with a .txt extension; if
                        // the current path is not a regular file, the entry is left empty.
                        zipOutputStream.putNextEntry(new ZipEntry(FilesKt.getNameWithoutExtension(new File(zipPath)).concat(".txt")));
                        File file = new File(absolutePath);
                        if (file.isFile()) {
                            FileInputStream fileInputStream = new FileInputStream(file);
                            try {
                                ByteStreamsKt.copyTo(fileInputStream, zipOutputStream, 8192);
                            } catch (Throwable th) {
                                CloseableKt.closeFinally(fileInputStream, th);
                                throw th;
                            }
                            CloseableKt.closeFinally(fileInputStream, null);
                        }
                        zipOutputStream.closeEntry();
                    } catch (Throwable th) {
                        CloseableKt.closeFinally(zipOutputStream, th);
                        throw th;
                    }
                    CloseableKt.closeFinally(zipOutputStream, null);
                    String absolutePath2 = fileCreateTempFile.getAbsolutePath();
                    Intrinsics.checkNotNullExpressionValue(absolutePath2, "getAbsolutePath(...)");
                    FileUtils.copyTo(absolutePath2, zipPath);
                }
                // Runs on every rotation, zipped or not: LazyFileSupplier mode 2 deletes and
                // recreates the current file, passed to Attempts.retry with 30 and the delay
                // handler.
                Attempts.retry(30L, new LazyFileSupplier(this, 2), LogErrorHandler.delay);
            }
        } catch (Throwable th2) {
            // Exceptions from listing, zipping or copying, checked or not, leave through log
            // unchanged.
            throw sneakyThrow(th2);
        }
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
