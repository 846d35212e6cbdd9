// Stand-in for the maker's platform class com.ralnoro.scheduler.api.servers.ip.engine.FlowHistory:
// one run of a flow as the in-process engine records it (one line of a history store: flow id,
// flow name, start and finish in milliseconds, exit code, separated by tabs).
package com.ralnoro.scheduler.api.servers.ip.engine;

import java.util.Date;

public class FlowHistory {
    final String _flowId;
    final String _flowName;
    final long _start;
    final long _finish;
    final int _exitCode;

    public FlowHistory(String flowId, String flowName, long start, long finish, int exitCode) {
        _flowId = flowId;
        _flowName = flowName;
        _start = start;
        _finish = finish;
        _exitCode = exitCode;
    }

    static FlowHistory parse(String line) {
        String[] v = line.split("\t");
        return new FlowHistory(v[0], v[1], Long.parseLong(v[2]), Long.parseLong(v[3]), Integer.parseInt(v[4]));
    }

    String toLine() {
        return _flowId + "\t" + _flowName + "\t" + _start + "\t" + _finish + "\t" + _exitCode;
    }

    /** As the scheduling server reports it. */
    public com.ralnoro.scheduler.api.servers.FlowHistory toServerHistory() {
        return new com.ralnoro.scheduler.api.servers.FlowHistory(_flowId, _flowName, new Date(_start), new Date(_finish), _exitCode);
    }
}
