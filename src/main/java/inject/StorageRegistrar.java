package inject;

import android.content.Context;

import analytics.AnalyticsWrapper;
import components.ComponentContainer;
import components.ComponentFactory;
import core.AppConfig;
import events.EventSource;

/**
 * Stateless factory, so one shared instance serves every request. It builds the wrapper from the
 * container's app config, context and event source.
 */
public final class StorageRegistrar implements ComponentFactory {
    public static final ComponentFactory instance = new StorageRegistrar();

    @Override
    public final Object create(ComponentContainer container) {
        return AnalyticsWrapper.initialize(container.get(AppConfig.class), container.get(Context.class), container.get(EventSource.class));
    }
}
