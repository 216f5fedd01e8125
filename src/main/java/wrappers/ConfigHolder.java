/*
 * ConfigProvider that only holds the Config given to its constructor in a public final field.
 */
package wrappers;

import configs.Config;

import providers.ConfigProvider;

public final class ConfigHolder implements ConfigProvider {
    public final Config config;

    public ConfigHolder(final Config config) {
        super();
        this.config = config;
    }
}
