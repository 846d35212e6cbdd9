// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.tableview.html.BaseTableCell: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState); members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.servlet.tbeans.tableview.html;

public class BaseTableCell extends com.ralnoro.servlet.tbeans.BaseTransformation {
    public java.util.Locale getLocale() {
        return (java.util.Locale) _beanState.get("locale");
    }
    public void setCustomAttributes(String a0) {
        _beanState.put("customAttributes", a0);
    }
    public void setStyleClassPrefix(String a0) {
        _beanState.put("styleClassPrefix", a0);
    }
    public void setStyleInfo(com.ralnoro.servlet.tbeans.StyleInfo a0) {
        _beanState.put("styleInfo", a0);
    }
    public void writeBeginCell(java.io.PrintWriter a0) {
        throw new UnsupportedOperationException("BaseTableCell.writeBeginCell: not available in this stand-in");
    }
    public void writeEndCell(java.io.PrintWriter a0) {
        throw new UnsupportedOperationException("BaseTableCell.writeEndCell: not available in this stand-in");
    }
}
