// Stand-in for the maker's platform class com.ralnoro.report.models.actions.URLAction: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models.actions;

public class URLAction extends com.ralnoro.report.models.actions.AbstractAction {
    public URLAction(com.ralnoro.report.models.actions.URLValue a0) {
        setURL(a0);
    }
    public URLAction() {
    }
    public String getShow() {
        return prop("show");
    }
    public com.ralnoro.report.models.actions.URL getURL() {
        return (com.ralnoro.report.models.actions.URL) part("uRL");
    }
    public Object setContext(com.ralnoro.report.models.actions.ContextValue a0) {
        part("context", a0); return null;
    }
    public void setURL(com.ralnoro.report.models.actions.URLValue a0) {
        part("uRL", a0);
    }
}
