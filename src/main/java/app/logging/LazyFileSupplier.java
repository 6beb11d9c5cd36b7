/*
 * Zero-argument function bound to a LogArchiver, whose mode decides what invoke does. Modes 0 and
 * 1 build the File values that LogArchiver uses to initialise its lazy currentFile and archiveDir
 * fields. Any other mode resets the archiver's current log file. Checked exceptions such as
 * IOException are rethrown unchanged rather than wrapped, so they reach whoever called invoke.
 */
package app.logging;

import app.process.FileUtils;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.io.File;

public final class LazyFileSupplier extends Lambda implements Function0 {
    public final int i;
    public final LogArchiver archiver;

    public LazyFileSupplier(LogArchiver logArchiver, int i) {
        // Arity 0, matching Function0.
        super(0);
        this.i = i;
        this.archiver = logArchiver;
    }

    @Override
    public final Object invoke() {
        try {
            switch (this.i) {
                case 0: {
                    // Mode 0 rebuilds the delegate's dump file from its absolute path, giving
                    // LogArchiver its current log file.
                    String absolutePath = this.archiver.delegate.getDumpFile().getAbsolutePath();
                    Intrinsics.checkNotNullExpressionValue(absolutePath, "getAbsolutePath(...)");
                    return new File(absolutePath);
                }
                case 1: {
                    String archivePath = this.archiver.delegate.getDirectoryPath();
                    return new File(archivePath);
                }
                default: {
                    LogArchiver logArchiver = this.archiver;
                    FileUtils fileStore = logArchiver.fileStore;
                    String absolutePath = logArchiver.getCurrentFile().getAbsolutePath();
                    Intrinsics.checkNotNullExpressionValue(absolutePath, "getAbsolutePath(...)");
                    // Whatever sits at the current path, whether a file or a directory tree, is
                    // deleted first and an empty file is created in its place, so a rotation
                    // empties the log. The result is the Boolean from createNewFile.
                    FileUtils.deleteRecursively(absolutePath);
                    return logArchiver.getCurrentFile().createNewFile();
                }
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
