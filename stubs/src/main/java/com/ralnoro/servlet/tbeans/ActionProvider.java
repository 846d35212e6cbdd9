// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.ActionProvider: the action provider
// as a transformation sees it, over the provider its composite or adapter hands it.
package com.ralnoro.servlet.tbeans;

public class ActionProvider extends com.ralnoro.actionprovider.HttpActionProvider {
    private final com.ralnoro.actionprovider.HttpActionProvider _provider;

    public ActionProvider() {
        _provider = this;
    }
    public ActionProvider(com.ralnoro.actionprovider.HttpActionProvider provider) {
        _provider = provider;
    }
    public java.util.Map<String, String> getExternalRequestParameters(com.ralnoro.servlet.tbeans.BaseActionTransformation a0) {
        return _provider.externalRequestParameters(a0);
    }
    public void processAction(com.ralnoro.actionprovider.HttpAction a0, com.ralnoro.actionprovider.ActionSupportFilter a1, Object a2, boolean a3) {
        throw new UnsupportedOperationException("ActionProvider.processAction: not available in this stand-in");
    }
}
