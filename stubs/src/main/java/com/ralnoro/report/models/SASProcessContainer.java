// Stand-in for the maker's platform class com.ralnoro.report.models.SASProcessContainer: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models;

public class SASProcessContainer extends com.ralnoro.report.models.VisualElement implements com.ralnoro.report.models.PromptedElementInterface {
    public void destroy() {
        throw new UnsupportedOperationException("SASProcessContainer.destroy: not available in this stand-in");
    }
    public com.ralnoro.report.models.layout.ConstraintElement getConstraint() {
        throw new UnsupportedOperationException("SASProcessContainer.getConstraint: not available in this stand-in");
    }
    public String getFile() {
        throw new UnsupportedOperationException("SASProcessContainer.getFile: not available in this stand-in");
    }
    public String getLabel() {
        throw new UnsupportedOperationException("SASProcessContainer.getLabel: not available in this stand-in");
    }
    public com.ralnoro.report.models.SASProcessParameterAttributes getParameters() {
        throw new UnsupportedOperationException("SASProcessContainer.getParameters: not available in this stand-in");
    }
    public com.ralnoro.prompts.PromptValuesInterface getPromptValues() {
        throw new UnsupportedOperationException("SASProcessContainer.getPromptValues: not available in this stand-in");
    }
    public String getSourceFile() {
        throw new UnsupportedOperationException("SASProcessContainer.getSourceFile: not available in this stand-in");
    }
    public String getType() {
        throw new UnsupportedOperationException("SASProcessContainer.getType: not available in this stand-in");
    }
    public void removeOutput() {
        throw new UnsupportedOperationException("SASProcessContainer.removeOutput: not available in this stand-in");
    }
    public void setFile(String a0) {
        throw new UnsupportedOperationException("SASProcessContainer.setFile: not available in this stand-in");
    }
    public void setLabel(Object a0) {
        throw new UnsupportedOperationException("SASProcessContainer.setLabel: not available in this stand-in");
    }
    public void setLabel(String a0) {
        throw new UnsupportedOperationException("SASProcessContainer.setLabel: not available in this stand-in");
    }
    public void setName(String a0) {
        throw new UnsupportedOperationException("SASProcessContainer.setName: not available in this stand-in");
    }
    public void setParameters(Object a0) {
        throw new UnsupportedOperationException("SASProcessContainer.setParameters: not available in this stand-in");
    }
    public void setParameters(com.ralnoro.report.models.SASProcessParameterAttributes a0) {
        throw new UnsupportedOperationException("SASProcessContainer.setParameters: not available in this stand-in");
    }
    public void setSourceFile(String a0) {
        throw new UnsupportedOperationException("SASProcessContainer.setSourceFile: not available in this stand-in");
    }
}
