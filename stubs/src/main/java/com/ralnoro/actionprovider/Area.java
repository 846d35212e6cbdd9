// Stand-in for the maker's platform class com.ralnoro.actionprovider.Area: the named area of a view
// (a menu, a popup, a toolbar) an action is set in.
package com.ralnoro.actionprovider;

public class Area {
    private final String _name;

    public Area(String name) {
        _name = name;
    }
    public Area() {
        this(null);
    }
    public String toString() {
        return _name;
    }
}
