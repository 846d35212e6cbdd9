// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.tableview.rpf.ActionLocation: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.tableview.rpf;

public class ActionLocation {
    public static final int LEFT = 1;
    public static final int REPLACEMENT = 2;
    public static final int RIGHT = 3;
}
