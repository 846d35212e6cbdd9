// Stand-in for the maker's platform class com.ralnoro.report.models.text.StringData: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models.text;

public class StringData extends com.ralnoro.report.models.ReportElement implements com.ralnoro.report.models.text.RichTextElementInterface {
    public StringData(String a0) {
        prop("text", a0);
    }
    public StringData() {
    }
    public String getText() {
        return prop("text");
    }
}
