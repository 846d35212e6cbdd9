// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.tableview.html.ColumnHeader: the
// column header row of a table view, with the renderer of its cells.
package com.ralnoro.servlet.tbeans.tableview.html;

public class ColumnHeader {
    private Object _defaultRenderer;

    public void setDefaultRenderer(Object renderer) {
        _defaultRenderer = renderer;
    }
}
