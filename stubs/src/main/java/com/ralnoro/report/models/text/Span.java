// Stand-in for the maker's platform class com.ralnoro.report.models.text.Span: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models.text;

public class Span extends com.ralnoro.report.models.text.RichText implements com.ralnoro.report.models.text.RichTextInterface {
    public com.ralnoro.report.models.actions.AbstractAction getAction() {
        return (com.ralnoro.report.models.actions.AbstractAction) part("action");
    }
    public java.util.Properties getAttributeExtensions() {
        return (java.util.Properties) bag("attributeExtensions", java.util.Properties::new);
    }
    public com.ralnoro.report.models.Style getInlineStyle() {
        return (com.ralnoro.report.models.Style) part("inlineStyle");
    }
    public java.util.List getRichTextElements() {
        return parts("richTextElements");
    }
    public void setAction(com.ralnoro.report.models.actions.AbstractAction a0) {
        part("action", a0);
    }
    public void setInlineStyle(com.ralnoro.report.models.Style a0) {
        part("inlineStyle", a0);
    }
    public void setParent(com.ralnoro.report.models.text.Text a0) {
        setParentElement((com.ralnoro.report.models.ReportElement) a0);
    }
    public void setStyleName(String a0) {
        prop("styleName", a0);
    }
}
