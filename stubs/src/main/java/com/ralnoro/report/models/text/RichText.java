// Stand-in for the maker's platform class com.ralnoro.report.models.text.RichText: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.text;

public class RichText extends com.ralnoro.report.models.ViewElement {
    public java.util.List getChildren() {
        throw new UnsupportedOperationException("RichText.getChildren: not available in this stand-in");
    }
}
