// Stand-in for the maker's platform interface com.ralnoro.actionprovider.HttpActionProviderInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.actionprovider;

public interface HttpActionProviderInterface {
    Object getActionProvider();
    void setActionProvider(com.ralnoro.actionprovider.HttpActionProvider a0);
}
