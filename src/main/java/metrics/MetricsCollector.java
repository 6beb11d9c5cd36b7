package metrics;

/** The holder of the phone-number role's metrics; it keeps no state of its own yet. */
public final class MetricsCollector {
}
