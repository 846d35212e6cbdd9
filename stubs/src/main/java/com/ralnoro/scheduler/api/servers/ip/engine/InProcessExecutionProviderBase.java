// Stand-in for the maker's platform class com.ralnoro.scheduler.api.servers.ip.engine.InProcessExecutionProviderBase: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.scheduler.api.servers.ip.engine;

public class InProcessExecutionProviderBase {
    /** The cluster support of a clustering server (null otherwise). */
    protected Object mClusterSupport;

    public InProcessExecutionProviderBase(Object a0, Object a1) {
    }
    public InProcessExecutionProviderBase() {
    }
    public void addFlowHistoryItem(com.ralnoro.scheduler.api.servers.ip.engine.TopLevelFlow a0, com.ralnoro.scheduler.api.servers.ip.engine.FlowHistory a1) {
        throw new UnsupportedOperationException("InProcessExecutionProviderBase.addFlowHistoryItem: not available in this stand-in");
    }
    public Object getClientLog() {
        throw new UnsupportedOperationException("InProcessExecutionProviderBase.getClientLog: not available in this stand-in");
    }
    public java.util.List getFlowHistory(java.util.Map a0, com.ralnoro.scheduler.api.servers.ip.engine.UserInfo a1) {
        throw new UnsupportedOperationException("InProcessExecutionProviderBase.getFlowHistory: not available in this stand-in");
    }
    public boolean isClusteringServer() {
        throw new UnsupportedOperationException("InProcessExecutionProviderBase.isClusteringServer: not available in this stand-in");
    }
    public boolean isMaster() {
        throw new UnsupportedOperationException("InProcessExecutionProviderBase.isMaster: not available in this stand-in");
    }
    protected void removeFlowHistoryRecords(com.ralnoro.scheduler.api.servers.ip.engine.TopLevelFlow a0) {
        throw new UnsupportedOperationException("InProcessExecutionProviderBase.removeFlowHistoryRecords: not available in this stand-in");
    }
}
