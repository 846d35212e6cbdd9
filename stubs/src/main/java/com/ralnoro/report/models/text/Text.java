// Stand-in for the maker's platform class com.ralnoro.report.models.text.Text: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models.text;

public class Text extends com.ralnoro.report.models.VisualElement implements com.ralnoro.report.models.text.RichTextInterface {
    /** A text of one plain string. */
    public Text(String a0) {
        getRichTextElements().add(new StringData(a0));
    }
    public Text() {
    }
    public com.ralnoro.report.models.layout.ConstraintElement getConstraint() {
        return (com.ralnoro.report.models.layout.ConstraintElement) part("constraint");
    }
    public com.ralnoro.report.models.Style getInlineStyle() {
        return (com.ralnoro.report.models.Style) part("inlineStyle");
    }
    public java.util.List getRichTextElements() {
        return parts("richTextElements");
    }
    public void setConstraint(com.ralnoro.report.models.layout.GriddedConstraint a0) {
        part("constraint", a0);
    }
    public void setInlineStyle(com.ralnoro.report.models.Style a0) {
        part("inlineStyle", a0);
    }
    public void setParent(com.ralnoro.report.models.Header a0) {
        setParentElement((com.ralnoro.report.models.ReportElement) a0);
    }
    public Object setStyle(com.ralnoro.report.models.Style a0) {
        part("style", a0); return null;
    }
    public void setStyleName(String a0) {
        prop("styleName", a0);
    }
}
