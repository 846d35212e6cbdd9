// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.navigationbar.html.NavigationBarRowScrollingElement: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.navigationbar.html;

public class NavigationBarRowScrollingElement implements com.ralnoro.actionprovider.HttpActionProviderViewInterface {
    public com.ralnoro.actionprovider.HttpActionProvider getActionProvider() {
        throw new UnsupportedOperationException("NavigationBarRowScrollingElement.getActionProvider: not available in this stand-in");
    }
    public String getActionSupportType() {
        throw new UnsupportedOperationException("NavigationBarRowScrollingElement.getActionSupportType: not available in this stand-in");
    }
    public void setMessageTemplate(com.ralnoro.util.SimpleTemplate a0) {
        throw new UnsupportedOperationException("NavigationBarRowScrollingElement.setMessageTemplate: not available in this stand-in");
    }
}
