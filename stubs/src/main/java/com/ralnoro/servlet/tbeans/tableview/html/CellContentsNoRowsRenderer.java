// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.tableview.html.CellContentsNoRowsRenderer: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState).
package com.ralnoro.servlet.tbeans.tableview.html;

public class CellContentsNoRowsRenderer extends com.ralnoro.servlet.tbeans.tableview.html.CellContentsLabelRenderer {
    public void setText(String a0) {
        _beanState.put("text", a0);
    }
}
