// Stand-in for the maker's platform class com.ralnoro.report.models.LinkedContainer: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models;

public class LinkedContainer extends com.ralnoro.report.models.VisualElement implements com.ralnoro.report.models.VisualContainerInterface {
    public com.ralnoro.report.models.data.DataElement getData() {
        return (com.ralnoro.report.models.data.DataElement) dataRef();
    }
    public com.ralnoro.report.models.layout.LayoutElement getLayout() {
        return (com.ralnoro.report.models.layout.LayoutElement) part("layout");
    }
    public com.ralnoro.prompts.PromptValuesInterface getPromptValues() {
        return (com.ralnoro.prompts.PromptValuesInterface) transientValue("promptValues");
    }
    public java.util.List getVisualElements() {
        return parts("visualElements");
    }
    public void setConstraint(com.ralnoro.report.models.layout.GriddedConstraint a0) {
        part("constraint", a0);
    }
    public void setData(Object a0) {
        dataRef(a0);
    }
    public void setData(com.ralnoro.report.models.data.IQData a0) {
        dataRef(a0);
    }
    public void setLayout(com.ralnoro.report.models.layout.LayoutElement a0) {
        part("layout", a0);
    }
    public void setParent(com.ralnoro.report.models.Body a0) {
        setParentElement((com.ralnoro.report.models.ReportElement) a0);
    }
}
