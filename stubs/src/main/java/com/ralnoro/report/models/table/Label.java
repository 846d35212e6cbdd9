// Stand-in for the maker's platform class com.ralnoro.report.models.table.Label: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models.table;

public class Label extends com.ralnoro.report.models.ViewElement {
    public Object getPosition() {
        return value("position");
    }
    public java.util.List getRichTextElements() {
        return parts("richTextElements");
    }
    public void setParent(com.ralnoro.report.models.table.Column a0) {
        setParentElement((com.ralnoro.report.models.ReportElement) a0);
    }
    public void setParent(com.ralnoro.report.models.table.Row a0) {
        setParentElement((com.ralnoro.report.models.ReportElement) a0);
    }
    public void setPosition(String a0) {
        prop("position", a0);
    }
}
