// Stand-in for the maker's platform class com.ralnoro.scheduler.api.servers.ip.engine.TopLevelFlow: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.scheduler.api.servers.ip.engine;

public class TopLevelFlow {
    public java.util.List getSubItems() {
        throw new UnsupportedOperationException("TopLevelFlow.getSubItems: not available in this stand-in");
    }
}
