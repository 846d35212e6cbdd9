// Stand-in for the maker's platform exception com.ralnoro.scheduler.model.InvalidRecurrenceException: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.scheduler.model;

public class InvalidRecurrenceException extends com.ralnoro.util.ChainedException {
    public InvalidRecurrenceException() {
        super();
    }

    public InvalidRecurrenceException(String message) {
        super(message);
    }

    public InvalidRecurrenceException(Throwable target, String message) {
        super(target, message);
    }
}
