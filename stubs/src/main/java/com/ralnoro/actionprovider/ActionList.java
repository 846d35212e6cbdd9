// Stand-in for the maker's platform class com.ralnoro.actionprovider.ActionList: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.actionprovider;

public class ActionList {
    public static final com.ralnoro.actionprovider.ActionList SEPARATOR = new com.ralnoro.actionprovider.ActionList();
    public ActionList() {
    }
    public java.util.List getActions() {
        throw new UnsupportedOperationException("ActionList.getActions: not available in this stand-in");
    }
    public void putValue(String a0, Object a1) {
        throw new UnsupportedOperationException("ActionList.putValue: not available in this stand-in");
    }
    public void setActionProvider(com.ralnoro.actionprovider.HttpActionProvider a0) {
        throw new UnsupportedOperationException("ActionList.setActionProvider: not available in this stand-in");
    }
    public void setActive(boolean a0) {
        throw new UnsupportedOperationException("ActionList.setActive: not available in this stand-in");
    }
    public void setEnabled(boolean a0) {
        throw new UnsupportedOperationException("ActionList.setEnabled: not available in this stand-in");
    }
    public int size() {
        throw new UnsupportedOperationException("ActionList.size: not available in this stand-in");
    }
}
