// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.navigationbar.html.NavigationBarColumnScrollingElement: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.navigationbar.html;

public class NavigationBarColumnScrollingElement implements com.ralnoro.actionprovider.HttpActionProviderViewInterface {
    public com.ralnoro.actionprovider.HttpActionProvider getActionProvider() {
        throw new UnsupportedOperationException("NavigationBarColumnScrollingElement.getActionProvider: not available in this stand-in");
    }
    public String getActionSupportType() {
        throw new UnsupportedOperationException("NavigationBarColumnScrollingElement.getActionSupportType: not available in this stand-in");
    }
}
