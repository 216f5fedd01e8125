/*
 * Builds one process-wide analytics logger around AppMeasurement and filters events before they
 * reach it. initialize creates the instance lazily with double-checked locking on the class and a
 * volatile field. When the config is enabled, it also registers a listener that switches
 * measurement on or off from published EventPayload events. logEvent drops events by origin, by
 * name and by bundle keys, and hands the rest to logEventInternal.
 */
package analytics;

import common.Preconditions;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.measurement.AppMeasurement;

import inject.EventFilter;

import java.util.Iterator;
import java.util.concurrent.Executor;

import events.EventListener;
import events.EventSource;

import core.AppConfig;
import core.EventPayload;

import components.ListenerRegistry;

public class AnalyticsWrapper implements AnalyticsLogger {
    public final AppMeasurement measurement;
    /**
     * Volatile so the unlocked first null check in initialize sees a fully built instance that
     * another thread has written.
     */
    public static volatile AnalyticsLogger instance;

    public static AnalyticsLogger initialize(AppConfig config, Context context, EventSource eventSource) {
        Preconditions.checkNotNull(config);
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(eventSource);
        Preconditions.checkNotNull(context.getApplicationContext());
        if (instance == null) {
            synchronized (AnalyticsWrapper.class) {
                if (instance == null) {
                    Bundle callerMetadata = new Bundle(1);
                    if (config.isEnabled()) {
                        // The listener runs on the thread that publishes the event, with no
                        // hand-off to another thread.
                        Executor executor = Runnable::run;
                        EventListener eventListener = event -> {
                            boolean enabled = ((EventPayload) event.payload).enabled;
                            // This takes the same class lock that initialize holds, so an event
                            // arriving on another thread during initialization waits until
                            // instance has been assigned.
                            synchronized (AnalyticsWrapper.class) {
                                ((AnalyticsWrapper) instance).measurement.setMeasurementEnabled(enabled);
                            }
                        };
                        ((ListenerRegistry) eventSource).register(EventPayload.class, executor, eventListener);
                        config.ensureInitialized();
                        // Only this key is ever put into callerMetadata; with the config disabled
                        // the bundle reaches AppMeasurement empty.
                        callerMetadata.putBoolean("dataCollectionDefaultEnabled", config.settings.get().dataCollection.get());
                    }
                    instance = new AnalyticsWrapper(AppMeasurement.getInstance(context, callerMetadata));
                }
            }
        }
        return instance;
    }

    @Override
    public void logEvent(String origin, String name, Bundle bundle) {
        // An empty bundle is substituted so the key checks and shouldLog never see null.
        if (bundle == null){
            bundle = new Bundle();
        }
        if (!EventFilter.isOriginAllowed(origin)) {
            return;
        }
        boolean listedEvent = EventFilter.ALLOWED_EVENTS.contains(name);
        boolean noParamMatch = false;
        // Events in the list, or carrying one of the listed parameter keys, are not logged
        if(!listedEvent) {
            Iterator<String> iterator = EventFilter.PARAM_KEYS.iterator();
            while(true){
                if (!iterator.hasNext()) {
                    noParamMatch = true;
                    break;
                }
                if (bundle.containsKey(iterator.next())) {
                    break;
                }
            }
        }
        // Example: a name missing from ALLOWED_EVENTS with no PARAM_KEYS key in its bundle sets
        // noParamMatch, so shouldLog makes the final call; a listed name or any matching key
        // leaves it false.
        if (noParamMatch) {
            if(!EventFilter.shouldLog(origin, name, bundle)) {
                return;
            }
            this.measurement.logEventInternal(origin, name, bundle);
        }

    }

    public AnalyticsWrapper(AppMeasurement measurement) {
        Preconditions.checkNotNull(measurement);
        this.measurement = measurement;
    }
}
