/*
 * Marker interface adding nothing to LogNode; LogArchiver implements it and SafeLogNode wraps one.
 */
package app.logging;

public interface LogSink extends LogNode {
}
