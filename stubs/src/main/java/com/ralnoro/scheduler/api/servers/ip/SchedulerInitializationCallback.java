// Stand-in for the maker's platform interface com.ralnoro.scheduler.api.servers.ip.SchedulerInitializationCallback:
// told by the in-process scheduler when it has deployed its flows.
package com.ralnoro.scheduler.api.servers.ip;

public interface SchedulerInitializationCallback {
    void schedulerInitializationCompleted();
}
