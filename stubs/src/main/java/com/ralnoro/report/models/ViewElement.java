// Stand-in for the maker's platform class com.ralnoro.report.models.ViewElement: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models;

public class ViewElement extends com.ralnoro.report.models.ReportElement implements com.ralnoro.report.models.VisualContainerInterface {
    public boolean containsAction() {
        throw new UnsupportedOperationException("ViewElement.containsAction: not available in this stand-in");
    }
    public com.ralnoro.report.models.actions.AbstractAction getAction() {
        throw new UnsupportedOperationException("ViewElement.getAction: not available in this stand-in");
    }
    public java.util.Properties getAttributeExtensions() {
        throw new UnsupportedOperationException("ViewElement.getAttributeExtensions: not available in this stand-in");
    }
    public java.util.List getChildren() {
        throw new UnsupportedOperationException("ViewElement.getChildren: not available in this stand-in");
    }
    public com.ralnoro.report.models.conditions.Condition getCondition() {
        throw new UnsupportedOperationException("ViewElement.getCondition: not available in this stand-in");
    }
    public Object getConditionName() {
        throw new UnsupportedOperationException("ViewElement.getConditionName: not available in this stand-in");
    }
    public com.ralnoro.report.models.Style getEffectiveStyle() {
        throw new UnsupportedOperationException("ViewElement.getEffectiveStyle: not available in this stand-in");
    }
    public com.ralnoro.report.models.Scheme getEffectiveStyleScheme() {
        throw new UnsupportedOperationException("ViewElement.getEffectiveStyleScheme: not available in this stand-in");
    }
    public com.ralnoro.report.models.Style getInlineStyle() {
        throw new UnsupportedOperationException("ViewElement.getInlineStyle: not available in this stand-in");
    }
    public com.ralnoro.report.models.ReportElement getParent() {
        throw new UnsupportedOperationException("ViewElement.getParent: not available in this stand-in");
    }
    public com.ralnoro.prompts.PromptValuesInterface getPromptValues() {
        throw new UnsupportedOperationException("ViewElement.getPromptValues: not available in this stand-in");
    }
    public com.ralnoro.report.models.SASReport getSASReport() {
        throw new UnsupportedOperationException("ViewElement.getSASReport: not available in this stand-in");
    }
    public com.ralnoro.report.models.Scheme getStyleScheme() {
        throw new UnsupportedOperationException("ViewElement.getStyleScheme: not available in this stand-in");
    }
    public String getType() {
        throw new UnsupportedOperationException("ViewElement.getType: not available in this stand-in");
    }
    public java.util.List getVisualElements() {
        throw new UnsupportedOperationException("ViewElement.getVisualElements: not available in this stand-in");
    }
    public void removeEffectiveStyleCaches() {
        throw new UnsupportedOperationException("ViewElement.removeEffectiveStyleCaches: not available in this stand-in");
    }
    public void setAction(Object a0) {
        throw new UnsupportedOperationException("ViewElement.setAction: not available in this stand-in");
    }
    public void setAction(com.ralnoro.report.models.actions.AbstractAction a0) {
        throw new UnsupportedOperationException("ViewElement.setAction: not available in this stand-in");
    }
    public void setActionName(Object a0) {
        throw new UnsupportedOperationException("ViewElement.setActionName: not available in this stand-in");
    }
    public void setCondition(Object a0) {
        throw new UnsupportedOperationException("ViewElement.setCondition: not available in this stand-in");
    }
    public void setCondition(com.ralnoro.report.models.conditions.Condition a0) {
        throw new UnsupportedOperationException("ViewElement.setCondition: not available in this stand-in");
    }
    public void setConditionName(Object a0) {
        throw new UnsupportedOperationException("ViewElement.setConditionName: not available in this stand-in");
    }
    public void setInlineStyle(com.ralnoro.report.models.Style a0) {
        throw new UnsupportedOperationException("ViewElement.setInlineStyle: not available in this stand-in");
    }
    public Object setStyle(com.ralnoro.report.models.Style a0) {
        throw new UnsupportedOperationException("ViewElement.setStyle: not available in this stand-in");
    }
    public void setStyleScheme(com.ralnoro.report.models.Scheme a0) {
        throw new UnsupportedOperationException("ViewElement.setStyleScheme: not available in this stand-in");
    }
}
