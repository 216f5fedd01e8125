// Stand-in for the analytics connector's event filter: the origins that may log, the reserved event
// names and parameter keys that apps may not log, and the rule for the rest (event names that start
// with "_" are reserved).
package inject;

import android.os.Bundle;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class EventFilter {
    public static final Set<String> ORIGINS = new HashSet<>(Arrays.asList("app", "fcm", "fiam", "fdl"));
    public static final Set<String> ALLOWED_EVENTS = new HashSet<>(Arrays.asList("_in", "_ug", "_ac"));
    public static final Set<String> PARAM_KEYS = new HashSet<>(Arrays.asList("_e", "_s", "_cis"));

    private EventFilter() {
    }

    public static boolean isOriginAllowed(String origin) {
        return ORIGINS.contains(origin);
    }

    /**
     * The origin and params arguments are ignored here, so only a leading underscore in the name
     * blocks logging.
     */
    public static boolean shouldLog(String origin, String name, Bundle params) {
        return !name.startsWith("_");
    }
}
