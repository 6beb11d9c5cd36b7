package app.factory;

import java.util.Map;

import report.CommandContext;

/**
 * A missing "msg" entry yields the text "null" from String.valueOf.
 */
public final class MessageHandler implements CommandHandler {
    @Override
    public final String handle(CommandContext commandContext, Map items) {
        i1.g.e(items, "items");
        return String.valueOf(items.get("msg"));
    }
}
