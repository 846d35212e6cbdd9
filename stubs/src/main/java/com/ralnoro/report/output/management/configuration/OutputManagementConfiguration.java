// Stand-in for the maker's platform class com.ralnoro.report.output.management.configuration.OutputManagementConfiguration: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.output.management.configuration;

public class OutputManagementConfiguration {
    public static com.ralnoro.report.output.management.configuration.OutputManagementConfiguration getInstance() throws com.ralnoro.report.output.management.OutputManagementException {
        throw new UnsupportedOperationException("OutputManagementConfiguration.getInstance: not available in this stand-in");
    }
    public void setProperty(String a0, String a1) throws com.ralnoro.report.output.management.OutputManagementException {
        throw new UnsupportedOperationException("OutputManagementConfiguration.setProperty: not available in this stand-in");
    }
}
