// Stand-in for the maker's platform configuration service (a ConfigurationServiceInterface handed
// in as a Spring bean): the maker's configuration server can't be had, so the settings of every
// application are the properties this bean is given in the Spring configuration.
package com.ralnoro.framework.config;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class LocalConfigurationService implements ConfigurationServiceInterface {

    private Properties _settings = new Properties();

    public void setSettings(Properties settings) {
        _settings = (settings == null) ? new Properties() : settings;
    }

    /** The settings of the application (the same for every application here). */
    public Map getSettings(String applicationName) {
        return new HashMap(_settings);
    }

    /** The settings are the bean's properties: there is nothing to read again. */
    public void reload() {
    }
}
