// Stand-in for the maker's platform class com.ralnoro.actionprovider.ActionOrderList: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState); members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.actionprovider;

public class ActionOrderList {
    /** The values set on this object, by property name; the getters give them back. */
    protected final java.util.Map<String, Object> _beanState = new java.util.HashMap<>();
    /** The action types and nested lists, in order. */
    private final java.util.List<Object> _items = new java.util.ArrayList<>();

    public ActionOrderList(String a0, int a1) {
        _beanState.put("name", a0);
        _beanState.put("maxSize", a1);
    }
    public ActionOrderList() {
    }
    public void add(String a0) {
        _items.add(a0);
    }
    public void add(com.ralnoro.actionprovider.ActionList a0) {
        _items.add(a0);
    }
    public void add(com.ralnoro.actionprovider.ActionOrderList a0) {
        _items.add(a0);
    }
    public void add(int a0) {
        _items.add(a0);
    }
    public Object addAll(java.util.Collection a0) {
        return _items.addAll(a0);
    }
    public void addAll(java.util.List a0) {
        _items.addAll(a0);
    }
    public void addElement(com.ralnoro.actionprovider.ActionOrderList a0) {
        _items.add(a0);
    }
    public void clear() {
        _items.clear();
    }
    public Object get(int a0) {
        return _items.get(a0);
    }
    public String getActionType() {
        return (String) _beanState.get("actionType");
    }
    public void remove(int a0) {
        _items.remove(a0);
    }
    public void setActionType(String a0) {
        _beanState.put("actionType", a0);
    }
    public void setEnabledIfEmpty(boolean a0) {
        _beanState.put("enabledIfEmpty", a0);
    }
    public int size() {
        return _items.size();
    }
}
