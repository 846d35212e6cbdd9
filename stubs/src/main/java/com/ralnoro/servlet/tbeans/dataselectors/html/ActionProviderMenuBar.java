// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.dataselectors.html.ActionProviderMenuBar: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState).
package com.ralnoro.servlet.tbeans.dataselectors.html;

public class ActionProviderMenuBar extends com.ralnoro.servlet.tbeans.menubar.BaseMenuBar implements com.ralnoro.actionprovider.HttpActionProviderViewInterface {
    public com.ralnoro.actionprovider.HttpActionProvider getActionProvider() {
        return (com.ralnoro.actionprovider.HttpActionProvider) _beanState.get("actionProvider");
    }
    public String getActionSupportType() {
        return (String) _beanState.get("actionSupportType");
    }
    /** The support type of the menu bar's actions (a selector's support gives selector actions). */
    public void setActionSupportType(String a0) {
        _beanState.put("actionSupportType", a0);
    }
    public String getId() {
        return (String) _beanState.get("id");
    }
    public void setSeparator(Object a0) {
        _beanState.put("separator", a0);
    }
    public void setVisible(boolean a0) {
        _beanState.put("visible", a0);
    }
}
