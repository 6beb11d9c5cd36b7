package app.trash;

import android.net.Uri;
import android.os.Bundle;

import com.android.providers.contacts.util.sec.SecCallLogUtils;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.DelayKt;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.MutableSharedFlow;
import app.calllog.log.AppLog;

public final class TrashStateNotifier implements FlowCollector {
    public static final TrashStateNotifier INSTANCE = new TrashStateNotifier();

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        // The emitted value must be a Boolean; anything else throws ClassCastException.
        final boolean booleanValue = ((Boolean) obj).booleanValue();
        // Reading the flow makes sure TrashStateFlow is initialised.
        MutableSharedFlow channel = TrashStateFlow.trashState;
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_empty_trash", booleanValue);
        bundle.putString("calling_package", "com.samsung.android.providers.contacts");
        try {
            SecCallLogUtils.getContext().getContentResolver().call(Uri.parse("content://myfiles/"), "SET_TRASH_STATUS", (String) null, bundle);
        } catch (Exception e) {
            AppLog.error("TrashStateNoticeManager", "Oh My Files with " + e.getMessage());
        }
        // While the collector waits here, TrashStateFlow's buffer drops its oldest values if more
        // arrive than it holds, so notifications are at least 5000 ms apart.
        Object objB = DelayKt.delay(5000L, continuation);
        // If delay suspended, COROUTINE_SUSPENDED is passed up so the caller resumes later;
        // otherwise emit finishes at once with Unit.
        return objB == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? objB : Unit.INSTANCE;
    }
}
