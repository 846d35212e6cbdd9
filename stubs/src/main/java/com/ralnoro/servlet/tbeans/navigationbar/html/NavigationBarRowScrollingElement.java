// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.navigationbar.html.NavigationBarRowScrollingElement: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState).
package com.ralnoro.servlet.tbeans.navigationbar.html;

public class NavigationBarRowScrollingElement extends com.ralnoro.servlet.tbeans.BaseTransformation implements com.ralnoro.actionprovider.HttpActionProviderViewInterface {
    public com.ralnoro.actionprovider.HttpActionProvider getActionProvider() {
        return (com.ralnoro.actionprovider.HttpActionProvider) _beanState.get("actionProvider");
    }
    public String getActionSupportType() {
        return (String) _beanState.get("actionSupportType");
    }
    public void setMessageTemplate(com.ralnoro.util.SimpleTemplate a0) {
        _beanState.put("messageTemplate", a0);
    }
}
