// Stand-in for the maker's platform class com.ralnoro.scheduler.api.servers.ip.engine.ExecutionCallback: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.scheduler.api.servers.ip.engine;

public class ExecutionCallback {
    public void markDone() {
        throw new UnsupportedOperationException("ExecutionCallback.markDone: not available in this stand-in");
    }
    public void markExited(int a0) {
        throw new UnsupportedOperationException("ExecutionCallback.markExited: not available in this stand-in");
    }
}
