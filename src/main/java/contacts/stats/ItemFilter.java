package contacts.stats;

import kotlin.jvm.internal.Intrinsics;


import app.contacts.maintenance.ContactsTaskManager;

import app.enrich.ContextProvider;

import java.util.Map;
import java.util.Set;

import command.CommandContext;
import command.FilterIntents;

public final class ItemFilter implements ContextProvider {
    public final ContactsTaskManager manager;

    public ItemFilter(ContactsTaskManager contactsTaskManager) {
        this.manager = contactsTaskManager;
    }

    @Override // app.enrich.ContextProvider
    public final Map filter(CommandContext commandContext, Map map) {
        String name;
        Intrinsics.checkNotNullParameter(map, "items");
        ContactsTaskManager contactsTaskManager = this.manager;
        // Items that fail the i_2.Z check against FilterIntents.intents are returned unchanged and
        // update no statistics.
        if (i_2.Z((Set) FilterIntents.intents.a(), map.get("intent"))) {
            // Items without a package are recorded under their content provider id
            if (Intrinsics.areEqual(map.get("pkg"), "null")) {
                name = "cpid";
            } else {
                name = "pkg";
            }
            String valueOf = String.valueOf(map.get(name));
            // Each matching item is counted twice: once in the "ALL" bucket and once in its own
            // pkg or cpid bucket.
            contactsTaskManager.updateCallStats("ALL", map);
            contactsTaskManager.updateCallStats(valueOf, map);
        }
        return map;
    }
}
