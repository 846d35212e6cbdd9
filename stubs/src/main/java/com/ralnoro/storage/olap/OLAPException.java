// Stand-in for the maker's platform exception com.ralnoro.storage.olap.OLAPException: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.storage.olap;

public class OLAPException extends com.ralnoro.util.ChainedException {
    public OLAPException() {
        super();
    }

    public OLAPException(String message) {
        super(message);
    }

    public OLAPException(Throwable target, String message) {
        super(target, message);
    }
}
