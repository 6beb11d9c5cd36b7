package app.process;

import i1.g;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.List;

public final class FileUtils {
    /**
     * File.delete fails on a non-empty directory, so directories go through f1.k_2.X first. A path
     * that does not exist is a no-op.
     */
    public static void deleteRecursively(String str) {
        g.e(str, "path");
        File file = new File(str);
        if (file.isDirectory()) {
            f1.k_2.X(file);
        }
        file.delete();
    }

    /**
     * A null or missing path gives an empty list, and a plain file gives one pair of (file, MiB);
     * 524288 bytes gives 0.5. A directory is walked top-down, and each entry is mapped by
     * FILE_SIZE_ENTRY.
     */
    public static List listFiles(String str) {
        List list = W0.r_2.a;
        if (str == null) {
            return list;
        }
        File file = new File(str);
        if (!file.exists()) {
            return list;
        }
        if (file.isDirectory()) {
            f1.i_2 walk = new f1.i_2(file, f1.j_2.TOP_DOWN);
            W0.p_2 sequence = new W0.p_2(2, walk);
            FileTransform fileTransform = FileTransform.FILE_SIZE_ENTRY;
            return n1.c_2.X(new f1.i_2(sequence, fileTransform));
        }
        return E0.b_2.C(new V0.b_2(file, Double.valueOf(file.length() / 1048576.0d)));
    }

    /**
     * Copies the source to every target, replacing what is there, and deletes the source only
     * after the last copy. A missing source returns before anything is touched. A directory source
     * creates empty directories and copies no contents.
     */
    public static void copyTo(String str, String... strArr) throws f1.b_2, FileNotFoundException {
        g.e(str, "filePath");
        g.e(strArr, "toFilePath");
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
            // The source is checked again on each pass, so if it vanishes mid-loop, the remaining
            // targets throw.
            if (!file.exists()) {
                throw new f1.a_2(file, null, "The source file doesn't exist.");
            }
            // The delete fails for a non-empty directory, which stops the copy at that target.
            if (targetFile.exists() && !targetFile.delete()) {
                throw new f1.a_2(file, targetFile, "Tried to overwrite the destination, but failed to delete it.");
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
                        W0.u_2.d(input, output, 8192);
                    } catch (Throwable e) {
                        R0.d_2.k(output, e);
                        throw e;
                    }
                    R0.d_2.k(output, null);
                } catch (Throwable e) {
                    R0.d_2.k(input, e);
                    throw e;
                }
                R0.d_2.k(input, null);
            } else if (!targetFile.mkdirs()) {
                throw new f1.b_2(file, targetFile, "Failed to create target directory.");
            }
        }
        // The source is removed once every copy has been written.
        file.delete();
    }
}
