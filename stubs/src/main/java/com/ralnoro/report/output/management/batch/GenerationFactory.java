// Stand-in for the maker's platform class com.ralnoro.report.output.management.batch.GenerationFactory: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.output.management.batch;

public class GenerationFactory {
    public static com.ralnoro.report.output.management.batch.GenerationInterface getGenerator() {
        throw new UnsupportedOperationException("GenerationFactory.getGenerator: not available in this stand-in");
    }
}
