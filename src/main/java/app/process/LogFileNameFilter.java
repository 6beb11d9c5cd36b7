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
        java.io.File file = (File) obj;
        Intrinsics.checkNotNullParameter(file, "it");
        String name = file.getName();
        Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
        // Both checks on the file name must pass for the file to be accepted: the value, and
        // ".zip" for kind 2, ".txt" for any other kind.
        return Boolean.valueOf(StringsKt.contains(name, this.value, false)
                && StringsKt.contains(name, this.kind == 2 ? ".zip" : ".txt", false));
    }
}
