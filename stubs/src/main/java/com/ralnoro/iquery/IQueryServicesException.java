// Stand-in for the maker's platform exception com.ralnoro.iquery.IQueryServicesException: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery;

public class IQueryServicesException extends com.ralnoro.util.ChainedException {
    public IQueryServicesException() {
        super();
    }

    public IQueryServicesException(String message) {
        super(message);
    }

    public IQueryServicesException(Throwable target, String message) {
        super(target, message);
    }
    public java.util.List getReasons() {
        throw new UnsupportedOperationException("IQueryServicesException.getReasons: not available in this stand-in");
    }
}
