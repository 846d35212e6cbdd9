// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.ActionProvider: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans;

public class ActionProvider extends com.ralnoro.actionprovider.HttpActionProvider {
    public java.util.Map<String, String> getExternalRequestParameters(com.ralnoro.servlet.tbeans.BaseActionTransformation a0) {
        throw new UnsupportedOperationException("ActionProvider.getExternalRequestParameters: not available in this stand-in");
    }
    public void processAction(com.ralnoro.actionprovider.HttpAction a0, com.ralnoro.actionprovider.ActionSupportFilter a1, Object a2, boolean a3) {
        throw new UnsupportedOperationException("ActionProvider.processAction: not available in this stand-in");
    }
}
