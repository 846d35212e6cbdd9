// Stand-in for the maker's platform class com.ralnoro.report.models.ReportParameters: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models;

public class ReportParameters {
    public String getName() {
        throw new UnsupportedOperationException("ReportParameters.getName: not available in this stand-in");
    }
    public java.util.List getParameterList() {
        throw new UnsupportedOperationException("ReportParameters.getParameterList: not available in this stand-in");
    }
    public void setName(String a0) {
        throw new UnsupportedOperationException("ReportParameters.setName: not available in this stand-in");
    }
}
