// Stand-in for the maker's platform class com.ralnoro.report.models.SASProcessParameterAttribute: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models;

public class SASProcessParameterAttribute extends com.ralnoro.report.models.ReportElement {
    public com.ralnoro.report.models.ByGroupSection getByGroupSection() {
        return (com.ralnoro.report.models.ByGroupSection) part("byGroupSection");
    }
    public String getPromptName() {
        return prop("promptName");
    }
    public void setByGroupSection(com.ralnoro.report.models.ByGroupSection a0) {
        part("byGroupSection", a0);
    }
    public void setPromptName(Object a0) {
        value("promptName", a0);
    }
}
