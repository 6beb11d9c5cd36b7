package app.factory;

import java.util.Map;

import report.CommandContext;

/**
 * Turns a command's items map into one line of report text.
 */
public interface CommandHandler {
    String handle(CommandContext commandContext, Map items);
}
