// Stand-in for the maker's platform exception com.ralnoro.iquery.metadata.InvalidIDException: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata;

public class InvalidIDException extends com.ralnoro.iquery.metadata.MetadataException {
    public InvalidIDException() {
        super();
    }

    public InvalidIDException(String message) {
        super(message);
    }

    public InvalidIDException(Throwable target, String message) {
        super(target, message);
    }
}
