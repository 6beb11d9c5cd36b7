/*
 * Static file helpers for deletion, size listing and copy-then-delete moves; listFiles reports
 * sizes in mebibytes through FileTransform, and copyTo writes one source to several destinations
 * before removing the source.
 */
package app.process;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.io.FileAlreadyExistsException;
import kotlin.io.FileSystemException;
import kotlin.io.FileWalkDirection;
import kotlin.io.FilesKt;
import kotlin.io.NoSuchFileException;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.List;

public final class FileUtils {
    /**
     * File.delete fails on a non-empty directory, so directories go through deleteRecursively first. A path
     * that does not exist is a no-op.
     */
    public static void deleteRecursively(String str) {
        Intrinsics.checkNotNullParameter(str, "path");
        File file = new File(str);
        if (file.isDirectory()) {
            FilesKt.deleteRecursively(file);
        }
        file.delete();
    }

    /**
     * Returns (file, size in MiB) pairs. A null or missing path gives an empty list, a plain file
     * gives one pair, and a directory gives every regular file found by a top-down walk. A
     * 2097152-byte file gives 2.0.
     */
    public static List listFiles(String str) {
        List list = CollectionsKt.emptyList();
        if (str == null) {
            return list;
        }
        File file = new File(str);
        if (!file.exists()) {
            return list;
        }
        if (file.isDirectory()) {
            Sequence walk = FilesKt.walk(file, FileWalkDirection.TOP_DOWN);
            Sequence sequence = SequencesKt.filter(walk, FileTransform.IS_FILE);
            FileTransform fileTransform = FileTransform.FILE_SIZE_ENTRY;
            return SequencesKt.toList(SequencesKt.map(sequence, fileTransform));
        }
        return CollectionsKt.listOf(new Pair(file, Double.valueOf(file.length() / 1048576.0d)));
    }

    /**
     * Copies the source to each target path in turn, replacing existing targets; a missing source
     * returns quietly without touching any target. A directory source only gets an empty directory
     * created at the target, and its contents are not copied.
     */
    public static void copyTo(String str, String... strArr) throws FileSystemException, FileNotFoundException {
        Intrinsics.checkNotNullParameter(str, "filePath");
        Intrinsics.checkNotNullParameter(strArr, "toFilePath");
        File file = new File(str);
        if (!file.exists()) {
            return;
        }
        for (String target : strArr) {
            File parentFile = new File(target).getParentFile();
            if (parentFile != null) {
                parentFile.mkdirs();
            }
            File targetFile = new File(target);
            if (!file.exists()) {
                throw new NoSuchFileException(file, null, "The source file doesn't exist.");
            }
            // An existing target must be deletable, otherwise FileAlreadyExistsException stops the
            // loop, with earlier targets already written and the source kept.
            if (targetFile.exists() && !targetFile.delete()) {
                throw new FileAlreadyExistsException(file, targetFile, "Tried to overwrite the destination, but failed to delete it.");
            }
            if (!file.isDirectory()) {
                File targetParent = targetFile.getParentFile();
                if (targetParent != null) {
                    targetParent.mkdirs();
                }
                FileInputStream input = new FileInputStream(file);
                try {
                    FileOutputStream output = new FileOutputStream(targetFile);
                    try {
                        ByteStreamsKt.copyTo(input, output, 8192);
                    } catch (Throwable e) {
                        CloseableKt.closeFinally(output, e);
                        throw e;
                    }
                    CloseableKt.closeFinally(output, null);
                } catch (Throwable e) {
                    CloseableKt.closeFinally(input, e);
                    throw e;
                }
                CloseableKt.closeFinally(input, null);
            } else if (!targetFile.mkdirs()) {
                throw new FileSystemException(file, targetFile, "Failed to create target directory.");
            }
        }
        // The source is removed once every copy has been written.
        file.delete();
    }
}
