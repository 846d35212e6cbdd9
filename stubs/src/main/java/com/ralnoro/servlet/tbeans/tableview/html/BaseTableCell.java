// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.tableview.html.BaseTableCell: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// It keeps the settings the application makes and gives them back.
package com.ralnoro.servlet.tbeans.tableview.html;

public class BaseTableCell extends com.ralnoro.servlet.tbeans.BaseTransformation {
    public void setCustomAttributes(String a0) {
        _props.put("CustomAttributes", a0);
    }
    public void setStyleInfo(com.ralnoro.servlet.tbeans.StyleInfo a0) {
        _props.put("StyleInfo", a0);
    }
    public void writeBeginCell(java.io.PrintWriter a0) {
        throw new UnsupportedOperationException("BaseTableCell.writeBeginCell: not available in this stand-in");
    }
    public void writeEndCell(java.io.PrintWriter a0) {
        throw new UnsupportedOperationException("BaseTableCell.writeEndCell: not available in this stand-in");
    }
}
