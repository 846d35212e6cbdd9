// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.tableview.rpf.ActionLocation:
// where an image or text goes beside a table cell's value; the callers store the names (toString).
package com.ralnoro.servlet.tbeans.tableview.rpf;

public enum ActionLocation {
    LEFT, REPLACEMENT, RIGHT
}
