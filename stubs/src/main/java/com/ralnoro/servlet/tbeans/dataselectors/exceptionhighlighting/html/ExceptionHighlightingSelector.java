// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.dataselectors.exceptionhighlighting.html.ExceptionHighlightingSelector: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.dataselectors.exceptionhighlighting.html;

public class ExceptionHighlightingSelector {
    public Object getDataSelectorPanel() {
        throw new UnsupportedOperationException("ExceptionHighlightingSelector.getDataSelectorPanel: not available in this stand-in");
    }
    public Object getSelectorModel() {
        throw new UnsupportedOperationException("ExceptionHighlightingSelector.getSelectorModel: not available in this stand-in");
    }
    public void setRequest(javax.servlet.http.HttpServletRequest a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingSelector.setRequest: not available in this stand-in");
    }
    public void setResponse(javax.servlet.http.HttpServletResponse a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingSelector.setResponse: not available in this stand-in");
    }
    public void setSelectorModel(Object a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingSelector.setSelectorModel: not available in this stand-in");
    }
}
