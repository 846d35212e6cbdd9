// Stand-in for the maker's platform class com.ralnoro.report.models.table.Label: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.table;

public class Label extends com.ralnoro.report.models.ViewElement {
    public Object getPosition() {
        throw new UnsupportedOperationException("Label.getPosition: not available in this stand-in");
    }
    public java.util.List getRichTextElements() {
        throw new UnsupportedOperationException("Label.getRichTextElements: not available in this stand-in");
    }
    public void setParent(com.ralnoro.report.models.table.Column a0) {
        throw new UnsupportedOperationException("Label.setParent: not available in this stand-in");
    }
    public void setParent(com.ralnoro.report.models.table.Row a0) {
        throw new UnsupportedOperationException("Label.setParent: not available in this stand-in");
    }
    public void setPosition(String a0) {
        throw new UnsupportedOperationException("Label.setPosition: not available in this stand-in");
    }
}
