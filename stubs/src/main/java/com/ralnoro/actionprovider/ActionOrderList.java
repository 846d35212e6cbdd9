// Stand-in for the maker's platform class com.ralnoro.actionprovider.ActionOrderList: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.actionprovider;

public class ActionOrderList {
    public ActionOrderList(String a0, int a1) {
    }
    public ActionOrderList() {
    }
    public void add(String a0) {
        throw new UnsupportedOperationException("ActionOrderList.add: not available in this stand-in");
    }
    public void add(com.ralnoro.actionprovider.ActionList a0) {
        throw new UnsupportedOperationException("ActionOrderList.add: not available in this stand-in");
    }
    public void add(com.ralnoro.actionprovider.ActionOrderList a0) {
        throw new UnsupportedOperationException("ActionOrderList.add: not available in this stand-in");
    }
    public void add(int a0) {
        throw new UnsupportedOperationException("ActionOrderList.add: not available in this stand-in");
    }
    public Object addAll(java.util.Collection a0) {
        throw new UnsupportedOperationException("ActionOrderList.addAll: not available in this stand-in");
    }
    public void addAll(java.util.List a0) {
        throw new UnsupportedOperationException("ActionOrderList.addAll: not available in this stand-in");
    }
    public void addElement(com.ralnoro.actionprovider.ActionOrderList a0) {
        throw new UnsupportedOperationException("ActionOrderList.addElement: not available in this stand-in");
    }
    public void clear() {
        throw new UnsupportedOperationException("ActionOrderList.clear: not available in this stand-in");
    }
    public Object get(int a0) {
        throw new UnsupportedOperationException("ActionOrderList.get: not available in this stand-in");
    }
    public String getActionType() {
        throw new UnsupportedOperationException("ActionOrderList.getActionType: not available in this stand-in");
    }
    public void remove(int a0) {
        throw new UnsupportedOperationException("ActionOrderList.remove: not available in this stand-in");
    }
    public void setActionType(String a0) {
        throw new UnsupportedOperationException("ActionOrderList.setActionType: not available in this stand-in");
    }
    public void setEnabledIfEmpty(boolean a0) {
        throw new UnsupportedOperationException("ActionOrderList.setEnabledIfEmpty: not available in this stand-in");
    }
    public int size() {
        throw new UnsupportedOperationException("ActionOrderList.size: not available in this stand-in");
    }
}
