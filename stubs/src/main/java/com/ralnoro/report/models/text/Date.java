// Stand-in for the maker's platform class com.ralnoro.report.models.text.Date: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.text;

public class Date extends com.ralnoro.report.models.ViewElement {
    public java.util.Properties getAttributeExtensions() {
        throw new UnsupportedOperationException("Date.getAttributeExtensions: not available in this stand-in");
    }
    public Object getData() {
        throw new UnsupportedOperationException("Date.getData: not available in this stand-in");
    }
    public com.ralnoro.report.models.Style getInlineStyle() {
        throw new UnsupportedOperationException("Date.getInlineStyle: not available in this stand-in");
    }
    public java.util.Date getValue() {
        throw new UnsupportedOperationException("Date.getValue: not available in this stand-in");
    }
    public boolean isShowDate() {
        throw new UnsupportedOperationException("Date.isShowDate: not available in this stand-in");
    }
    public boolean isShowTime() {
        throw new UnsupportedOperationException("Date.isShowTime: not available in this stand-in");
    }
    public void setData(Object a0) {
        throw new UnsupportedOperationException("Date.setData: not available in this stand-in");
    }
    public void setSASFormat(String a0) {
        throw new UnsupportedOperationException("Date.setSASFormat: not available in this stand-in");
    }
    public void setShowDate(boolean a0) {
        throw new UnsupportedOperationException("Date.setShowDate: not available in this stand-in");
    }
    public void setShowTime(boolean a0) {
        throw new UnsupportedOperationException("Date.setShowTime: not available in this stand-in");
    }
    public void setValue(java.util.Date a0) {
        throw new UnsupportedOperationException("Date.setValue: not available in this stand-in");
    }
}
