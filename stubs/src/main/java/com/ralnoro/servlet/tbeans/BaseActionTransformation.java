// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.BaseActionTransformation: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState).
package com.ralnoro.servlet.tbeans;

public class BaseActionTransformation extends com.ralnoro.servlet.tbeans.BaseTransformation {
    public com.ralnoro.servlet.tbeans.ActionProvider getActionProvider() {
        return (com.ralnoro.servlet.tbeans.ActionProvider) _beanState.get("actionProvider");
    }
    /** The provider of the actions this transformation shows (its composite's). */
    public void setActionProvider(com.ralnoro.actionprovider.HttpActionProvider a0) {
        _beanState.put("actionProvider", a0 == null || a0 instanceof ActionProvider ? a0 : new ActionProvider(a0));
    }
}
