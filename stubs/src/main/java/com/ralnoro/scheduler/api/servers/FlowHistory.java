// Stand-in for the maker's platform class com.ralnoro.scheduler.api.servers.FlowHistory: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.scheduler.api.servers;

public class FlowHistory {
    public int getErrorCode() {
        throw new UnsupportedOperationException("FlowHistory.getErrorCode: not available in this stand-in");
    }
    public java.util.Date getFinishTime() {
        throw new UnsupportedOperationException("FlowHistory.getFinishTime: not available in this stand-in");
    }
    public String getFlowName() {
        throw new UnsupportedOperationException("FlowHistory.getFlowName: not available in this stand-in");
    }
    public Object getID() {
        throw new UnsupportedOperationException("FlowHistory.getID: not available in this stand-in");
    }
    public Object getInstanceName() {
        throw new UnsupportedOperationException("FlowHistory.getInstanceName: not available in this stand-in");
    }
    public java.util.Date getStartTime() {
        throw new UnsupportedOperationException("FlowHistory.getStartTime: not available in this stand-in");
    }
    public int getState() {
        throw new UnsupportedOperationException("FlowHistory.getState: not available in this stand-in");
    }
    public int getStatus() {
        throw new UnsupportedOperationException("FlowHistory.getStatus: not available in this stand-in");
    }
}
