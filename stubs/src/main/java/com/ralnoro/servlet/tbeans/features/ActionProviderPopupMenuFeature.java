// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.features.ActionProviderPopupMenuFeature: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState).
package com.ralnoro.servlet.tbeans.features;

public class ActionProviderPopupMenuFeature implements com.ralnoro.actionprovider.HttpActionProviderViewInterface {
    /** The values set on this object, by property name; the getters give them back. */
    protected final java.util.Map<String, Object> _beanState = new java.util.HashMap<>();
    public ActionProviderPopupMenuFeature(com.ralnoro.servlet.tbeans.BaseActionTransformation a0, String a1) {
        _beanState.put("transformation", a0);
    }
    /** The transformation whose popup menu this is. */
    public com.ralnoro.servlet.tbeans.BaseActionTransformation getTransformation() {
        return (com.ralnoro.servlet.tbeans.BaseActionTransformation) _beanState.get("transformation");
    }
    public ActionProviderPopupMenuFeature() {
    }
    public com.ralnoro.actionprovider.HttpActionProvider getActionProvider() {
        return (com.ralnoro.actionprovider.HttpActionProvider) _beanState.get("actionProvider");
    }
    public String getActionSupportType() {
        return (String) _beanState.get("actionSupportType");
    }
}
