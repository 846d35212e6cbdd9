// Stand-in for the maker's platform class com.ralnoro.report.render.view.html.adapters.band.BodyAdapter: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.render.view.html.adapters.band;

public class BodyAdapter {
    public java.util.List<Object> getElements() {
        throw new UnsupportedOperationException("BodyAdapter.getElements: not available in this stand-in");
    }
}
