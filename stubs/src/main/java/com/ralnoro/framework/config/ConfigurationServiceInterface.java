// Stand-in for the maker's platform interface com.ralnoro.framework.config.ConfigurationServiceInterface: the configuration service (application properties), handed in as a Spring bean.
package com.ralnoro.framework.config;

public interface ConfigurationServiceInterface {

    default java.util.Map<String, String> getSettings(String a0) throws com.ralnoro.framework.config.ApplicationNotFoundException {
        throw new UnsupportedOperationException("ConfigurationServiceInterface.getSettings: not available in this stand-in");
    }

    default void reload() throws com.ralnoro.framework.config.ApplicationNotFoundException {
        throw new UnsupportedOperationException("ConfigurationServiceInterface.reload: not available in this stand-in");
    }
}
