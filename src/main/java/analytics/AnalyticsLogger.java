/*
 * A one-method contract for sending a named event with a Bundle of parameters, tagged with the
 * origin that sent it.
 */
package analytics;

import android.os.Bundle;

/**
 * Logs an analytics event from an origin; AnalyticsWrapper implements it.
 */
public interface AnalyticsLogger {
    void logEvent(String origin, String name, Bundle bundle);
}
