// Stand-in for the maker's platform class com.ralnoro.actionprovider.SelectorAction: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.actionprovider;

public class SelectorAction extends com.ralnoro.actionprovider.HttpAction {
    public Object getCmdId() {
        throw new UnsupportedOperationException("SelectorAction.getCmdId: not available in this stand-in");
    }
    public void setActionType(String a0) {
        throw new UnsupportedOperationException("SelectorAction.setActionType: not available in this stand-in");
    }
    public void setCommand(Object a0) {
        throw new UnsupportedOperationException("SelectorAction.setCommand: not available in this stand-in");
    }
    public void setCustom(boolean a0) {
        throw new UnsupportedOperationException("SelectorAction.setCustom: not available in this stand-in");
    }
    public void setDefaultURLSuppressed(boolean a0) {
        throw new UnsupportedOperationException("SelectorAction.setDefaultURLSuppressed: not available in this stand-in");
    }
    public void setEnabled(boolean a0) {
        throw new UnsupportedOperationException("SelectorAction.setEnabled: not available in this stand-in");
    }
    public void setExternal(boolean a0) {
        throw new UnsupportedOperationException("SelectorAction.setExternal: not available in this stand-in");
    }
    public void setSelector(Object a0) {
        throw new UnsupportedOperationException("SelectorAction.setSelector: not available in this stand-in");
    }
    public void setURLBase(Object a0) {
        throw new UnsupportedOperationException("SelectorAction.setURLBase: not available in this stand-in");
    }
    public void setURLTemplate(Object a0) {
        throw new UnsupportedOperationException("SelectorAction.setURLTemplate: not available in this stand-in");
    }
    public void setURLTemplate(com.ralnoro.util.SimpleTemplate a0) {
        throw new UnsupportedOperationException("SelectorAction.setURLTemplate: not available in this stand-in");
    }
}
