/*
 * One Function0 class holding five unrelated jobs selected by kind, with first and second as their
 * inputs. Kind 0 appends a line to a BasicFileLogger's dump file and kind 1 deletes a path. Kind 2
 * saves a value into SharedPreferences, and kind 3 gathers contact and call-log statistics into a
 * TreeMap. Any other kind zips a directory into a file inside it. invoke rethrows every failure
 * unchecked, so callers such as Attempts.retry see the original exception, checked ones included.
 */
package app.logging;

import app.prefs.DeviceInfo;
import contacts.stats.ContactStatsLoader;
import contacts.stats.CursorMapCollector;
import kotlin.Lazy;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.io.FileWalkDirection;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.sequences.SequencesKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import app.process.FileTransform;
import app.process.FileUtils;

import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class LogFileTask extends Lambda implements Function0 {
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * Generic form: the caller picks kind, and first and second must then hold the inputs that
     * kind expects.
     */
    public LogFileTask(Object obj, Object obj2, int i) {
        super(0);
        this.kind = i;
        this.first = obj;
        this.second = obj2;
    }

    /**
     * Zip form: str is the directory to compress and str2 the archive name, stored in second and
     * first respectively, so the archive lands at str/str2.zip; the FileUtils argument is not
     * kept.
     */
    public LogFileTask(String str, String str2, FileUtils fileUtils) {
        super(0);
        this.kind = 4;
        this.second = str;
        this.first = str2;
    }

    @Override
    public final Object invoke() {
        try {
            switch (this.kind) {
                case 0:
                    // Kind 0: first is the BasicFileLogger and second the formatted line, which
                    // does not yet end in a newline.
                    BasicFileLogger logger = (BasicFileLogger) this.first;
                    // The first-run wipe (SettingChangeListener) deletes the dump folder under a
                    // prepared logger; a dump file gone that way is prepared again.
                    if (logger.dirReady && !logger.getDumpFile().exists()) {
                        logger.dirReady = false;
                    }
                    // prepare the dump location once
                    if (!logger.dirReady) {
                        // The lock is the class object, shared by all loggers, so two loggers that
                        // are preparing at the same time wait for each other; the inner check
                        // skips work another thread has already finished.
                        synchronized (BasicFileLogger.class) {
                            if (!logger.dirReady) {
                                BasicFileLogger.deleteTempFiles();
                                logger.trimDirectory();
                                logger.deleteOldDumps();
                                // The order matters: trimming and deleting old dumps may remove
                                // the dump file, so prepareDumpFile runs last and recreates it. A
                                // false result leaves dirReady unset, so the next call tries
                                // again.
                                logger.dirReady = logger.prepareDumpFile();
                            }
                        }
                    }
                    File dumpFile = ((BasicFileLogger) this.first).getDumpFile();
                    String concat = ((String) this.second).concat("\n");
                    Charset charset = Charsets.UTF_8;
                    Intrinsics.checkNotNullParameter(dumpFile, "<this>");
                    Intrinsics.checkNotNullParameter(concat, "text");
                    Intrinsics.checkNotNullParameter(charset, "charset");
                    // Each call writes one UTF-8 line. The file is opened in append mode and
                    // closed on both the success and the failure path, and a failure is rethrown
                    // after closing.
                    FileOutputStream fileOutputStream = new FileOutputStream(dumpFile, true);
                    try {
                        fileOutputStream.write(concat.getBytes(charset));
                    } catch (Throwable th) {
                        try {
                            throw th;
                        } finally {
                            CloseableKt.closeFinally(fileOutputStream, th);
                        }
                    }
                    CloseableKt.closeFinally(fileOutputStream, null);
                    return Unit.INSTANCE;
                // Kind 1: first is a LogArchiver and second a Pair whose first element is the File
                // whose whole tree is deleted.
                case 1:
                    FileUtils fileStore = ((LogArchiver) this.first).fileStore;
                    String absolutePath = ((File) ((Pair) this.second).getFirst()).getAbsolutePath();
                    Intrinsics.checkNotNullExpressionValue(absolutePath, "getAbsolutePath(...)");
                    FileUtils.deleteRecursively(absolutePath);
                    return Unit.INSTANCE;
                // Kind 2: first is a DeviceInfo. Its function sees the new value before anything
                // is stored, even when the type check below then throws.
                case 2:
                    Object obj = this.second;
                    ((Function1) ((DeviceInfo) this.first).function).invoke(obj);
                    Object obj2 = ((Lazy) ((DeviceInfo) this.first).supplier).getValue();
                    Intrinsics.checkNotNullExpressionValue(obj2, "getValue(...)");
                    SharedPreferences.Editor edit = ((SharedPreferences) obj2).edit();
                    // The runtime type picks the putter; null or any other type throws
                    // IllegalArgumentException and nothing is saved.
                    if (obj instanceof Long) {
                        edit.putLong((String) ((DeviceInfo) this.first).key, ((Number) obj).longValue());
                    } else if (obj instanceof String) {
                        edit.putString((String) ((DeviceInfo) this.first).key, (String) obj);
                    } else if (obj instanceof Integer) {
                        edit.putInt((String) ((DeviceInfo) this.first).key, ((Number) obj).intValue());
                    } else if (obj instanceof Boolean) {
                        edit.putBoolean((String) ((DeviceInfo) this.first).key, ((Boolean) obj).booleanValue());
                    } else if (obj instanceof Float) {
                        edit.putFloat((String) ((DeviceInfo) this.first).key, ((Number) obj).floatValue());
                    } else {
                        throw new IllegalArgumentException("This type cannot be saved into Preferences");
                    }
                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background. Clearing cached under the same DeviceInfo monitor keeps both
                    // steps together for any code that locks on it.
                    synchronized (this.first) {
                        edit.apply();
                        ((DeviceInfo) this.first).cached = null;
                    }
                    return Unit.INSTANCE;
                // Kind 3: second is a ContactStatsLoader and first the TreeMap that receives the
                // results, sorted by key as calls, contacts, profile, sa_profile.
                case 3:
                    ContactStatsLoader contactStatsLoader = (ContactStatsLoader) this.second;
                    LinkedHashMap countContactStats = contactStatsLoader.countContactStats((SQLiteDatabase) contactStatsLoader.database.invoke(), (Long) contactStatsLoader.knownContactsCount.invoke());
                    TreeMap treeMap = (TreeMap) this.first;
                    treeMap.put("contacts", countContactStats);
                    // Both profile databases are counted with null, where the main contacts count
                    // passes the known contact count.
                    treeMap.put("profile", contactStatsLoader.countContactStats((SQLiteDatabase) contactStatsLoader.profileDb.invoke(), null));
                    treeMap.put("sa_profile", contactStatsLoader.countContactStats((SQLiteDatabase) contactStatsLoader.saProfileDb.invoke(), null));
                    SQLiteDatabase sQLiteDatabase = (SQLiteDatabase) contactStatsLoader.callLogDb.invoke();
                    LinkedHashMap linkedHashMap = new LinkedHashMap();
                    LinkedHashMap linkedHashMap2 = new LinkedHashMap();
                    // CursorMapCollector gathers each row of the call-log query into the types
                    // map; database records only the file name of the call-log database path.
                    Attempts.forEachRow((String) ContactStatsLoader.CALL_LOG_QUERY.getValue(), sQLiteDatabase, new CursorMapCollector(linkedHashMap2, 0));
                    linkedHashMap.put("types", linkedHashMap2);
                    linkedHashMap.put("database", new File(sQLiteDatabase.getPath()).getName());
                    treeMap.put("calls", linkedHashMap);
                    return Unit.INSTANCE;
                // Default kind, used by the zip constructor with kind 4: second is the directory
                // path and first the archive name.
                default:
                    File file = new File((String) this.second);
                    FileWalkDirection fileWalkDirection = FileWalkDirection.TOP_DOWN;
                    // The walk is top-down and includes the root directory itself; it is collected
                    // into a list before any entry is written.
                    Iterable asIterable = SequencesKt.asIterable(FilesKt.walk(file, fileWalkDirection));
                    // The archive is written to a temporary file in the default temp directory and
                    // copied into place only after the stream is closed.
                    File createTempFile = File.createTempFile("compress_temp_" + Math.abs(kotlin.random.Random.Default.nextInt()), ".zip");
                    ZipOutputStream zipOutputStream = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(createTempFile)));
                    try {
                        // Level 1 favours speed over size.
                        zipOutputStream.setLevel(1);
                        ArrayList arrayList = new ArrayList();
                        Iterator it = asIterable.iterator();
                        while (it.hasNext()) {
                            Object next = it.next();
                            FileTransform.ACCEPT_ALL.invoke((File) next);
                            arrayList.add(next);
                        }
                        Iterator it2 = arrayList.iterator();
                        while (it2.hasNext()) {
                            File file2 = (File) it2.next();
                            String absolutePath2 = file2.getAbsolutePath();
                            Intrinsics.checkNotNullExpressionValue(absolutePath2, "getAbsolutePath(...)");
                            String absolutePath3 = file.getAbsolutePath();
                            Intrinsics.checkNotNullExpressionValue(absolutePath3, "getAbsolutePath(...)");
                            // Entry names are relative to the root with no leading slash, and
                            // directories get a trailing one: for root /d, /d/a/b.txt becomes
                            // a/b.txt, /d/a becomes a/, and the root itself becomes /.
                            String removePrefix = StringsKt.removePrefix(StringsKt.removePrefix(absolutePath2, absolutePath3), "/");
                            ZipEntry zipEntry = new ZipEntry(removePrefix + (file2.isDirectory() ? "/" : ""));
                            zipOutputStream.putNextEntry(zipEntry);
                            // File data is streamed through an 8192-byte buffer, and each input
                            // stream is closed even when copying fails.
                            if (file2.isFile()) {
                                FileInputStream fileInputStream = new FileInputStream(file2);
                                try {
                                    ByteStreamsKt.copyTo(fileInputStream, zipOutputStream, 8192);
                                } catch (Throwable th3) {
                                    try {
                                        throw th3;
                                    } finally {
                                        CloseableKt.closeFinally(fileInputStream, th3);
                                    }
                                }
                                CloseableKt.closeFinally(fileInputStream, null);
                            }
                        }
                        // putNextEntry closes the previous entry by itself, so one closeEntry
                        // after the loop ends the last one.
                        zipOutputStream.closeEntry();
                    } catch (Throwable th5) {
                        try {
                            throw th5;
                        } finally {
                            CloseableKt.closeFinally(zipOutputStream, th5);
                        }
                    }
                    CloseableKt.closeFinally(zipOutputStream, null);
                    // e.g. directory /d and name logs give /d/logs.zip.
                    File file3 = new File((String) this.second + "/" + (String) this.first + ".zip");
                    String absolutePath4 = createTempFile.getAbsolutePath();
                    Intrinsics.checkNotNullExpressionValue(absolutePath4, "getAbsolutePath(...)");
                    String absolutePath5 = file3.getAbsolutePath();
                    Intrinsics.checkNotNullExpressionValue(absolutePath5, "getAbsolutePath(...)");
                    FileUtils.copyTo(absolutePath4, absolutePath5);
                    // The result is the sum of the second values that FileUtils.listFiles reports
                    // for the copied archive, returned as a Double.
                    Iterator it3 = FileUtils.listFiles(file3.getAbsolutePath()).iterator();
                    double d = 0.0d;
                    while (it3.hasNext()) {
                        d += ((Number) ((Pair) it3.next()).getSecond()).doubleValue();
                    }
                    return Double.valueOf(d);
            }
        } catch (Throwable thrown) {
            // sneakyThrow throws the original Throwable unchecked, so IOException and other
            // checked failures still pass through invoke unchanged, even though invoke cannot
            // declare them.
            throw sneakyThrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
