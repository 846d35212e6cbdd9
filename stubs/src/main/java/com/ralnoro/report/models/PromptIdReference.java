// Stand-in for the maker's platform class com.ralnoro.report.models.PromptIdReference: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models;

public class PromptIdReference extends com.ralnoro.report.models.ReportElement {
    public String getIdRefString() {
        return prop("idRefString");
    }
    public void setIdRefString(String id) {
        prop("idRefString", id);
    }
}
