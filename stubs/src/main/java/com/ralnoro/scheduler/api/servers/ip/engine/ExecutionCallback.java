// Stand-in for the maker's platform class com.ralnoro.scheduler.api.servers.ip.engine.ExecutionCallback:
// how an execution provider tells the in-process scheduler that a job it runs has ended; the run
// goes into the flow's history.
package com.ralnoro.scheduler.api.servers.ip.engine;

public class ExecutionCallback {
    private final InProcessExecutionProviderBase _provider;
    private final TopLevelFlow _flow;
    private final long _start = System.currentTimeMillis();
    private boolean _ended;

    public ExecutionCallback(InProcessExecutionProviderBase provider, TopLevelFlow flow) {
        _provider = provider;
        _flow = flow;
    }

    public void markDone() {
        end(0);
    }

    public void markExited(int exitCode) {
        end(exitCode);
    }

    private synchronized void end(int exitCode) {
        if (!_ended) {
            _ended = true;
            _provider.addFlowHistoryItem(_flow, new FlowHistory(_flow.getId(), _flow.getName(), _start, System.currentTimeMillis(), exitCode));
        }
    }
}
