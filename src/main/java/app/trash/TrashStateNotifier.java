package app.trash;

import android.net.Uri;
import android.os.Bundle;

import com.android.providers.contacts.util.sec.SecCallLogUtils;

import app.context.Continuation;
import coroutines.CoroutineHelpers;
import flow.Channel;
import flow.Emitter;
import intrinsics.CoroutineState;
import app.calllog.log.AppLog;
import result.SuccessResult;

/**
 * Collector for trash-empty flags: each value goes to a content provider, then the collector waits
 * five seconds.
 */
public final class TrashStateNotifier implements Emitter {
    public static final TrashStateNotifier INSTANCE = new TrashStateNotifier();

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        // Values must be Boolean; anything else throws ClassCastException.
        final boolean booleanValue = ((Boolean) obj).booleanValue();
        // Reading the flow makes sure TrashStateFlow is initialised.
        Channel channel = TrashStateFlow.trashState;
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_empty_trash", booleanValue);
        bundle.putString("calling_package", "com.samsung.android.providers.contacts");
        try {
            SecCallLogUtils.getContext().getContentResolver().call(Uri.parse("content://myfiles/"), "SET_TRASH_STATUS", (String) null, bundle);
        } catch (Exception e) {
            AppLog.error("TrashStateNoticeManager", "Oh My Files with " + e.getMessage());
        }
        // Pauses after each emission, limiting provider calls to one per five seconds.
        Object objB = CoroutineHelpers.delay(5000L, continuation);
        return objB == CoroutineState.COROUTINE_SUSPENDED ? objB : SuccessResult.INSTANCE;
    }
}
