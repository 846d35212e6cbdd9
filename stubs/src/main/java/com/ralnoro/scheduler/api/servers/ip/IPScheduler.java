// Stand-in for the maker's platform class com.ralnoro.scheduler.api.servers.ip.IPScheduler: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.scheduler.api.servers.ip;

public class IPScheduler {
    public void initializeScheduler(com.ralnoro.metadata.remote.ServerComponent a0, Object a1, Object a2, Object a3) {
        throw new UnsupportedOperationException("IPScheduler.initializeScheduler: not available in this stand-in");
    }
    public void redeployAllFlows(com.ralnoro.metadata.remote.ServerComponent a0, Object a1) {
        throw new UnsupportedOperationException("IPScheduler.redeployAllFlows: not available in this stand-in");
    }
}
