/*
 * Inspects each log item as it passes through the event-log mapper. The task manager counts each
 * item whose intent belongs to the content-provider API set twice, once under "ALL" and once under
 * the caller, and the same map is always returned.
 */
package contacts.stats;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;


import app.contacts.maintenance.ContactsTaskManager;

import com.android.providers.contacts.sec.eventlog.mapper.ContentsMapperInterface;

import java.util.Map;
import java.util.Set;

import com.android.providers.contacts.sec.eventlog.enums.LogIntentKt;
import com.android.providers.contacts.sec.eventlog.enums.LogLevel;

public final class ItemFilter implements ContentsMapperInterface {
    public final ContactsTaskManager manager;

    public ItemFilter(ContactsTaskManager contactsTaskManager) {
        this.manager = contactsTaskManager;
    }

    @Override // ContentsMapperInterface
    public final Map mapContents(LogLevel level, Map map) {
        String name;
        Intrinsics.checkNotNullParameter(map, "items");
        ContactsTaskManager contactsTaskManager = this.manager;
        // Items whose intent is not a content-provider call are returned unchanged and
        // update no statistics.
        if (CollectionsKt.contains((Set) LogIntentKt.getContentProviderApiIntentsLazy().getValue(), map.get("intent"))) {
            // Items without a package are recorded under their content provider id
            if (Intrinsics.areEqual(map.get("pkg"), "null")) {
                name = "cpid";
            } else {
                name = "pkg";
            }
            // The pkg test compares with the text "null", not a null value. String.valueOf turns a
            // missing entry into "null", so such items are counted under that key.
            String valueOf = String.valueOf(map.get(name));
            // The "ALL" total is updated before the per-caller entry.
            contactsTaskManager.updateCallStats("ALL", map);
            contactsTaskManager.updateCallStats(valueOf, map);
        }
        return map;
    }
}
