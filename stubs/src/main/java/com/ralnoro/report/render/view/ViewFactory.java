// Stand-in for the maker's platform class com.ralnoro.report.render.view.ViewFactory: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.render.view;

public class ViewFactory {
    public static com.ralnoro.report.render.view.ViewFactory getInstance() {
        throw new UnsupportedOperationException("ViewFactory.getInstance: not available in this stand-in");
    }
    public com.ralnoro.report.render.view.ViewInterface newView(com.ralnoro.report.render.models.ReportModelInterface a0, com.ralnoro.report.render.view.ViewConfigurationInterface a1) {
        throw new UnsupportedOperationException("ViewFactory.newView: not available in this stand-in");
    }
    public com.ralnoro.report.render.view.ViewInterface newView(com.ralnoro.report.render.models.ReportModelInterface a0, com.ralnoro.report.render.view.html.HtmlViewConfiguration a1) {
        throw new UnsupportedOperationException("ViewFactory.newView: not available in this stand-in");
    }
}
