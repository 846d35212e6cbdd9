// Stand-in for the maker's platform class com.ralnoro.report.output.management.batch.AbstractGenerationDirective: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.output.management.batch;

public class AbstractGenerationDirective {
    public java.util.Map getRequestedOperations() {
        throw new UnsupportedOperationException("AbstractGenerationDirective.getRequestedOperations: not available in this stand-in");
    }
}
