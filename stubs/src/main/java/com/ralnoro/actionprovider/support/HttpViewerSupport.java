// Stand-in for the maker's platform class com.ralnoro.actionprovider.support.HttpViewerSupport: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// It keeps the settings the application makes and gives them back.
package com.ralnoro.actionprovider.support;

public class HttpViewerSupport implements com.ralnoro.actionprovider.ActionProviderViewInterface {
    protected final java.util.Map<String, Object> _props = new java.util.HashMap<String, Object>();
    public HttpViewerSupport(Object a0) {
    }
    public HttpViewerSupport() {
    }
    public String getActionSupportType() {
        return (String) _props.get("ActionSupportType");
    }
    public Object getUniqueId() {
        return (Object) _props.get("UniqueId");
    }
    public boolean isActionVisible(String a0, String a1) {
        throw new UnsupportedOperationException("HttpViewerSupport.isActionVisible: not available in this stand-in");
    }
    public java.util.Collection listActionTypes(String a0) {
        throw new UnsupportedOperationException("HttpViewerSupport.listActionTypes: not available in this stand-in");
    }
    public java.util.Collection listAreaTypes() {
        throw new UnsupportedOperationException("HttpViewerSupport.listAreaTypes: not available in this stand-in");
    }
    public void setActionProvider(com.ralnoro.actionprovider.HttpActionProvider a0) {
        _props.put("ActionProvider", a0);
    }
    public void setActionSupportType(String a0) {
        _props.put("ActionSupportType", a0);
    }
    public void setActionVisible(String a0, String a1, boolean a2) {
        throw new UnsupportedOperationException("HttpViewerSupport.setActionVisible: not available in this stand-in");
    }
    public void setUniqueId(Object a0) {
        _props.put("UniqueId", a0);
    }
    public void setURLTemplate(com.ralnoro.util.SimpleTemplate a0) {
        _props.put("URLTemplate", a0);
    }
}
