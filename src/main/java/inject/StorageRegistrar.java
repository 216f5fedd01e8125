package inject;

import android.content.Context;

import analytics.AnalyticsWrapper;
import components.ComponentContainer;
import components.ComponentFactory;
import logging.Logger;
import settings.AnalyticsSettings;

/**
 * Stateless factory, so one shared instance serves every request. It builds the wrapper from the
 * container's settings, context and logger.
 */
public final class StorageRegistrar implements ComponentFactory {
    public static final ComponentFactory instance = new StorageRegistrar();

    @Override
    public final Object create(ComponentContainer container) {
        return AnalyticsWrapper.create(container.get(AnalyticsSettings.class), container.get(Context.class), container.get(Logger.class));
    }
}
