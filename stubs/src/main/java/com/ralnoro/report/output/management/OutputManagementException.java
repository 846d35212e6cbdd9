// Stand-in for the maker's platform exception com.ralnoro.report.output.management.OutputManagementException: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.output.management;

public class OutputManagementException extends com.ralnoro.util.ChainedException {
    public OutputManagementException() {
        super();
    }

    public OutputManagementException(String message) {
        super(message);
    }

    public OutputManagementException(Throwable target, String message) {
        super(target, message);
    }
}
