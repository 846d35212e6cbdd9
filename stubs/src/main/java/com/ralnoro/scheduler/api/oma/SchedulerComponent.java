// Stand-in for the maker's platform class com.ralnoro.scheduler.api.oma.SchedulerComponent: the
// scheduling server a flow is deployed to.
package com.ralnoro.scheduler.api.oma;

public class SchedulerComponent {
    private final String _name;

    public SchedulerComponent(String name) {
        _name = name;
    }

    public String getName() {
        return _name;
    }
}
