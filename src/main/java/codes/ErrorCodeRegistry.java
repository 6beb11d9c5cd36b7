package codes;

import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Two lists of URI match codes, filled once from the contacts provider helper's static block: the
 * codes registered with true and the codes registered with false (the dual-app contacts filter
 * lists). Each code belongs to one of the two lists.
 */
public final class ErrorCodeRegistry {
    public static final Set<Integer> CODES_TRUE = ConcurrentHashMap.newKeySet();
    public static final Set<Integer> CODES_FALSE = ConcurrentHashMap.newKeySet();

    private ErrorCodeRegistry() {
    }

    public static void register(boolean flag, Integer[] codes) {
        (flag ? CODES_TRUE : CODES_FALSE).addAll(Arrays.asList(codes));
    }
}
