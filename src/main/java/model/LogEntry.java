package model;

/** One queued analytics log row: its row id, its text, when it was logged and its type (1 device, 2 user). */
public final class LogEntry {
    public String id;
    public String data;
    public long timestamp;
    public int logType;
}
