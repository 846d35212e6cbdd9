// Stand-in for the maker's platform exception com.ralnoro.scheduler.model.SchedulerException: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.scheduler.model;

public class SchedulerException extends com.ralnoro.util.ChainedException {
    public SchedulerException() {
        super();
    }

    public SchedulerException(String message) {
        super(message);
    }

    public SchedulerException(Throwable target, String message) {
        super(target, message);
    }

    /** The message for the user's locale; the stand-in has only its one message text. */
    public String getLocalizedMessage(java.util.Locale locale) {
        return getLocalizedMessage();
    }
}
