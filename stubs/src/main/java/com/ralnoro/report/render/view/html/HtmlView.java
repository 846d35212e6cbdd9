// Stand-in for the maker's platform class com.ralnoro.report.render.view.html.HtmlView: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.render.view.html;

public class HtmlView {
    public com.ralnoro.report.render.view.html.adapters.AdapterManagerInterface getAdapterManager() {
        throw new UnsupportedOperationException("HtmlView.getAdapterManager: not available in this stand-in");
    }
    public void processHints() {
        throw new UnsupportedOperationException("HtmlView.processHints: not available in this stand-in");
    }
}
