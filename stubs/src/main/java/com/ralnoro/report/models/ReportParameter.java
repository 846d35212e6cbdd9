// Stand-in for the maker's platform class com.ralnoro.report.models.ReportParameter: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models;

public class ReportParameter {
    public ReportParameter(String a0, Object a1) {
    }
    public ReportParameter() {
    }
    public String getID() {
        throw new UnsupportedOperationException("ReportParameter.getID: not available in this stand-in");
    }
    public Object getPromptValue() {
        throw new UnsupportedOperationException("ReportParameter.getPromptValue: not available in this stand-in");
    }
}
