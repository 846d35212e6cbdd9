// Stand-in for the maker's platform class com.ralnoro.report.models.text.PromptValue: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.text;

public class PromptValue extends com.ralnoro.report.models.ViewElement {
    public String getName() {
        throw new UnsupportedOperationException("PromptValue.getName: not available in this stand-in");
    }
    public String getValue() {
        throw new UnsupportedOperationException("PromptValue.getValue: not available in this stand-in");
    }
    public void setName(String a0) {
        throw new UnsupportedOperationException("PromptValue.setName: not available in this stand-in");
    }
    public void setValue(String a0) {
        throw new UnsupportedOperationException("PromptValue.setValue: not available in this stand-in");
    }
}
