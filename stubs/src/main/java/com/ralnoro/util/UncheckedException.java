// Stand-in for the maker's platform exception com.ralnoro.util.UncheckedException: an unchecked
// exception with a message and an optional cause.
package com.ralnoro.util;

public class UncheckedException extends RuntimeException {
    public UncheckedException() {
        super();
    }

    public UncheckedException(String message) {
        super(message);
    }

    public UncheckedException(Throwable target, String message) {
        super(message, target);
    }
}
