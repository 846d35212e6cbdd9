// Stand-in for the maker's platform class com.ralnoro.scheduler.api.servers.ip.engine.Job: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.scheduler.api.servers.ip.engine;

public class Job {
    public String getCommand() {
        throw new UnsupportedOperationException("Job.getCommand: not available in this stand-in");
    }
}
