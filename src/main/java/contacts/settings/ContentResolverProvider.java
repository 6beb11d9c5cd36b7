/*
 * A no-argument function that takes the content resolver from the context returned by
 * SecCallLogUtils.getContext and fails fast if it is null. AndroidSettingDataSource uses INSTANCE
 * to build its lazy resolver.
 */
package contacts.settings;

import android.content.ContentResolver;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.android.providers.contacts.util.sec.SecCallLogUtils;

public final class ContentResolverProvider extends Lambda implements Function0 {
    public static final ContentResolverProvider INSTANCE = new ContentResolverProvider(0);

    public ContentResolverProvider(int i) {
        super(i);
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        ContentResolver contentResolver = SecCallLogUtils.getContext().getContentResolver();
        Intrinsics.checkNotNull(contentResolver);
        return contentResolver;
    }
}
