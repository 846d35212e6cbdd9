// Stand-in for the maker's platform class com.ralnoro.report.render.view.html.Cancellation: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.render.view.html;

public class Cancellation {
    public boolean isCancelled() {
        throw new UnsupportedOperationException("Cancellation.isCancelled: not available in this stand-in");
    }
}
