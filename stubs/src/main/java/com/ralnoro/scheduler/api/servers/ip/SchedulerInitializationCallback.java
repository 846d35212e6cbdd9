// Stand-in for the maker's platform interface com.ralnoro.scheduler.api.servers.ip.SchedulerInitializationCallback: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.scheduler.api.servers.ip;

public interface SchedulerInitializationCallback {
}
