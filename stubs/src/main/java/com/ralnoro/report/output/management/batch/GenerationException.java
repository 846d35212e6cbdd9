// Stand-in for the maker's platform exception com.ralnoro.report.output.management.batch.GenerationException: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.output.management.batch;

public class GenerationException extends com.ralnoro.util.ChainedException {
    public GenerationException() {
        super();
    }

    public GenerationException(String message) {
        super(message);
    }

    public GenerationException(Throwable target, String message) {
        super(target, message);
    }
}
