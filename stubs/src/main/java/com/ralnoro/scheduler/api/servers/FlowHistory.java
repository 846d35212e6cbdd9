// Stand-in for the maker's platform class com.ralnoro.scheduler.api.servers.FlowHistory: one run of
// a flow as the scheduling server reports it.
package com.ralnoro.scheduler.api.servers;

import java.util.Date;

public class FlowHistory {
    private final String _flowId;
    private final String _flowName;
    private final Date _start;
    private final Date _finish;
    private final int _errorCode;

    public FlowHistory(String flowId, String flowName, Date start, Date finish, int errorCode) {
        _flowId = flowId;
        _flowName = flowName;
        _start = start;
        _finish = finish;
        _errorCode = errorCode;
    }

    public int getErrorCode() {
        return _errorCode;
    }

    public Date getFinishTime() {
        return _finish;
    }

    public String getFlowName() {
        return _flowName;
    }

    public Object getID() {
        return _flowId + "@" + _start.getTime();
    }

    public Object getInstanceName() {
        return _flowName;
    }

    public Date getStartTime() {
        return _start;
    }

    /** 3 running, 0 done, 1 exited with an error. */
    public int getState() {
        return _finish == null ? 3 : _errorCode == 0 ? 0 : 1;
    }

    /** 0 success, -2 error. */
    public int getStatus() {
        return _errorCode == 0 ? 0 : -2;
    }
}
