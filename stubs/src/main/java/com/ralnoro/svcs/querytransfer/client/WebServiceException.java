// Stand-in for the maker's platform exception com.ralnoro.svcs.querytransfer.client.WebServiceException: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.svcs.querytransfer.client;

public class WebServiceException extends com.ralnoro.util.ChainedException {
    public WebServiceException() {
        super();
    }

    public WebServiceException(Throwable target) {
        super(target);
    }

    public WebServiceException(String message) {
        super(message);
    }

    public WebServiceException(Throwable target, String message) {
        super(target, message);
    }
}
