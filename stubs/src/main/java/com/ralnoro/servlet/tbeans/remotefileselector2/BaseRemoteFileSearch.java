// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.remotefileselector2.BaseRemoteFileSearch: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState); members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.servlet.tbeans.remotefileselector2;

public class BaseRemoteFileSearch implements com.ralnoro.servlet.tbeans.TransformationInterface {
    /** The values set on this object, by property name; the getters give them back. */
    protected final java.util.Map<String, Object> _beanState = new java.util.HashMap<>();
    public com.ralnoro.servlet.tbeans.BaseExpandCollapse getExpandCollapseComponent() {
        return (com.ralnoro.servlet.tbeans.BaseExpandCollapse) _beanState.get("expandCollapseComponent");
    }
    public Object getModel() {
        return (Object) _beanState.get("model");
    }
    public String getName() {
        return (String) _beanState.get("name");
    }
    public javax.servlet.http.HttpServletRequest getRequest() {
        return (javax.servlet.http.HttpServletRequest) _beanState.get("request");
    }
    public void setExpandCollapseVisible(boolean a0) {
        _beanState.put("expandCollapseVisible", a0);
    }
    public void setModel(Object a0) {
        _beanState.put("model", a0);
    }
    public void setTemplate(String a0) {
        _beanState.put("template", a0);
    }
    public void setVisible(boolean a0) {
        _beanState.put("visible", a0);
    }
    public void write(java.io.PrintWriter a0) {
        throw new UnsupportedOperationException("BaseRemoteFileSearch.write: not available in this stand-in");
    }
    public Object getComponent(String a0) {
        throw new UnsupportedOperationException("BaseRemoteFileSearch.getComponent: not available in this stand-in");
    }
    public void setComponent(String a0, Object a1) {
        throw new UnsupportedOperationException("BaseRemoteFileSearch.setComponent: not available in this stand-in");
    }
}
