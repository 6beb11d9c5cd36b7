package contacts.settings;

import android.content.ContentResolver;

import runtime.Intrinsics;
import runtime.LambdaBase;

import functions.DatabaseHolder;

import com.android.providers.contacts.util.sec.SecCallLogUtils;

/**
 * Supplies the app-wide ContentResolver for the lazy resolver holder in AndroidSettingDataSource.
 */
public final class ContentResolverProvider extends LambdaBase implements DatabaseHolder {
    public static final ContentResolverProvider INSTANCE = new ContentResolverProvider(0);

    public ContentResolverProvider(int i) {
        super(i);
    }

    @Override // functions.DatabaseHolder
    public final Object get() {
        ContentResolver contentResolver = SecCallLogUtils.getContext().getContentResolver();
        // A null resolver fails here instead of surfacing later as a settings-read error.
        Intrinsics.checkNotNull(contentResolver);
        return contentResolver;
    }
}
