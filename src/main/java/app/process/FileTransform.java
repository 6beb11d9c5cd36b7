/*
 * Single-argument function objects over files, strings and pairs, with kind picking the behavior;
 * the shared instances serve as filters and mappers, as FileUtils.listFiles does with IS_FILE and
 * FILE_SIZE_ENTRY.
 */
package app.process;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import java.io.File;
import java.util.Arrays;

public final class FileTransform extends Lambda implements Function1 {
    public static final FileTransform ACCEPT_ALL = new FileTransform(1, 0);
    public static final FileTransform IS_FILE = new FileTransform(1, 1);
    public static final FileTransform FILE_SIZE_ENTRY = new FileTransform(1, 2);
    public static final FileTransform IDENTITY_STRING = new FileTransform(1, 3);
    public static final FileTransform LINE_FORMAT = new FileTransform(1, 4);
    public static final FileTransform SIZE_LINE = new FileTransform(1, 5);
    /**
     * Selects the branch in invoke; any value from 5 up takes the size-line branch.
     */
    public final int kind;

    public FileTransform(int i, int i2) {
        super(i);
        this.kind = i2;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter((File) obj, "it");
                return Boolean.TRUE;
            case 1:
                File file = (File) obj;
                Intrinsics.checkNotNullParameter(file, "it");
                return Boolean.valueOf(file.isFile());
            case 2:
                File file2 = (File) obj;
                Intrinsics.checkNotNullParameter(file2, "it");
                // Size in mebibytes: 1572864 bytes gives 1.5.
                return new Pair(file2, Double.valueOf(file2.length() / 1048576.0d));
            case 3:
                String str = (String) obj;
                Intrinsics.checkNotNull(str);
                return str;
            case 4:
                Pair keyValuePair = (Pair) obj;
                Intrinsics.checkNotNullParameter(keyValuePair, "it");
                // Pads the key to 40 characters without truncating longer keys, then adds a
                // tab-equals-tab separator and the value.
                return StringsKt.padEnd((String) keyValuePair.getFirst(), 40, ' ') + "\t=\t" + keyValuePair.getSecond();
            default:
                File file3 = (File) obj;
                Intrinsics.checkNotNullParameter(file3, "it");
                double length = (float) file3.length();
                String name = file3.getName();
                Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
                // A 1572864-byte file named a.txt gives the name padded to 25 characters, a
                // tab-equals-tab separator, then "  1.50 Mb", formatted in the default locale.
                return StringsKt.padEnd(name, 25, ' ') + "\t=\t" + String.format("%6.2f", Arrays.copyOf(new Object[]{Double.valueOf(length / 1048576.0d)}, 1)) + " Mb";
        }
    }
}
