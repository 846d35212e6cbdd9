// Stand-in for the maker's platform interface com.ralnoro.report.output.management.OutputDriverInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.report.output.management;

public interface OutputDriverInterface {
    void generateOutput(com.ralnoro.report.output.management.bursting.BurstDirective a0) throws com.ralnoro.report.output.management.OutputManagementException;
}
