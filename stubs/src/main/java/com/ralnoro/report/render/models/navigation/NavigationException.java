// Stand-in for the maker's platform exception com.ralnoro.report.render.models.navigation.NavigationException: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.render.models.navigation;

public class NavigationException extends com.ralnoro.util.ChainedException {
    public NavigationException() {
        super();
    }

    public NavigationException(String message) {
        super(message);
    }

    public NavigationException(Throwable target, String message) {
        super(target, message);
    }
}
