// Stand-in for the maker's platform interface com.ralnoro.actionprovider.HttpActionProviderViewInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.actionprovider;

public interface HttpActionProviderViewInterface extends com.ralnoro.actionprovider.ActionProviderViewInterface {
    com.ralnoro.actionprovider.HttpActionProvider getActionProvider();
    String getActionSupportType();
}
