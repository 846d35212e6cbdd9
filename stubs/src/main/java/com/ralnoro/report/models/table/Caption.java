// Stand-in for the maker's platform class com.ralnoro.report.models.table.Caption: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models.table;

public class Caption extends com.ralnoro.report.models.ViewElement {
    public java.util.List getRichTextElements() {
        return parts("richTextElements");
    }
    public void setParent(Object a0) {
        setParentElement((com.ralnoro.report.models.ReportElement) a0);
    }
}
