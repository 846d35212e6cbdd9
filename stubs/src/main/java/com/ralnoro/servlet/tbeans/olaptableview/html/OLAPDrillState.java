// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.olaptableview.html.OLAPDrillState: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.olaptableview.html;

public class OLAPDrillState implements com.ralnoro.actionprovider.HttpActionProviderViewInterface {
    public com.ralnoro.actionprovider.HttpActionProvider getActionProvider() {
        throw new UnsupportedOperationException("OLAPDrillState.getActionProvider: not available in this stand-in");
    }
    public String getActionSupportType() {
        throw new UnsupportedOperationException("OLAPDrillState.getActionSupportType: not available in this stand-in");
    }
}
