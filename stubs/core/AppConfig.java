// Stand-in for the core SDK's app object as AnalyticsWrapper uses it: isEnabled tells whether the
// data-collection default is kept; settings holds the collection settings, which ensureInitialized
// requires to be set.
package core;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class AppConfig {
    public boolean enabled;
    public final AtomicReference<Settings> settings = new AtomicReference<>();

    public static class Settings {
        public AtomicBoolean dataCollection;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void ensureInitialized() {
        if (settings.get() == null) {
            throw new IllegalStateException("AppConfig settings not set");
        }
    }
}
