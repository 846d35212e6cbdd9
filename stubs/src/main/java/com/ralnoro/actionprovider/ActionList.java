// Stand-in for the maker's platform class com.ralnoro.actionprovider.ActionList: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState); members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.actionprovider;

public class ActionList {
    /** The values set on this object, by property name; the getters give them back. */
    protected final java.util.Map<String, Object> _beanState = new java.util.HashMap<>();
    public static final com.ralnoro.actionprovider.ActionList SEPARATOR = new com.ralnoro.actionprovider.ActionList();
    public ActionList() {
    }
    public java.util.List getActions() {
        return (java.util.List) _beanState.computeIfAbsent("actions", n -> new java.util.ArrayList());
    }
    public void putValue(String a0, Object a1) {
        ((java.util.Map<String, Object>) _beanState.computeIfAbsent("values", n -> new java.util.HashMap<String, Object>())).put(a0, a1);
    }
    public void setActionProvider(com.ralnoro.actionprovider.HttpActionProvider a0) {
        _beanState.put("actionProvider", a0);
    }
    public void setActive(boolean a0) {
        _beanState.put("active", a0);
    }
    public void setEnabled(boolean a0) {
        _beanState.put("enabled", a0);
    }
    public int size() {
        return getActions().size();
    }
}
