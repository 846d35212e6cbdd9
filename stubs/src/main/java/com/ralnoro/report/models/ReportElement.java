// Stand-in for the maker's platform class com.ralnoro.report.models.ReportElement: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models;

public class ReportElement {
    public java.util.Properties getAttributeExtensions() {
        throw new UnsupportedOperationException("ReportElement.getAttributeExtensions: not available in this stand-in");
    }
    public java.util.List getChildren() {
        throw new UnsupportedOperationException("ReportElement.getChildren: not available in this stand-in");
    }
    public String getName() {
        throw new UnsupportedOperationException("ReportElement.getName: not available in this stand-in");
    }
    public com.ralnoro.report.models.ReportElement getParent() {
        throw new UnsupportedOperationException("ReportElement.getParent: not available in this stand-in");
    }
    public com.ralnoro.prompts.PromptValuesInterface getPromptValues() {
        throw new UnsupportedOperationException("ReportElement.getPromptValues: not available in this stand-in");
    }
    public com.ralnoro.report.models.SASReport getSASReport() {
        throw new UnsupportedOperationException("ReportElement.getSASReport: not available in this stand-in");
    }
    public String getType() {
        throw new UnsupportedOperationException("ReportElement.getType: not available in this stand-in");
    }
    public java.util.List getVisualElements() {
        throw new UnsupportedOperationException("ReportElement.getVisualElements: not available in this stand-in");
    }
    public void setName(String a0) {
        throw new UnsupportedOperationException("ReportElement.setName: not available in this stand-in");
    }
    public void setParent(com.ralnoro.report.models.ReportElement a0) {
        throw new UnsupportedOperationException("ReportElement.setParent: not available in this stand-in");
    }
}
