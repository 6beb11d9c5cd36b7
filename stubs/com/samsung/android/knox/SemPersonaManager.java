// Stand-in for the vendor's com.samsung.android.knox.SemPersonaManager (Knox work-profile users).
// It stands for a device with no work profile: no user is a Knox user unless a test adds one.
package com.samsung.android.knox;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SemPersonaManager {
    private static final List<Integer> knoxIds = new CopyOnWriteArrayList<>();

    public static void addKnoxId(int userId) {
        knoxIds.add(userId);
    }

    public static boolean isKnoxId(int userId) {
        return knoxIds.contains(userId);
    }

    public List<Integer> getKnoxIds(boolean includeHidden) {
        return new ArrayList<>(knoxIds);
    }
}
