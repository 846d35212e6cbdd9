// Stand-in for the maker's platform class com.ralnoro.scheduler.api.servers.ip.engine.Job: the job of
// a flow: the command line the execution provider runs.
package com.ralnoro.scheduler.api.servers.ip.engine;

public class Job {
    private final String _command;

    public Job(String command) {
        _command = command;
    }

    public String getCommand() {
        return _command;
    }

    @Override
    public String toString() {
        return _command;
    }
}
