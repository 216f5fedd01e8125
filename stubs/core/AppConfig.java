// Stand-in for the core SDK's app object as AnalyticsWrapper uses it: isEnabled tells whether the
// data-collection default is kept; settings holds the collection settings, which ensureInitialized
// requires to be set.
package core;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class AppConfig {
    public final boolean enabled;
    public final AtomicReference<Settings> settings = new AtomicReference<>();

    public AppConfig(boolean enabled) {
        this.enabled = enabled;
    }

    public static class Settings {
        public final AtomicBoolean dataCollection;

        public Settings(boolean dataCollection) {
            this.dataCollection = new AtomicBoolean(dataCollection);
        }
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
