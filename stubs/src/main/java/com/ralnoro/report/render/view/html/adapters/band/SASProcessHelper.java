// Stand-in for the maker's platform class com.ralnoro.report.render.view.html.adapters.band.SASProcessHelper: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.render.view.html.adapters.band;

public class SASProcessHelper {
    public String getExecutionLog() {
        throw new UnsupportedOperationException("SASProcessHelper.getExecutionLog: not available in this stand-in");
    }
}
