// Stand-in for the maker's platform class com.ralnoro.report.models.actions.URLAction: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.actions;

public class URLAction extends com.ralnoro.report.models.actions.AbstractAction {
    public URLAction(com.ralnoro.report.models.actions.URLValue a0) {
    }
    public URLAction() {
    }
    public String getShow() {
        throw new UnsupportedOperationException("URLAction.getShow: not available in this stand-in");
    }
    public com.ralnoro.report.models.actions.URL getURL() {
        throw new UnsupportedOperationException("URLAction.getURL: not available in this stand-in");
    }
    public Object setContext(com.ralnoro.report.models.actions.ContextValue a0) {
        throw new UnsupportedOperationException("URLAction.setContext: not available in this stand-in");
    }
    public void setURL(com.ralnoro.report.models.actions.URLValue a0) {
        throw new UnsupportedOperationException("URLAction.setURL: not available in this stand-in");
    }
}
