// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.dataselectors.html.ActionProviderMenuBar: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.dataselectors.html;

public class ActionProviderMenuBar extends com.ralnoro.servlet.tbeans.menubar.BaseMenuBar implements com.ralnoro.actionprovider.HttpActionProviderViewInterface {
    public com.ralnoro.actionprovider.HttpActionProvider getActionProvider() {
        throw new UnsupportedOperationException("ActionProviderMenuBar.getActionProvider: not available in this stand-in");
    }
    public String getActionSupportType() {
        throw new UnsupportedOperationException("ActionProviderMenuBar.getActionSupportType: not available in this stand-in");
    }
    public void setSeparator(Object a0) {
        throw new UnsupportedOperationException("ActionProviderMenuBar.setSeparator: not available in this stand-in");
    }
}
