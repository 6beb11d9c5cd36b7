package app.lanvalin;

import app.cachedir.CacheDirs;
import app.process.FileUtils;
import com.android.providers.contacts.util.sec.SecCallLogUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * The change callbacks of LoggingSettings: kind 2 (enabled) hands the new value to the settings'
 * sink when one is set; kind 3 (firstRun) deletes the dump folder and the old "eventlog"
 * preferences when the flag is cleared.
 */
public final class SettingChangeListener extends Lambda implements Function1 {
    public final int kind;
    public final Object source;

    public SettingChangeListener(int kind, Object source) {
        super(1);
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 2: {
                SettingToggle sink = ((LoggingSettings) this.source).sink;
                if (sink != null) {
                    sink.invoke(obj);
                }
                return Unit.INSTANCE;
            }
            default:
                if (!((Boolean) obj).booleanValue()) {
                    FileUtils.deleteRecursively(CacheDirs.getDumpDir());
                    SecCallLogUtils.getAppContext().deleteSharedPreferences("eventlog");
                }
                return Unit.INSTANCE;
        }
    }
}
