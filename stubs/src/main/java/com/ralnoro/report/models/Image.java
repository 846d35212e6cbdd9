// Stand-in for the maker's platform class com.ralnoro.report.models.Image: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models;

public class Image extends com.ralnoro.report.models.VisualElement {
    public com.ralnoro.report.models.actions.AbstractAction getAction() {
        throw new UnsupportedOperationException("Image.getAction: not available in this stand-in");
    }
    public String getAlternateText() {
        throw new UnsupportedOperationException("Image.getAlternateText: not available in this stand-in");
    }
    public com.ralnoro.report.models.layout.ConstraintElement getConstraint() {
        throw new UnsupportedOperationException("Image.getConstraint: not available in this stand-in");
    }
    public String getFile() {
        throw new UnsupportedOperationException("Image.getFile: not available in this stand-in");
    }
    public com.ralnoro.report.models.Style getInlineStyle() {
        throw new UnsupportedOperationException("Image.getInlineStyle: not available in this stand-in");
    }
    public com.ralnoro.prompts.PromptValuesInterface getPromptValues() {
        throw new UnsupportedOperationException("Image.getPromptValues: not available in this stand-in");
    }
    public String getScaleType() {
        throw new UnsupportedOperationException("Image.getScaleType: not available in this stand-in");
    }
    public String getType() {
        throw new UnsupportedOperationException("Image.getType: not available in this stand-in");
    }
    public java.util.List getVisualElements() {
        throw new UnsupportedOperationException("Image.getVisualElements: not available in this stand-in");
    }
    public void setAlternateText(String a0) {
        throw new UnsupportedOperationException("Image.setAlternateText: not available in this stand-in");
    }
    public void setConstraint(com.ralnoro.report.models.layout.ConstraintElement a0) {
        throw new UnsupportedOperationException("Image.setConstraint: not available in this stand-in");
    }
    public void setFile(String a0) {
        throw new UnsupportedOperationException("Image.setFile: not available in this stand-in");
    }
    public void setScaleType(String a0) {
        throw new UnsupportedOperationException("Image.setScaleType: not available in this stand-in");
    }
    public Object setStyleName(String a0) {
        throw new UnsupportedOperationException("Image.setStyleName: not available in this stand-in");
    }
}
