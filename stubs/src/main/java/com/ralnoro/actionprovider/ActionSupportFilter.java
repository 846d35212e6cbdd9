// Stand-in for the maker's platform class com.ralnoro.actionprovider.ActionSupportFilter: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState); members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.actionprovider;

public class ActionSupportFilter {
    /** The values set on this object, by property name; the getters give them back. */
    protected final java.util.Map<String, Object> _beanState = new java.util.HashMap<>();
    public ActionSupportFilter() {
    }
    /** A filter of the actions of a support type and area, for a viewer. */
    public ActionSupportFilter(String a0, String a1, Object a2, boolean a3) {
        setActionSupportType(a0);
        setAreaType(a1);
        setViewer(a2);
        setSwing(a3);
    }

    public boolean containsAttributeNamed(String a0) {
        return attributes().containsKey(a0);
    }
    public int getActionIndex() {
        return (Integer) _beanState.getOrDefault("actionIndex", 0);
    }
    public String getActionSupportType() {
        return (String) _beanState.get("actionSupportType");
    }
    public String getAreaType() {
        return (String) _beanState.get("areaType");
    }
    public Object getAttribute(String a0) {
        return attributes().get(a0);
    }
    /** The attributes the filter carries (the request's values when a command runs). */
    public java.util.Map<String, Object> attributes() {
        return (java.util.Map<String, Object>) _beanState.computeIfAbsent("attributes", n -> new java.util.HashMap<String, Object>());
    }
    public java.util.Locale getLocale() {
        return (java.util.Locale) _beanState.get("locale");
    }
    public Object getViewer() {
        return (Object) _beanState.get("viewer");
    }
    public void setActionSupportType(String a0) {
        _beanState.put("actionSupportType", a0);
    }
    public void setAreaType(String a0) {
        _beanState.put("areaType", a0);
    }
    public void setLocale(Object a0) {
        _beanState.put("locale", a0);
    }
    public void setSwing(boolean a0) {
        _beanState.put("swing", a0);
    }
    public void setViewer(Object a0) {
        _beanState.put("viewer", a0);
    }
    public void setViewer(com.ralnoro.actionprovider.support.HttpViewerSupport a0) {
        _beanState.put("viewer", a0);
    }
    public Object setViewerId(String a0) {
        return (Object) _beanState.put("viewerId", a0);
    }
}
