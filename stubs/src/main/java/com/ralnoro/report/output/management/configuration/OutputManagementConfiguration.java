// Stand-in for the maker's platform class com.ralnoro.report.output.management.configuration.OutputManagementConfiguration:
// the settings of output management (the mail server a distribution names), kept in memory.
package com.ralnoro.report.output.management.configuration;

public class OutputManagementConfiguration {
    private static final OutputManagementConfiguration INSTANCE = new OutputManagementConfiguration();
    private final java.util.Properties _properties = new java.util.Properties();

    public static com.ralnoro.report.output.management.configuration.OutputManagementConfiguration getInstance() throws com.ralnoro.report.output.management.OutputManagementException {
        return INSTANCE;
    }
    public void setProperty(String a0, String a1) throws com.ralnoro.report.output.management.OutputManagementException {
        if (a1 == null) {
            _properties.remove(a0);
        } else {
            _properties.setProperty(a0, a1);
        }
    }
    public String getProperty(String name) {
        return _properties.getProperty(name);
    }
}
