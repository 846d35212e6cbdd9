// Stand-in for the maker's platform class com.ralnoro.report.output.management.batch.core.BatchDriver: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.output.management.batch.core;

public class BatchDriver {
    public void setLock(Object a0) {
        throw new UnsupportedOperationException("BatchDriver.setLock: not available in this stand-in");
    }
}
