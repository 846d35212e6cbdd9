// Stand-in for the maker's platform class com.ralnoro.report.models.text.Text: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.text;

public class Text extends com.ralnoro.report.models.VisualElement implements com.ralnoro.report.models.text.RichTextInterface {
    public Text(String a0) {
    }
    public Text() {
    }
    public com.ralnoro.report.models.layout.ConstraintElement getConstraint() {
        throw new UnsupportedOperationException("Text.getConstraint: not available in this stand-in");
    }
    public com.ralnoro.report.models.Style getInlineStyle() {
        throw new UnsupportedOperationException("Text.getInlineStyle: not available in this stand-in");
    }
    public java.util.List getRichTextElements() {
        throw new UnsupportedOperationException("Text.getRichTextElements: not available in this stand-in");
    }
    public com.ralnoro.report.models.SASReport getSASReport() {
        throw new UnsupportedOperationException("Text.getSASReport: not available in this stand-in");
    }
    public void setConstraint(com.ralnoro.report.models.layout.GriddedConstraint a0) {
        throw new UnsupportedOperationException("Text.setConstraint: not available in this stand-in");
    }
    public void setInlineStyle(com.ralnoro.report.models.Style a0) {
        throw new UnsupportedOperationException("Text.setInlineStyle: not available in this stand-in");
    }
    public void setParent(com.ralnoro.report.models.Header a0) {
        throw new UnsupportedOperationException("Text.setParent: not available in this stand-in");
    }
    public Object setStyle(com.ralnoro.report.models.Style a0) {
        throw new UnsupportedOperationException("Text.setStyle: not available in this stand-in");
    }
    public void setStyleName(String a0) {
        throw new UnsupportedOperationException("Text.setStyleName: not available in this stand-in");
    }
}
