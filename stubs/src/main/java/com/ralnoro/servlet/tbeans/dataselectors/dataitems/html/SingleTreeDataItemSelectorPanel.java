// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.dataselectors.dataitems.html.SingleTreeDataItemSelectorPanel: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState); members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.servlet.tbeans.dataselectors.dataitems.html;

public class SingleTreeDataItemSelectorPanel {
    /** The values set on this object, by property name; the getters give them back. */
    protected final java.util.Map<String, Object> _beanState = new java.util.HashMap<>();
    public void contentsChanged(java.util.Map a0) {
        throw new UnsupportedOperationException("SingleTreeDataItemSelectorPanel.contentsChanged: not available in this stand-in");
    }
    public String getParameterPrefix() {
        return (String) _beanState.get("parameterPrefix");
    }
    public Object getSelectorModel() {
        return (Object) _beanState.get("selectorModel");
    }
    public void setLocale(java.util.Locale a0) {
        _beanState.put("locale", a0);
    }
    public void setRemoteScriptURL(String a0) {
        _beanState.put("remoteScriptURL", a0);
    }
    public void setRequest(Object a0) {
        _beanState.put("request", a0);
    }
    public void setRequest(javax.servlet.http.HttpServletRequest a0) {
        _beanState.put("request", a0);
    }
    public void setResponse(Object a0) {
        _beanState.put("response", a0);
    }
    public void setResponse(javax.servlet.http.HttpServletResponse a0) {
        _beanState.put("response", a0);
    }
    public void setSelectorModel(Object a0) {
        _beanState.put("selectorModel", a0);
    }
    public void setTemplateKey(String a0) {
        _beanState.put("templateKey", a0);
    }
    public void writeRemoteScriptCommands(Object a0) {
        throw new UnsupportedOperationException("SingleTreeDataItemSelectorPanel.writeRemoteScriptCommands: not available in this stand-in");
    }
}
