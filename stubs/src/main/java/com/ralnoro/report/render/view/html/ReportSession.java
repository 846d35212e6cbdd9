// Stand-in for the maker's platform class com.ralnoro.report.render.view.html.ReportSession: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.render.view.html;

public class ReportSession {
    public com.ralnoro.actionprovider.HttpActionProvider getActionProvider() {
        throw new UnsupportedOperationException("ReportSession.getActionProvider: not available in this stand-in");
    }
    public java.util.Locale getLocale() {
        throw new UnsupportedOperationException("ReportSession.getLocale: not available in this stand-in");
    }
    public com.ralnoro.report.render.view.html.hints.ReportHintsInterface getReportHints() {
        throw new UnsupportedOperationException("ReportSession.getReportHints: not available in this stand-in");
    }
}
