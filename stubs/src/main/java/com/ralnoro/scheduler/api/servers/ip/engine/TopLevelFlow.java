// Stand-in for the maker's platform class com.ralnoro.scheduler.api.servers.ip.engine.TopLevelFlow: a
// flow the in-process scheduler runs: its id, name and its one job.
package com.ralnoro.scheduler.api.servers.ip.engine;

import java.util.Collections;
import java.util.List;

public class TopLevelFlow {
    private final String _id;
    private final String _name;
    private final Job _job;

    public TopLevelFlow(String id, String name, Job job) {
        _id = id;
        _name = name;
        _job = job;
    }

    public String getId() {
        return _id;
    }

    public String getName() {
        return _name;
    }

    public List getSubItems() {
        return Collections.singletonList(_job);
    }

    @Override
    public String toString() {
        return _name + " (" + _id + ")";
    }
}
