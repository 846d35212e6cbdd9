// Stand-in for the maker's platform class com.ralnoro.report.models.VisualElement: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models;

public class VisualElement extends com.ralnoro.report.models.DataViewElement {
    public com.ralnoro.report.models.conditions.Condition getCondition() {
        throw new UnsupportedOperationException("VisualElement.getCondition: not available in this stand-in");
    }
    public com.ralnoro.report.models.layout.ConstraintElement getConstraint() {
        throw new UnsupportedOperationException("VisualElement.getConstraint: not available in this stand-in");
    }
    public com.ralnoro.report.models.data.DataElement getData() {
        throw new UnsupportedOperationException("VisualElement.getData: not available in this stand-in");
    }
    public com.ralnoro.report.models.data.DataElement getEffectiveData() {
        throw new UnsupportedOperationException("VisualElement.getEffectiveData: not available in this stand-in");
    }
    public com.ralnoro.report.models.Style getInlineStyle() {
        throw new UnsupportedOperationException("VisualElement.getInlineStyle: not available in this stand-in");
    }
    public String getName() {
        throw new UnsupportedOperationException("VisualElement.getName: not available in this stand-in");
    }
    public com.ralnoro.report.models.ReportElement getParent() {
        throw new UnsupportedOperationException("VisualElement.getParent: not available in this stand-in");
    }
    public com.ralnoro.report.models.SASReport getSASReport() {
        throw new UnsupportedOperationException("VisualElement.getSASReport: not available in this stand-in");
    }
    public com.ralnoro.report.models.Section getSection() {
        throw new UnsupportedOperationException("VisualElement.getSection: not available in this stand-in");
    }
    public com.ralnoro.report.models.Scheme getStyleScheme() {
        throw new UnsupportedOperationException("VisualElement.getStyleScheme: not available in this stand-in");
    }
    public void setAction(Object a0) {
        throw new UnsupportedOperationException("VisualElement.setAction: not available in this stand-in");
    }
    public void setCondition(Object a0) {
        throw new UnsupportedOperationException("VisualElement.setCondition: not available in this stand-in");
    }
    public void setConstraint(com.ralnoro.report.models.layout.GriddedConstraint a0) {
        throw new UnsupportedOperationException("VisualElement.setConstraint: not available in this stand-in");
    }
    public void setData(Object a0) {
        throw new UnsupportedOperationException("VisualElement.setData: not available in this stand-in");
    }
    public void setData(com.ralnoro.report.models.data.IQData a0) {
        throw new UnsupportedOperationException("VisualElement.setData: not available in this stand-in");
    }
    public void setParent(Object a0) {
        throw new UnsupportedOperationException("VisualElement.setParent: not available in this stand-in");
    }
    public void setStyleScheme(Object a0) {
        throw new UnsupportedOperationException("VisualElement.setStyleScheme: not available in this stand-in");
    }
}
