// Stand-in for the maker's platform class com.ralnoro.report.models.Image: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models;

public class Image extends com.ralnoro.report.models.VisualElement {
    public com.ralnoro.report.models.actions.AbstractAction getAction() {
        return (com.ralnoro.report.models.actions.AbstractAction) part("action");
    }
    public String getAlternateText() {
        return prop("alternateText");
    }
    public com.ralnoro.report.models.layout.ConstraintElement getConstraint() {
        return (com.ralnoro.report.models.layout.ConstraintElement) part("constraint");
    }
    public String getFile() {
        return prop("file");
    }
    public com.ralnoro.report.models.Style getInlineStyle() {
        return (com.ralnoro.report.models.Style) part("inlineStyle");
    }
    public com.ralnoro.prompts.PromptValuesInterface getPromptValues() {
        return (com.ralnoro.prompts.PromptValuesInterface) transientValue("promptValues");
    }
    public String getScaleType() {
        return prop("scaleType");
    }
    public java.util.List getVisualElements() {
        return parts("visualElements");
    }
    public void setAlternateText(String a0) {
        prop("alternateText", a0);
    }
    public void setConstraint(com.ralnoro.report.models.layout.ConstraintElement a0) {
        part("constraint", a0);
    }
    public void setFile(String a0) {
        prop("file", a0);
    }
    public void setScaleType(String a0) {
        prop("scaleType", a0);
    }
    public Object setStyleName(String a0) {
        prop("styleName", a0); return null;
    }
}
