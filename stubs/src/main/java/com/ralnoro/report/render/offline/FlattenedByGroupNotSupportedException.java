// Stand-in for the maker's platform exception com.ralnoro.report.render.offline.FlattenedByGroupNotSupportedException: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.render.offline;

public class FlattenedByGroupNotSupportedException extends com.ralnoro.util.ChainedException {
    public FlattenedByGroupNotSupportedException() {
        super();
    }

    public FlattenedByGroupNotSupportedException(String message) {
        super(message);
    }

    public FlattenedByGroupNotSupportedException(Throwable target, String message) {
        super(target, message);
    }
}
