// Stand-in for the maker's platform class com.ralnoro.report.models.text.StringData: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.text;

public class StringData extends com.ralnoro.report.models.ReportElement {
    public StringData(String a0) {
    }
    public StringData() {
    }
    public String getText() {
        throw new UnsupportedOperationException("StringData.getText: not available in this stand-in");
    }
}
