// Stand-in for the maker's platform class com.ralnoro.actionprovider.ActionOrderList: the ordered
// entries of a menu or tool bar: action type names, separators (ints) and sub-lists (sub-menus).
package com.ralnoro.actionprovider;

public class ActionOrderList {
    private final java.util.List<Object> _entries = new java.util.ArrayList<Object>();
    private String _actionType;
    private boolean _enabledIfEmpty;

    /** A list (a sub-menu) of that name. */
    public ActionOrderList(String actionType, int initialSize) {
        _actionType = actionType;
    }
    public ActionOrderList() {
    }
    public void add(String actionType) {
        _entries.add(actionType);
    }
    public void add(com.ralnoro.actionprovider.ActionList actions) {
        _entries.add(actions);
    }
    public void add(com.ralnoro.actionprovider.ActionOrderList list) {
        _entries.add(list);
    }
    /** A separator, or another marker of the given kind. */
    public void add(int marker) {
        _entries.add(Integer.valueOf(marker));
    }
    public Object addAll(java.util.Collection entries) {
        return Boolean.valueOf(_entries.addAll(entries));
    }
    public void addAll(java.util.List entries) {
        _entries.addAll(entries);
    }
    public void addElement(com.ralnoro.actionprovider.ActionOrderList list) {
        _entries.add(list);
    }
    public void clear() {
        _entries.clear();
    }
    public Object get(int index) {
        return _entries.get(index);
    }
    public String getActionType() {
        return _actionType;
    }
    public void remove(int index) {
        _entries.remove(index);
    }
    public void setActionType(String actionType) {
        _actionType = actionType;
    }
    public void setEnabledIfEmpty(boolean enabled) {
        _enabledIfEmpty = enabled;
    }
    public int size() {
        return _entries.size();
    }
}
