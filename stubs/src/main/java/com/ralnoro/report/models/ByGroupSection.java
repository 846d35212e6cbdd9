// Stand-in for the maker's platform class com.ralnoro.report.models.ByGroupSection: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models;

public class ByGroupSection extends com.ralnoro.report.models.Section {
    public com.ralnoro.report.models.actions.AbstractAction getAction() {
        throw new UnsupportedOperationException("ByGroupSection.getAction: not available in this stand-in");
    }
    public String getBreak() {
        throw new UnsupportedOperationException("ByGroupSection.getBreak: not available in this stand-in");
    }
    public com.ralnoro.report.models.data.DataElement getData() {
        throw new UnsupportedOperationException("ByGroupSection.getData: not available in this stand-in");
    }
    public String getDataName() {
        throw new UnsupportedOperationException("ByGroupSection.getDataName: not available in this stand-in");
    }
    public com.ralnoro.report.models.EffectiveData getEffectiveData() {
        throw new UnsupportedOperationException("ByGroupSection.getEffectiveData: not available in this stand-in");
    }
    public com.ralnoro.report.models.Header getHeader() {
        throw new UnsupportedOperationException("ByGroupSection.getHeader: not available in this stand-in");
    }
    public com.ralnoro.report.models.Section getParentSection() {
        throw new UnsupportedOperationException("ByGroupSection.getParentSection: not available in this stand-in");
    }
    public com.ralnoro.prompts.PromptValuesInterface getPromptValues() {
        throw new UnsupportedOperationException("ByGroupSection.getPromptValues: not available in this stand-in");
    }
    public java.util.List getSections() {
        throw new UnsupportedOperationException("ByGroupSection.getSections: not available in this stand-in");
    }
    public String getVariable() {
        throw new UnsupportedOperationException("ByGroupSection.getVariable: not available in this stand-in");
    }
    public java.util.List getVisualElements() {
        throw new UnsupportedOperationException("ByGroupSection.getVisualElements: not available in this stand-in");
    }
    public void setBody(Object a0) {
        throw new UnsupportedOperationException("ByGroupSection.setBody: not available in this stand-in");
    }
    public void setBody(com.ralnoro.report.models.Body a0) {
        throw new UnsupportedOperationException("ByGroupSection.setBody: not available in this stand-in");
    }
    public void setBreak(Object a0) {
        throw new UnsupportedOperationException("ByGroupSection.setBreak: not available in this stand-in");
    }
    public void setData(com.ralnoro.report.models.data.IQData a0) {
        throw new UnsupportedOperationException("ByGroupSection.setData: not available in this stand-in");
    }
    public void setHeader(com.ralnoro.report.models.Header a0) {
        throw new UnsupportedOperationException("ByGroupSection.setHeader: not available in this stand-in");
    }
    public void setName(String a0) {
        throw new UnsupportedOperationException("ByGroupSection.setName: not available in this stand-in");
    }
    public void setParent(com.ralnoro.report.models.Section a0) {
        throw new UnsupportedOperationException("ByGroupSection.setParent: not available in this stand-in");
    }
    public void setVariable(String a0) {
        throw new UnsupportedOperationException("ByGroupSection.setVariable: not available in this stand-in");
    }
}
