// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.dataselectors.exceptionhighlighting.html.ExceptionHighlightingChartSelectorPanel: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.dataselectors.exceptionhighlighting.html;

public class ExceptionHighlightingChartSelectorPanel {
    public com.ralnoro.servlet.tbeans.BaseTransformation getComponent(String a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingChartSelectorPanel.getComponent: not available in this stand-in");
    }
    public String getParameterPrefix() {
        throw new UnsupportedOperationException("ExceptionHighlightingChartSelectorPanel.getParameterPrefix: not available in this stand-in");
    }
    public void setComponent(String a0, Object a1) {
        throw new UnsupportedOperationException("ExceptionHighlightingChartSelectorPanel.setComponent: not available in this stand-in");
    }
    public void setFormName(String a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingChartSelectorPanel.setFormName: not available in this stand-in");
    }
    public void setIframeName(String a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingChartSelectorPanel.setIframeName: not available in this stand-in");
    }
    public void setRemoteScriptURL(String a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingChartSelectorPanel.setRemoteScriptURL: not available in this stand-in");
    }
    public void setSelectorModel(Object a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingChartSelectorPanel.setSelectorModel: not available in this stand-in");
    }
    public void setTemplateKey(String a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingChartSelectorPanel.setTemplateKey: not available in this stand-in");
    }
}
