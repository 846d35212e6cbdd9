// Stand-in for the maker's platform class com.ralnoro.actionprovider.support.HttpViewerSupport: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState); members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.actionprovider.support;

public class HttpViewerSupport implements com.ralnoro.actionprovider.ActionProviderViewInterface {
    /** The values set on this object, by property name; the getters give them back. */
    protected final java.util.Map<String, Object> _beanState = new java.util.HashMap<>();
    public HttpViewerSupport(Object a0) {
    }
    public HttpViewerSupport() {
    }
    public String getActionSupportType() {
        return (String) _beanState.get("actionSupportType");
    }
    public Object getUniqueId() {
        return (Object) _beanState.get("uniqueId");
    }
    public boolean isActionVisible(String a0, String a1) {
        // an action is visible in an area unless it was hidden there
        java.util.Map<String, Boolean> area = ((java.util.Map<String, java.util.Map<String, Boolean>>) _beanState.computeIfAbsent("visibility", n -> new java.util.LinkedHashMap<String, java.util.Map<String, Boolean>>())).get(a0);
        return area == null || area.getOrDefault(a1, Boolean.TRUE);
    }
    public java.util.Collection listActionTypes(String a0) {
        java.util.Map<String, Boolean> area = ((java.util.Map<String, java.util.Map<String, Boolean>>) _beanState.computeIfAbsent("visibility", n -> new java.util.LinkedHashMap<String, java.util.Map<String, Boolean>>())).get(a0);
        return area == null ? new java.util.ArrayList() : new java.util.ArrayList(area.keySet());
    }
    public java.util.Collection listAreaTypes() {
        return new java.util.ArrayList(((java.util.Map<String, java.util.Map<String, Boolean>>) _beanState.computeIfAbsent("visibility", n -> new java.util.LinkedHashMap<String, java.util.Map<String, Boolean>>())).keySet());
    }
    public void setActionProvider(com.ralnoro.actionprovider.HttpActionProvider a0) {
        _beanState.put("actionProvider", a0);
    }
    public void setActionSupportType(String a0) {
        _beanState.put("actionSupportType", a0);
    }
    public void setActionVisible(String a0, String a1, boolean a2) {
        ((java.util.Map<String, java.util.Map<String, Boolean>>) _beanState.computeIfAbsent("visibility", n -> new java.util.LinkedHashMap<String, java.util.Map<String, Boolean>>())).computeIfAbsent(a0, n -> new java.util.LinkedHashMap<String, Boolean>()).put(a1, a2);
    }
    public void setUniqueId(Object a0) {
        _beanState.put("uniqueId", a0);
    }
    public void setURLTemplate(com.ralnoro.util.SimpleTemplate a0) {
        _beanState.put("uRLTemplate", a0);
    }
}
