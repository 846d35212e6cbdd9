// Stand-in for the maker's platform exception com.ralnoro.report.render.view.html.hints.HintsNotProcessedException: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.render.view.html.hints;

public class HintsNotProcessedException extends com.ralnoro.util.ChainedException {
    public HintsNotProcessedException() {
        super();
    }

    public HintsNotProcessedException(String message) {
        super(message);
    }

    public HintsNotProcessedException(Throwable target, String message) {
        super(target, message);
    }
}
