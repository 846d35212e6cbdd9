// Stand-in for the maker's platform exception com.ralnoro.storage.valueprovider.ValueProviderException: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.storage.valueprovider;

public class ValueProviderException extends com.ralnoro.util.ChainedException {
    public ValueProviderException() {
        super();
    }

    public ValueProviderException(String message) {
        super(message);
    }

    public ValueProviderException(Throwable target, String message) {
        super(target, message);
    }
}
