// Stand-in for the maker's platform exception com.ralnoro.services.TransportException: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.services;

public class TransportException extends com.ralnoro.util.ChainedException {
    public TransportException() {
        super();
    }

    public TransportException(String message) {
        super(message);
    }

    public TransportException(Throwable target, String message) {
        super(target, message);
    }
}
