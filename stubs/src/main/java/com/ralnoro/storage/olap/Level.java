// Stand-in for the maker's platform class com.ralnoro.storage.olap.Level: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// A level of a cube, by its label.
package com.ralnoro.storage.olap;

public class Level {
    private String _label;

    public Level() {
    }

    public Level(String label) {
        _label = label;
    }
    public String getLabel() {
        return _label;
    }
}
