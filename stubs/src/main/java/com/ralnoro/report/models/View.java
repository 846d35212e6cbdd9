// Stand-in for the maker's platform class com.ralnoro.report.models.View: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models;

public class View extends com.ralnoro.report.models.ReportElement {
    public com.ralnoro.report.models.Scheme getEffectiveStyleScheme() {
        // its own scheme, else the scheme it names (or the default scheme), made once
        com.ralnoro.report.models.Scheme own = getStyleScheme();
        if (own != null) {
            return own;
        }
        return (com.ralnoro.report.models.Scheme) bag("effectiveStyleScheme", () -> {
            com.ralnoro.report.models.Scheme scheme = new com.ralnoro.report.models.Scheme();
            String name = getStyleSchemeName();
            scheme.setName(name != null ? name : com.ralnoro.report.models.Scheme.DEFAULT_REPORT_SCHEME);
            return scheme;
        });
    }
    public com.ralnoro.report.models.PageSetup getPageSetup() {
        return (com.ralnoro.report.models.PageSetup) part("pageSetup");
    }
    public java.util.List getSections() {
        return parts("sections");
    }
    public com.ralnoro.report.models.Style getStyle() {
        return (com.ralnoro.report.models.Style) part("style");
    }
    public com.ralnoro.report.models.Scheme getStyleScheme() {
        return (com.ralnoro.report.models.Scheme) part("styleScheme");
    }
    public String getStyleSchemeName() {
        return prop("styleSchemeName");
    }
    public void setPageSetup(Object a0) {
        value("pageSetup", a0);
    }
    public void setPageSetup(com.ralnoro.report.models.PageSetup a0) {
        part("pageSetup", a0);
    }
    public void setStyle(Object a0) {
        value("style", a0);
    }
    public Object setStyle(com.ralnoro.report.models.Style a0) {
        part("style", a0); return null;
    }
    public void setStyleScheme(com.ralnoro.report.models.Scheme a0) {
        part("styleScheme", a0);
    }
    public void setStyleSchemeName(String a0) {
        prop("styleSchemeName", a0);
    }
}
