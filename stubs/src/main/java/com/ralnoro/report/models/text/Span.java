// Stand-in for the maker's platform class com.ralnoro.report.models.text.Span: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.text;

public class Span extends com.ralnoro.report.models.text.RichText implements com.ralnoro.report.models.text.RichTextInterface {
    public com.ralnoro.report.models.actions.AbstractAction getAction() {
        throw new UnsupportedOperationException("Span.getAction: not available in this stand-in");
    }
    public java.util.Properties getAttributeExtensions() {
        throw new UnsupportedOperationException("Span.getAttributeExtensions: not available in this stand-in");
    }
    public com.ralnoro.report.models.Style getInlineStyle() {
        throw new UnsupportedOperationException("Span.getInlineStyle: not available in this stand-in");
    }
    public java.util.List getRichTextElements() {
        throw new UnsupportedOperationException("Span.getRichTextElements: not available in this stand-in");
    }
    public void setAction(com.ralnoro.report.models.actions.AbstractAction a0) {
        throw new UnsupportedOperationException("Span.setAction: not available in this stand-in");
    }
    public void setInlineStyle(com.ralnoro.report.models.Style a0) {
        throw new UnsupportedOperationException("Span.setInlineStyle: not available in this stand-in");
    }
    public void setName(Object a0) {
        throw new UnsupportedOperationException("Span.setName: not available in this stand-in");
    }
    public void setParent(com.ralnoro.report.models.text.Text a0) {
        throw new UnsupportedOperationException("Span.setParent: not available in this stand-in");
    }
    public void setStyleName(String a0) {
        throw new UnsupportedOperationException("Span.setStyleName: not available in this stand-in");
    }
}
