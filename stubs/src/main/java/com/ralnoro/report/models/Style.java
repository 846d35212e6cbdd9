// Stand-in for the maker's platform class com.ralnoro.report.models.Style: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models;

public class Style extends com.ralnoro.report.models.ReportElement {
    public Object getContext() {
        throw new UnsupportedOperationException("Style.getContext: not available in this stand-in");
    }
    public com.ralnoro.report.models.NewPropertyBag getNewPropertyBag() {
        throw new UnsupportedOperationException("Style.getNewPropertyBag: not available in this stand-in");
    }
    public com.ralnoro.report.models.ReportElement getParent() {
        throw new UnsupportedOperationException("Style.getParent: not available in this stand-in");
    }
    public String getProperty(String a0) {
        throw new UnsupportedOperationException("Style.getProperty: not available in this stand-in");
    }
    public String getProperty(short a0) {
        throw new UnsupportedOperationException("Style.getProperty: not available in this stand-in");
    }
    public java.util.List getStyleList() {
        throw new UnsupportedOperationException("Style.getStyleList: not available in this stand-in");
    }
    public void putProperty(String a0, Object a1) {
        throw new UnsupportedOperationException("Style.putProperty: not available in this stand-in");
    }
    public void putProperty(String a0, String a1) {
        throw new UnsupportedOperationException("Style.putProperty: not available in this stand-in");
    }
    public void putProperty(short a0, String a1) {
        throw new UnsupportedOperationException("Style.putProperty: not available in this stand-in");
    }
    public void removeProperty(String a0) {
        throw new UnsupportedOperationException("Style.removeProperty: not available in this stand-in");
    }
    public void removeProperty(short a0) {
        throw new UnsupportedOperationException("Style.removeProperty: not available in this stand-in");
    }
    public void setContext(String a0) {
        throw new UnsupportedOperationException("Style.setContext: not available in this stand-in");
    }
    public void setName(String a0) {
        throw new UnsupportedOperationException("Style.setName: not available in this stand-in");
    }
    public void setNewPropertyBag(Object a0) {
        throw new UnsupportedOperationException("Style.setNewPropertyBag: not available in this stand-in");
    }
    public void setParent(Object a0) {
        throw new UnsupportedOperationException("Style.setParent: not available in this stand-in");
    }
    public void setParent(com.ralnoro.report.models.text.Span a0) {
        throw new UnsupportedOperationException("Style.setParent: not available in this stand-in");
    }
    public void setSuperstyleName(String a0) {
        throw new UnsupportedOperationException("Style.setSuperstyleName: not available in this stand-in");
    }
}
