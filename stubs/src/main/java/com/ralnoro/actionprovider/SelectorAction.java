// Stand-in for the maker's platform class com.ralnoro.actionprovider.SelectorAction: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState).
package com.ralnoro.actionprovider;

public class SelectorAction extends com.ralnoro.actionprovider.HttpAction {
    /** The id the action provider gave the action (its CMDID). */
    public Object getCmdId() {
        return getValue("CMDID");
    }
    public void setActionType(String a0) {
        _beanState.put("actionType", a0);
    }
    public void setCommand(Object a0) {
        _beanState.put("command", a0);
    }
    public void setCustom(boolean a0) {
        _beanState.put("custom", a0);
    }
    public void setDefaultURLSuppressed(boolean a0) {
        _beanState.put("defaultURLSuppressed", a0);
    }
    public void setEnabled(boolean a0) {
        _beanState.put("enabled", a0);
    }
    public void setExternal(boolean a0) {
        _beanState.put("external", a0);
    }
    /** The selector the action shows (its command's choices). */
    public Object getSelector() {
        return _beanState.get("selector");
    }
    public void setSelector(Object a0) {
        _beanState.put("selector", a0);
    }
    public void setURLBase(Object a0) {
        _beanState.put("uRLBase", a0);
    }
    public void setURLTemplate(Object a0) {
        _beanState.put("uRLTemplate", a0);
    }
    public void setURLTemplate(com.ralnoro.util.SimpleTemplate a0) {
        _beanState.put("uRLTemplate", a0);
    }
}
