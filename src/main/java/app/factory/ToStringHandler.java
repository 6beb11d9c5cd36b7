package app.factory;

import java.util.Map;

import report.CommandContext;

/**
 * Fallback handler that returns the items map's own toString().
 */
public final class ToStringHandler implements CommandHandler {
    @Override
    public final String handle(CommandContext commandContext, Map items) {
        i1.g.e(items, "items");
        return ((Map) items).toString();
    }
}
