// Stand-in for the maker's platform class com.ralnoro.report.models.ByGroupSection: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models;

public class ByGroupSection extends com.ralnoro.report.models.Section {
    public com.ralnoro.report.models.actions.AbstractAction getAction() {
        return (com.ralnoro.report.models.actions.AbstractAction) part("action");
    }
    public String getBreak() {
        return prop("break");
    }
    public com.ralnoro.report.models.data.DataElement getData() {
        return (com.ralnoro.report.models.data.DataElement) dataRef();
    }
    public String getDataName() {
        return prop("dataName");
    }
    /** The data the section groups by its variable (its own, else that of the section it is in), known by its name; none: null. */
    public com.ralnoro.report.models.EffectiveData getEffectiveData() {
        ReportElement data = dataRef();
        for (com.ralnoro.report.models.Section s = getParentSection(); data == null && s != null; s = s instanceof ByGroupSection ? ((ByGroupSection) s).getParentSection() : null) {
            data = (ReportElement) s.getData();
        }
        if (data == null) {
            return null;
        }
        com.ralnoro.report.models.EffectiveData effective = new com.ralnoro.report.models.EffectiveData();
        effective.prop("name", data.getName());
        return effective;
    }
    public com.ralnoro.report.models.Header getHeader() {
        return (com.ralnoro.report.models.Header) part("header");
    }
    /** The section it is a subsection of. */
    public com.ralnoro.report.models.Section getParentSection() {
        return getParentElement() instanceof com.ralnoro.report.models.Section ? (com.ralnoro.report.models.Section) getParentElement() : null;
    }
    public com.ralnoro.prompts.PromptValuesInterface getPromptValues() {
        return (com.ralnoro.prompts.PromptValuesInterface) transientValue("promptValues");
    }
    public java.util.List getSections() {
        return parts("sections");
    }
    public String getVariable() {
        return prop("variable");
    }
    public java.util.List getVisualElements() {
        return parts("visualElements");
    }
    public void setBody(Object a0) {
        value("body", a0);
    }
    public void setBody(com.ralnoro.report.models.Body a0) {
        part("body", a0);
    }
    public void setBreak(Object a0) {
        value("break", a0);
    }
    public void setData(com.ralnoro.report.models.data.IQData a0) {
        dataRef(a0);
    }
    public void setHeader(com.ralnoro.report.models.Header a0) {
        part("header", a0);
    }
    public void setParent(com.ralnoro.report.models.Section a0) {
        setParentElement((com.ralnoro.report.models.ReportElement) a0);
    }
    public void setVariable(String a0) {
        prop("variable", a0);
    }
}
