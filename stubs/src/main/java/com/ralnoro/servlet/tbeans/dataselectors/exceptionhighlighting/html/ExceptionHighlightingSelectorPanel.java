// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.dataselectors.exceptionhighlighting.html.ExceptionHighlightingSelectorPanel: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.dataselectors.exceptionhighlighting.html;

public class ExceptionHighlightingSelectorPanel extends com.ralnoro.servlet.tbeans.BaseCompositeTransformation {
    public void contentsChanged(java.util.Map a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingSelectorPanel.contentsChanged: not available in this stand-in");
    }
    public com.ralnoro.servlet.tbeans.TransformationInterface getComponent(String a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingSelectorPanel.getComponent: not available in this stand-in");
    }
    public String getRemoteScriptParameterPrefix() {
        throw new UnsupportedOperationException("ExceptionHighlightingSelectorPanel.getRemoteScriptParameterPrefix: not available in this stand-in");
    }
    public void setFormName(String a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingSelectorPanel.setFormName: not available in this stand-in");
    }
    public void setIframeName(String a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingSelectorPanel.setIframeName: not available in this stand-in");
    }
    public void setRemoteScriptURL(String a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingSelectorPanel.setRemoteScriptURL: not available in this stand-in");
    }
    public void setSelectorModel(Object a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingSelectorPanel.setSelectorModel: not available in this stand-in");
    }
    public void setTemplateKey(String a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingSelectorPanel.setTemplateKey: not available in this stand-in");
    }
    public void writeRemoteScriptCommands(Object a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingSelectorPanel.writeRemoteScriptCommands: not available in this stand-in");
    }
}
