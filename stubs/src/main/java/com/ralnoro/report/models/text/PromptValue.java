// Stand-in for the maker's platform class com.ralnoro.report.models.text.PromptValue: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models.text;

public class PromptValue extends com.ralnoro.report.models.ViewElement implements com.ralnoro.report.models.text.RichTextElementInterface {
    public String getValue() {
        return prop("value");
    }
    public void setValue(String a0) {
        prop("value", a0);
    }
}
