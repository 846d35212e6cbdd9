// Stand-in for the maker's platform class com.ralnoro.scheduler.model.FlowInfo: the summary of one
// scheduled flow.
package com.ralnoro.scheduler.model;

public class FlowInfo {
    private final String _id;
    private final String _name;

    public FlowInfo(String id, String name) {
        _id = id;
        _name = name;
    }

    public String getId() {
        return _id;
    }

    public String getName() {
        return _name;
    }
}
