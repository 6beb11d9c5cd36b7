// Stand-in for the vendor's com.samsung.android.knox.SemPersonaManager (Knox work-profile users).
// It stands for a device with no work profile: no user is a Knox user.
package com.samsung.android.knox;

import java.util.ArrayList;
import java.util.List;

public class SemPersonaManager {
    public static boolean isKnoxId(int userId) {
        return false;
    }

    public List<Integer> getKnoxIds(boolean includeHidden) {
        return new ArrayList<>();
    }
}
