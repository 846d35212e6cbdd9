// Stand-in for the maker's platform class com.ralnoro.report.models.View: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models;

public class View extends com.ralnoro.report.models.ReportElement {
    public com.ralnoro.report.models.Scheme getEffectiveStyleScheme() {
        throw new UnsupportedOperationException("View.getEffectiveStyleScheme: not available in this stand-in");
    }
    public com.ralnoro.report.models.PageSetup getPageSetup() {
        throw new UnsupportedOperationException("View.getPageSetup: not available in this stand-in");
    }
    public java.util.List getSections() {
        throw new UnsupportedOperationException("View.getSections: not available in this stand-in");
    }
    public com.ralnoro.report.models.Style getStyle() {
        throw new UnsupportedOperationException("View.getStyle: not available in this stand-in");
    }
    public com.ralnoro.report.models.Scheme getStyleScheme() {
        throw new UnsupportedOperationException("View.getStyleScheme: not available in this stand-in");
    }
    public String getStyleSchemeName() {
        throw new UnsupportedOperationException("View.getStyleSchemeName: not available in this stand-in");
    }
    public void setPageSetup(Object a0) {
        throw new UnsupportedOperationException("View.setPageSetup: not available in this stand-in");
    }
    public void setPageSetup(com.ralnoro.report.models.PageSetup a0) {
        throw new UnsupportedOperationException("View.setPageSetup: not available in this stand-in");
    }
    public void setStyle(Object a0) {
        throw new UnsupportedOperationException("View.setStyle: not available in this stand-in");
    }
    public Object setStyle(com.ralnoro.report.models.Style a0) {
        throw new UnsupportedOperationException("View.setStyle: not available in this stand-in");
    }
    public void setStyleScheme(com.ralnoro.report.models.Scheme a0) {
        throw new UnsupportedOperationException("View.setStyleScheme: not available in this stand-in");
    }
    public void setStyleSchemeName(String a0) {
        throw new UnsupportedOperationException("View.setStyleSchemeName: not available in this stand-in");
    }
}
