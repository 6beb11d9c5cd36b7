// Stand-in for the analytics SDK's com.samsung.context.sdk.samsunganalytics.LogBuilders (shrunk
// member names of EventBuilder: g = event id, h = value, f = dimensions, a = build the log map).
package com.samsung.context.sdk.samsunganalytics;

import java.util.HashMap;
import java.util.Map;

public class LogBuilders {
    public static class EventBuilder {
        private final Map<String, String> log = new HashMap<>();

        public EventBuilder g(String eventId) {
            log.put("event", eventId);
            return this;
        }

        public EventBuilder h(long value) {
            log.put("value", Long.toString(value));
            return this;
        }

        public EventBuilder f(Map<String, String> dimensions) {
            log.put("dimension", String.valueOf(dimensions));
            return this;
        }

        public Map<String, String> a() {
            return log;
        }
    }
}
