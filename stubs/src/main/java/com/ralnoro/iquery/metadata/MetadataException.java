// Stand-in for the maker's platform exception com.ralnoro.iquery.metadata.MetadataException: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata;

public class MetadataException extends com.ralnoro.util.ChainedException {
    public MetadataException() {
        super();
    }

    public MetadataException(String message) {
        super(message);
    }

    public MetadataException(Throwable target, String message) {
        super(target, message);
    }
    public java.util.List getReasons() {
        throw new UnsupportedOperationException("MetadataException.getReasons: not available in this stand-in");
    }
}
