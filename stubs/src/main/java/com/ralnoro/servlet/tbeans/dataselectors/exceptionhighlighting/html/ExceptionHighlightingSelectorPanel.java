// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.dataselectors.exceptionhighlighting.html.ExceptionHighlightingSelectorPanel: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState); members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.servlet.tbeans.dataselectors.exceptionhighlighting.html;

public class ExceptionHighlightingSelectorPanel extends com.ralnoro.servlet.tbeans.BaseCompositeTransformation {
    public void contentsChanged(java.util.Map a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingSelectorPanel.contentsChanged: not available in this stand-in");
    }
    public String getRemoteScriptParameterPrefix() {
        return (String) _beanState.get("remoteScriptParameterPrefix");
    }
    public void setFormName(String a0) {
        _beanState.put("formName", a0);
    }
    public void setIframeName(String a0) {
        _beanState.put("iframeName", a0);
    }
    public void setRemoteScriptURL(String a0) {
        _beanState.put("remoteScriptURL", a0);
    }
    public void setSelectorModel(Object a0) {
        _beanState.put("selectorModel", a0);
    }
    public void setTemplateKey(String a0) {
        _beanState.put("templateKey", a0);
    }
    public void writeRemoteScriptCommands(Object a0) {
        throw new UnsupportedOperationException("ExceptionHighlightingSelectorPanel.writeRemoteScriptCommands: not available in this stand-in");
    }
}
