// Stand-in for the maker's platform class com.ralnoro.report.models.SASProcessContainer: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models;

public class SASProcessContainer extends com.ralnoro.report.models.VisualElement implements com.ralnoro.report.models.PromptedElementInterface, com.ralnoro.report.models.VisualContainerInterface {
    public void destroy() {
        throw new UnsupportedOperationException("SASProcessContainer.destroy: not available in this stand-in");
    }
    public com.ralnoro.report.models.layout.ConstraintElement getConstraint() {
        return (com.ralnoro.report.models.layout.ConstraintElement) part("constraint");
    }
    public String getFile() {
        return prop("file");
    }
    public String getLabel() {
        return prop("label");
    }
    public com.ralnoro.report.models.SASProcessParameterAttributes getParameters() {
        return (com.ralnoro.report.models.SASProcessParameterAttributes) part("parameters");
    }
    public com.ralnoro.prompts.PromptValuesInterface getPromptValues() {
        return (com.ralnoro.prompts.PromptValuesInterface) transientValue("promptValues");
    }
    public String getSourceFile() {
        return prop("sourceFile");
    }
    /** Forgets the output of the last run of the stored process (its file). */
    public void removeOutput() {
        prop("file", null);
    }
    public void setFile(String a0) {
        prop("file", a0);
    }
    public void setLabel(Object a0) {
        value("label", a0);
    }
    public void setLabel(String a0) {
        prop("label", a0);
    }
    public void setParameters(Object a0) {
        value("parameters", a0);
    }
    public void setParameters(com.ralnoro.report.models.SASProcessParameterAttributes a0) {
        part("parameters", a0);
    }
    public void setSourceFile(String a0) {
        prop("sourceFile", a0);
    }
}
