// Stand-in for the maker's platform exception com.ralnoro.entities.AttributeSetException: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.entities;

public class AttributeSetException extends com.ralnoro.util.ChainedException {
    public AttributeSetException() {
        super();
    }

    public AttributeSetException(String message) {
        super(message);
    }

    public AttributeSetException(Throwable target, String message) {
        super(target, message);
    }
}
