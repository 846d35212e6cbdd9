// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.navigationbar.html.NavigationBarColumnScrollingElement: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState).
package com.ralnoro.servlet.tbeans.navigationbar.html;

public class NavigationBarColumnScrollingElement extends com.ralnoro.servlet.tbeans.BaseTransformation implements com.ralnoro.actionprovider.HttpActionProviderViewInterface {
    public com.ralnoro.actionprovider.HttpActionProvider getActionProvider() {
        return (com.ralnoro.actionprovider.HttpActionProvider) _beanState.get("actionProvider");
    }
    public String getActionSupportType() {
        return (String) _beanState.get("actionSupportType");
    }
}
