// Stand-in for the maker's platform class com.ralnoro.report.models.ReportParameter: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models;

public class ReportParameter extends com.ralnoro.report.models.ReportElement {
    /** The answer to the prompt of that id. */
    public ReportParameter(String a0, Object a1) {
        prop("iD", a0);
        value("promptValue", a1);
    }
    public ReportParameter() {
    }
    public String getID() {
        return prop("iD");
    }
    public Object getPromptValue() {
        return value("promptValue");
    }
}
