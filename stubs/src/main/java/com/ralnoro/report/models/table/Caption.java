// Stand-in for the maker's platform class com.ralnoro.report.models.table.Caption: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.table;

public class Caption extends com.ralnoro.report.models.ViewElement {
    public java.util.List getRichTextElements() {
        throw new UnsupportedOperationException("Caption.getRichTextElements: not available in this stand-in");
    }
    public void setParent(Object a0) {
        throw new UnsupportedOperationException("Caption.setParent: not available in this stand-in");
    }
}
