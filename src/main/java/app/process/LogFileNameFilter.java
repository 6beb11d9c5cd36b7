package app.process;

import java.io.File;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

/**
 * Selects the dump files of one log: kind 2 accepts the .zip archives, any other kind the .txt
 * files whose name contains value. (Moved out of ContactsFilter, with which the shrinker had
 * merged it.)
 */
public final class LogFileNameFilter extends Lambda implements Function1 {
    public final int kind;
    public final String value;

    public LogFileNameFilter(String str, int i) {
        super(1);
        this.kind = i;
        this.value = str;
    }

    @Override
    public final Object invoke(Object obj) {
        return switch (this.kind) {
            case 2 -> {
                java.io.File file = (File) obj;
                Intrinsics.checkNotNullParameter(file, "it");
                String name = file.getName();
                Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
                // Both checks on the file name must pass for the file to be accepted.
                boolean z = StringsKt.contains(name, this.value, false)
                        && StringsKt.contains(file.getName(), ".zip", false);
                yield Boolean.valueOf(z);
            }
            // Same test as kind 2, but with ".txt" instead of ".zip".
            default -> {
                java.io.File file2 = (File) obj;
                Intrinsics.checkNotNullParameter(file2, "it");
                String name2 = file2.getName();
                Intrinsics.checkNotNullExpressionValue(name2, "getName(...)");
                boolean z2 = StringsKt.contains(name2, this.value, false)
                         && StringsKt.contains(file2.getName(), ".txt", false);
                yield Boolean.valueOf(z2);
            }
        };
    }
}
