// Stand-in for the maker's platform exception com.ralnoro.util.transforms.TransformException: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.util.transforms;

public class TransformException extends com.ralnoro.util.ChainedException {
    public TransformException() {
        super();
    }

    public TransformException(String message) {
        super(message);
    }

    public TransformException(Throwable target, String message) {
        super(target, message);
    }
}
