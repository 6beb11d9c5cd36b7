/*
 * Gathers dump log files into output directories and hands a finished file to an external content
 * provider. exportSnapshot first deletes earlier files carrying the caller's prefix from the
 * target directory and moves the snapshot text file there. It then calls mergeDumpFiles twice, for
 * the dump_acore and dump_log groups. mergeDumpFiles creates one fresh output file per target
 * directory and fills it through appendMatchingLogs, which reads each matching text or zip log in
 * sorted order and appends its lines to every output. exportAllToZip runs a separate zip-building
 * task and returns the expected archive path, and sendToServiceMode copies a file's bytes into a
 * descriptor supplied by the provider.
 */
package app.process;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import app.cachedir.CacheDirs;
import app.logging.EntryComparator;
import app.logging.LogFileTask;
import com.android.providers.contacts.util.sec.SecCallLogUtils;
import app.logging.Attempts;
import com.android.providers.contacts.sec.eventlog.datasource.UserDataSource;
import kotlin.ExceptionsKt;
import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.io.FileSystemException;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Every diagnostic message goes through a caller-supplied two-argument callback, invoked with the
 * tag DumpLogExporterDataSource and the message text.
 */
public final class DumpLogExporter {
    public final UserDataSource dataSource;
    public final FileUtils fileUtils;
    public final LogSettings logSettings;

    /**
     * logSettings is consulted only by exportSnapshot, and fileUtils only by exportAllToZip, which
     * passes it to LogFileTask.
     */
    public DumpLogExporter(UserDataSource userProvider, LogSettings logSettings, FileUtils fileUtils) {
        this.dataSource = userProvider;
        this.logSettings = logSettings;
        this.fileUtils = fileUtils;
    }

    public static void sendToServiceMode(String str) throws FileNotFoundException {
        Context context = SecCallLogUtils.getContext();
        String path = "acore/" + new File(str).getName();
        Uri uri = Uri.parse("content://com.sec.android.app.servicemodeapp/log").buildUpon()
                .appendQueryParameter("path", path)
                .appendQueryParameter("pkg", "com.samsung.android.providers.contacts").build();
        Intrinsics.checkNotNull(uri);
        ParcelFileDescriptor descriptor = context.getContentResolver().openFile(uri, "w", null);
        Intrinsics.checkNotNull(descriptor);
        // Copies the dump file into the descriptor handed out by the service mode provider.
        try {
            FileInputStream stream = new FileInputStream(new File(str));
            try {
                ByteStreamsKt.copyTo(stream, new FileOutputStream(descriptor.getFileDescriptor()), 8192);
            } catch (Throwable e) {
                CloseableKt.closeFinally(stream, e);
                throw e;
            }
            // The input stream is closed before the descriptor, so the copy is complete before the
            // provider's side is closed; on failure each is closed with the error attached and the
            // error is rethrown.
            CloseableKt.closeFinally(stream, null);
        } catch (Throwable e) {
            CloseableKt.closeFinally(descriptor, e);
            throw e;
        }
        CloseableKt.closeFinally(descriptor, null);
    }

    /**
     * Rebuilds one merged text file per target directory: str is the source directory, str2 both
     * names the output and keys the file filter, list holds the target directories, and str3 is a
     * name prefix. With target "/out", str3 "p_" and str2 "dump_log", the output is
     * /out/p_dump_log.txt.
     */
    public final void mergeDumpFiles(String str, String str2, List<String> list, String str3, Function2 p_2Var) {
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
        Iterator<String> it2 = list.iterator();
        while (it2.hasNext()) {
            arrayList.add(new File((String) it2.next()));
        }
        // Target directories are created before any write, because the appends open files with
        // FileOutputStream, which cannot create missing parent directories.
        Iterator it3 = arrayList.iterator();
        while (it3.hasNext()) {
            ((File) it3.next()).mkdirs();
        }
        ArrayList arrayList3 = new ArrayList(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
        Iterator it4 = arrayList.iterator();
        while (it4.hasNext()) {
            arrayList3.add(((File) it4.next()).getAbsolutePath() + "/" + str3 + str2 + ".txt");
        }
        // Existing outputs are deleted first because appendMatchingLogs only appends; without
        // this, each run would add to the previous run's merge.
        Iterator it5 = arrayList3.iterator();
        while (it5.hasNext()) {
            new File((String) it5.next()).delete();
        }
        // Bare file names, used only to make the progress messages readable.
        ArrayList arrayList5 = new ArrayList(CollectionsKt.collectionSizeOrDefault(arrayList3, 10));
        Iterator it7 = arrayList3.iterator();
        while (it7.hasNext()) {
            arrayList5.add(new File((String) it7.next()).getName());
        }
        try {
            // Two filter passes with the same key, kind 2 then kind 3, so every file chosen by the
            // first pass lands in the outputs before any file chosen by the second.
            appendMatchingLogs(str, p_2Var, arrayList3, arrayList5, new LogFileNameFilter(str2, 2));
            appendMatchingLogs(str, p_2Var, arrayList3, arrayList5, new LogFileNameFilter(str2, 3));
        } catch (Exception e) {
            p_2Var.invoke("DumpLogExporterDataSource", ExceptionsKt.stackTraceToString(e));
        }
    }

    /**
     * Appends the lines of every file in directory str that filter accepts to each path in
     * arrayList; arrayList2 only names those outputs in messages. A missing or unreadable
     * directory lists as null, which is treated as empty, so nothing is written. Files are
     * processed in the order set by EntryComparator(6).
     */
    public final void appendMatchingLogs(String str, Function2 p_2Var, ArrayList arrayList, ArrayList arrayList2, Function1 filter) {
        try {
            File[] files = new File(str).listFiles();
            if (files == null) {
                files = new File[0];
            }
            ArrayList matched = new ArrayList<>();
            for (File file : files) {
                if ((Boolean) filter.invoke(file)) {
                    matched.add(file);
                }
            }
            for (File file : (List<File>) CollectionsKt.sortedWith(matched, new EntryComparator(6))) {
                String name = file.getName();
                List lines;
                // Archives are flattened: each .txt entry contributes its lines, each nested .zip
                // entry contributes the lines of its own .txt entries, and other entries are
                // ignored. All lines are concatenated in entry order and the entry names are
                // dropped.
                if (name.endsWith(".zip")) {
                    p_2Var.invoke("DumpLogExporterDataSource", "append contents " + file.getName() + "(zip) to " + arrayList2);
                    ZipFile zipFile = new ZipFile(file.getAbsolutePath());
                    Iterable pairs;
                    try {
                        ArrayList entryContents = new ArrayList<>();
                        for (ZipEntry entry : Collections.list(zipFile.entries())) {
                            List contents;
                            if (entry.getName().endsWith(".txt")) {
                                InputStream inputStream = zipFile.getInputStream(entry);
                                try {
                                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, Charsets.UTF_8), 8192);
                                    try {
                                        // readLines strips line terminators, so a .txt entry
                                        // holding "a\nb\n" gives the two lines a and b.
                                        contents = CollectionsKt.listOf(new Pair(entry.getName(), TextStreamsKt.readLines(reader)));
                                    } catch (Throwable e) {
                                        CloseableKt.closeFinally(reader, e);
                                        throw e;
                                    }
                                    CloseableKt.closeFinally(reader, null);
                                } catch (Throwable e) {
                                    CloseableKt.closeFinally(inputStream, e);
                                    throw e;
                                }
                                CloseableKt.closeFinally(inputStream, null);
                            } else if (entry.getName().endsWith(".zip")) {
                                // A nested archive: only its text entries are kept.
                                ArrayList nestedContents = new ArrayList<>();
                                ZipInputStream stream = new ZipInputStream(zipFile.getInputStream(entry));
                                try {
                                    while (true) {
                                        ZipEntry nextEntry = stream.getNextEntry();
                                        if (nextEntry == null) {
                                            break;
                                        }
                                        // Each nested entry is read fully into memory whatever its
                                        // name, since copyTo stops at the end of the current
                                        // entry; the size here is only a starting capacity and the
                                        // buffer grows as needed.
                                        ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.max(8192, stream.available()));
                                        ByteStreamsKt.copyTo(stream, buffer, 8192);
                                        // Unlike readLines, this split keeps a final empty element
                                        // and any carriage returns: "a\nb\n" becomes a, b and an
                                        // empty line, so the merged output gains a blank line
                                        // after such an entry.
                                        List entryLines = StringsKt.split(new String(buffer.toByteArray(), Charsets.UTF_8), new String[]{"\n"}, false, 0);
                                        if (nextEntry.getName().endsWith(".txt")) {
                                            nestedContents.add(new Pair(nextEntry.getName(), entryLines));
                                        }
                                        stream.closeEntry();
                                    }
                                } catch (Throwable e) {
                                    CloseableKt.closeFinally(stream, e);
                                    throw e;
                                }
                                CloseableKt.closeFinally(stream, null);
                                contents = nestedContents;
                            } else {
                                contents = new ArrayList<>();
                            }
                            entryContents.addAll(contents);
                        }
                        pairs = CollectionsKt.toList(entryContents);
                    } catch (Throwable e) {
                        CloseableKt.closeFinally(zipFile, e);
                        throw e;
                    }
                    CloseableKt.closeFinally(zipFile, null);
                    ArrayList allLines = new ArrayList<>();
                    lines = allLines;
                    for (Pair pair : (Iterable<Pair>) pairs) {
                        allLines.addAll((List) pair.getSecond());
                    }
                } else {
                    p_2Var.invoke("DumpLogExporterDataSource", "append contents " + file.getName() + "(txt) to " + arrayList2);
                    FileInputStream stream = new FileInputStream(file);
                    try {
                        // Plain files are read as UTF-8 lines with terminators removed, and the
                        // whole file is held in memory before writing.
                        lines = new BufferedReader(new InputStreamReader(stream, Charsets.UTF_8), 8192).lines().toList();
                    } catch (Throwable e) {
                        CloseableKt.closeFinally(stream, e);
                        throw e;
                    }
                    CloseableKt.closeFinally(stream, null);
                }
                // Each output is reopened in append mode for every source file, so outputs collect
                // the files in sorted order; an output whose directory does not exist makes the
                // FileOutputStream constructor throw.
                for (String target : (ArrayList<String>) arrayList) {
                    Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(target), true), Charsets.UTF_8), 8192);
                    try {
                        // Lines are joined with newlines and, unless the list is empty, end with
                        // one more, so the next file starts on a fresh line: lines a and b become
                        // "a\nb\n", while an empty file adds nothing. The limit of -1 disables
                        // truncation, so the "..." marker is never used.
                        writer.write(CollectionsKt.joinToString(lines, "\n", "", lines.isEmpty() ? "" : "\n", -1, "...", null));
                    } catch (Throwable e) {
                        CloseableKt.closeFinally(writer, e);
                        throw e;
                    }
                    CloseableKt.closeFinally(writer, null);
                }
            }
        } catch (Throwable e) {
            // The original exception reaches the catch in mergeDumpFiles unchanged, and the
            // remaining files are skipped.
            throw sneakyThrow(e);
        }
    }

    /**
     * Builds the archive name from prefix str plus dump_all and runs a LogFileTask for str2
     * through Attempts.runOrNull. Its Double result is logged as whole megabytes (3.7 logs as 3),
     * or as -1 when it is null.
     */
    public final String exportAllToZip(String str, String str2, Function2 p_2Var) {
        String zipName = str + "dump_all";
        LogFileTask logFileTask = new LogFileTask(str2, zipName, this.fileUtils);
        // The returned path is composed from CacheDirs.prepareDir and the archive name, not taken
        // from the task's result, so it is returned even when the task yields null.
        String str3 = ((String) CacheDirs.prepareDir.getValue()) + "/" + zipName + ".zip";
        Double d = (Double) Attempts.runOrNull(logFileTask);
        p_2Var.invoke("DumpLogExporterDataSource", "Exported all zip size : " + ((int) (d != null ? d.doubleValue() : -1.0d)) + " Mb");
        return str3;
    }

    /**
     * Refreshes export directory str2 for prefix str: removes earlier prefixed files, moves the
     * current snapshot text file in, then rebuilds the merged dump_acore and dump_log files. A
     * copy failure is thrown, while merge failures are only logged.
     */
    public final void exportSnapshot(String str, String str2, Function2 p_2Var) throws FileSystemException, FileNotFoundException {
        Object[] objArr = Arrays.copyOf(new String[]{str2}, 1);
        Intrinsics.checkNotNullParameter(objArr, "elements");
        List list = CollectionsKt.emptyList();
        Iterable dirs = objArr.length > 0 ? ArraysKt.asList(objArr) : list;
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(dirs, 10));
        // A missing directory lists as null and is treated as empty, so nothing is deleted.
        for (Object dir : dirs) {
            File[] files = new File((String) dir).listFiles();
            if (files == null) {
                files = new File[0];
            }
            arrayList.add(files);
        }
        ArrayList arrayList2 = new ArrayList();
        Iterator it2 = arrayList.iterator();
        while (it2.hasNext()) {
            File[] fileArr = (File[]) it2.next();
            Intrinsics.checkNotNullParameter(fileArr, "<this>");
            int length2 = fileArr.length;
            arrayList2.addAll(length2 != 0 ? length2 != 1 ? new ArrayList(ArraysKt.asList(fileArr)) : CollectionsKt.listOf(fileArr[0]) : list);
        }
        ArrayList arrayList4 = new ArrayList();
        Iterator it3 = arrayList2.iterator();
        while (it3.hasNext()) {
            Object next = it3.next();
            String name = ((File) next).getName();
            Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
            // Case-sensitive prefix match: with prefix "p_", both p_dump_log.txt and p_old.txt are
            // removed.
            if (StringsKt.startsWith(name, str, false)) {
                arrayList4.add(next);
            }
        }
        // Deletion runs before anything new is written; the snapshot and merged files written
        // below also carry the prefix, so running this later would delete them.
        Iterator it4 = arrayList4.iterator();
        while (it4.hasNext()) {
            File file = (File) it4.next();
            file.delete();
            p_2Var.invoke("DumpLogExporterDataSource", "previous logfile " + file.getName() + " is deleted");
        }
        this.logSettings.isSecLogEnabled();
        // For prefix "p_", the snapshot source is <dump dir>/p_dump_snapshot.txt, and its copy
        // keeps the same file name inside str2.
        String str3 = CacheDirs.getDumpDir() + "/" + str + "dump_snapshot.txt";
        Object[] objArrCopyOf = Arrays.copyOf(new String[]{str2}, 1);
        Intrinsics.checkNotNullParameter(objArrCopyOf, "elements");
        if (objArrCopyOf.length > 0) {
            list = ArraysKt.asList(objArrCopyOf);
        }
        ArrayList arrayList5 = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
        Iterator it5 = list.iterator();
        while (it5.hasNext()) {
            arrayList5.add(((String) it5.next()) + "/" + new File(str3).getName());
        }
        // copyTo returns without writing when the snapshot file does not exist, and otherwise
        // deletes it after copying; deleteRecursively then removes the source path if it is still
        // there.
        FileUtils.copyTo(str3, (String[]) arrayList5.toArray(new String[0]));
        FileUtils.deleteRecursively(str3);
        // Both merges read from the dump directory, and dump_acore runs before dump_log.
        mergeDumpFiles(CacheDirs.getDumpDir(), "dump_acore", CollectionsKt.listOf(str2), str, p_2Var);
        mergeDumpFiles(CacheDirs.getDumpDir(), "dump_log", CollectionsKt.listOf(str2), str, p_2Var);
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
