package com.android.providers.contacts.util.sec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

/**
 * The call kinds whose durations sec_duration totals, each with the log types it covers. The key
 * order is the row order of sec_duration that the duration query reads by position: voice, video,
 * voip, contents_shared, volte, vowifi.
 */
public final class SecDurationTypes {
    public static final LinkedHashMap<String, ArrayList<Integer>> typeGroups = new LinkedHashMap<>();

    static {
        typeGroups.put("voice", new ArrayList<>(Arrays.asList(100, 110, 150, 1100, 1150)));
        typeGroups.put("video", new ArrayList<>(Arrays.asList(500)));
        typeGroups.put("voip", new ArrayList<>(Arrays.asList(800, 900, 950)));
        typeGroups.put("contents_shared", new ArrayList<>(Arrays.asList(1500)));
        typeGroups.put("volte", new ArrayList<>(Arrays.asList(1000, 1050)));
        typeGroups.put("vowifi", new ArrayList<>(Arrays.asList(1400, 1450)));
    }

    private SecDurationTypes() {
    }
}
