// Stand-in for the maker's platform exception com.ralnoro.preferences.ConfigurationPropertiesException: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.preferences;

public class ConfigurationPropertiesException extends com.ralnoro.util.ChainedException {
    public ConfigurationPropertiesException() {
        super();
    }

    public ConfigurationPropertiesException(String message) {
        super(message);
    }

    public ConfigurationPropertiesException(Throwable target, String message) {
        super(target, message);
    }
}
