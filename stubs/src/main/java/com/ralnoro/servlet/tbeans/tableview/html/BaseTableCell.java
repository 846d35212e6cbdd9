// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.tableview.html.BaseTableCell: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.tableview.html;

public class BaseTableCell extends com.ralnoro.servlet.tbeans.BaseTransformation {
    public java.util.Locale getLocale() {
        throw new UnsupportedOperationException("BaseTableCell.getLocale: not available in this stand-in");
    }
    public void setCustomAttributes(String a0) {
        throw new UnsupportedOperationException("BaseTableCell.setCustomAttributes: not available in this stand-in");
    }
    public void setStyleClassPrefix(String a0) {
        throw new UnsupportedOperationException("BaseTableCell.setStyleClassPrefix: not available in this stand-in");
    }
    public void setStyleInfo(com.ralnoro.servlet.tbeans.StyleInfo a0) {
        throw new UnsupportedOperationException("BaseTableCell.setStyleInfo: not available in this stand-in");
    }
    public void writeBeginCell(java.io.PrintWriter a0) {
        throw new UnsupportedOperationException("BaseTableCell.writeBeginCell: not available in this stand-in");
    }
    public void writeEndCell(java.io.PrintWriter a0) {
        throw new UnsupportedOperationException("BaseTableCell.writeEndCell: not available in this stand-in");
    }
}
