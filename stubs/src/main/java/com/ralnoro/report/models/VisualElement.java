// Stand-in for the maker's platform class com.ralnoro.report.models.VisualElement: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models;

public class VisualElement extends com.ralnoro.report.models.DataViewElement {
    /** A new visual element is placed by a gridded constraint (row 0, column 0 until it is moved) and has its own style. */
    public VisualElement() {
        part("constraint", new com.ralnoro.report.models.layout.GriddedConstraint());
        part("inlineStyle", new com.ralnoro.report.models.Style());
    }
    public com.ralnoro.report.models.conditions.Condition getCondition() {
        return (com.ralnoro.report.models.conditions.Condition) part("condition");
    }
    public com.ralnoro.report.models.layout.ConstraintElement getConstraint() {
        return (com.ralnoro.report.models.layout.ConstraintElement) part("constraint");
    }
    /** The prompt answers set on the element, else those of its query (the answers its prompted filters read). */
    public com.ralnoro.prompts.PromptValuesInterface getPromptValues() {
        Object set = transientValue("promptValues");
        if (set == null && getData() instanceof com.ralnoro.report.models.data.IQData) {
            com.ralnoro.report.models.data.IQData data = (com.ralnoro.report.models.data.IQData) getData();
            if (data.getBusinessQueryCount() > 0) {
                try {
                    com.ralnoro.iquery.metadata.business.BusinessQuery query = data.getBusinessQuery(0);
                    return query == null ? null : query.getPromptValues();
                } catch (com.ralnoro.iquery.metadata.MetadataException e) {
                    return null;
                }
            }
        }
        return (com.ralnoro.prompts.PromptValuesInterface) set;
    }
    public com.ralnoro.report.models.data.DataElement getData() {
        return (com.ralnoro.report.models.data.DataElement) dataRef();
    }
    public com.ralnoro.report.models.data.DataElement getEffectiveData() {
        return (com.ralnoro.report.models.data.DataElement) part("effectiveData");
    }
    public com.ralnoro.report.models.Style getInlineStyle() {
        return (com.ralnoro.report.models.Style) part("inlineStyle");
    }
    public com.ralnoro.report.models.ReportElement getParent() {
        return (com.ralnoro.report.models.ReportElement) getParentElement();
    }
    /** The section the element is in. */
    public com.ralnoro.report.models.Section getSection() {
        ReportElement e = getParent();
        while (e != null && !(e instanceof com.ralnoro.report.models.Section)) {
            e = e.getParent();
        }
        return (com.ralnoro.report.models.Section) e;
    }
    public com.ralnoro.report.models.Scheme getStyleScheme() {
        return (com.ralnoro.report.models.Scheme) part("styleScheme");
    }
    public void setAction(Object a0) {
        value("action", a0);
    }
    public void setCondition(Object a0) {
        value("condition", a0);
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
    public void setParent(Object a0) {
        setParentElement((com.ralnoro.report.models.ReportElement) a0);
    }
    public void setStyleScheme(Object a0) {
        value("styleScheme", a0);
    }
}
