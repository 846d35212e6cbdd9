// Stand-in for the maker's platform class com.ralnoro.report.models.LinkedContainer: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models;

public class LinkedContainer extends com.ralnoro.report.models.VisualElement {
    public com.ralnoro.report.models.data.DataElement getData() {
        throw new UnsupportedOperationException("LinkedContainer.getData: not available in this stand-in");
    }
    public com.ralnoro.report.models.layout.LayoutElement getLayout() {
        throw new UnsupportedOperationException("LinkedContainer.getLayout: not available in this stand-in");
    }
    public com.ralnoro.prompts.PromptValuesInterface getPromptValues() {
        throw new UnsupportedOperationException("LinkedContainer.getPromptValues: not available in this stand-in");
    }
    public java.util.List getVisualElements() {
        throw new UnsupportedOperationException("LinkedContainer.getVisualElements: not available in this stand-in");
    }
    public void setConstraint(com.ralnoro.report.models.layout.GriddedConstraint a0) {
        throw new UnsupportedOperationException("LinkedContainer.setConstraint: not available in this stand-in");
    }
    public void setData(Object a0) {
        throw new UnsupportedOperationException("LinkedContainer.setData: not available in this stand-in");
    }
    public void setData(com.ralnoro.report.models.data.IQData a0) {
        throw new UnsupportedOperationException("LinkedContainer.setData: not available in this stand-in");
    }
    public void setLayout(com.ralnoro.report.models.layout.LayoutElement a0) {
        throw new UnsupportedOperationException("LinkedContainer.setLayout: not available in this stand-in");
    }
    public void setName(String a0) {
        throw new UnsupportedOperationException("LinkedContainer.setName: not available in this stand-in");
    }
    public void setParent(com.ralnoro.report.models.Body a0) {
        throw new UnsupportedOperationException("LinkedContainer.setParent: not available in this stand-in");
    }
}
