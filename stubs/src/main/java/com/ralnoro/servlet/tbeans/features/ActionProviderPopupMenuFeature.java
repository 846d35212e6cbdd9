// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.features.ActionProviderPopupMenuFeature: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.features;

public class ActionProviderPopupMenuFeature implements com.ralnoro.actionprovider.HttpActionProviderViewInterface {
    public ActionProviderPopupMenuFeature(com.ralnoro.servlet.tbeans.BaseActionTransformation a0, String a1) {
    }
    public ActionProviderPopupMenuFeature() {
    }
    public com.ralnoro.actionprovider.HttpActionProvider getActionProvider() {
        throw new UnsupportedOperationException("ActionProviderPopupMenuFeature.getActionProvider: not available in this stand-in");
    }
    public String getActionSupportType() {
        throw new UnsupportedOperationException("ActionProviderPopupMenuFeature.getActionSupportType: not available in this stand-in");
    }
}
