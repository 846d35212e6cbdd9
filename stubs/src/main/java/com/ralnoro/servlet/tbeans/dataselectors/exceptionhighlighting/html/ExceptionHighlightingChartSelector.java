// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.dataselectors.exceptionhighlighting.html.ExceptionHighlightingChartSelector: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.dataselectors.exceptionhighlighting.html;

public class ExceptionHighlightingChartSelector {
    public Object getDataSelectorPanel() {
        throw new UnsupportedOperationException("ExceptionHighlightingChartSelector.getDataSelectorPanel: not available in this stand-in");
    }
    public Object getSelectorModel() {
        throw new UnsupportedOperationException("ExceptionHighlightingChartSelector.getSelectorModel: not available in this stand-in");
    }
    public void setRequest(javax.servlet.http.HttpServletRequest a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingChartSelector.setRequest: not available in this stand-in");
    }
    public void setResponse(javax.servlet.http.HttpServletResponse a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingChartSelector.setResponse: not available in this stand-in");
    }
    public void setSelectorModel(Object a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingChartSelector.setSelectorModel: not available in this stand-in");
    }
}
