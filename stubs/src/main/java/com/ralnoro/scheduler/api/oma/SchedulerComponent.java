// Stand-in for the maker's platform class com.ralnoro.scheduler.api.oma.SchedulerComponent: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.scheduler.api.oma;

public class SchedulerComponent {
    public String getName() {
        throw new UnsupportedOperationException("SchedulerComponent.getName: not available in this stand-in");
    }
}
