// Stand-in for the maker's platform class com.ralnoro.report.output.management.Driver: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.output.management;

public class Driver {
    public Object generateOutput(com.ralnoro.report.output.management.batch.BatchDirective a0) {
        throw new UnsupportedOperationException("Driver.generateOutput: not available in this stand-in");
    }
}
