// Stand-in for the maker's platform class com.ralnoro.report.models.SASProcessContainer: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models;

public class SASProcessContainer extends com.ralnoro.report.models.VisualElement implements com.ralnoro.report.models.PromptedElementInterface, com.ralnoro.report.models.VisualContainerInterface {
    /** Frees what the container holds for its runs: its output and its prompt answers. */
    public void destroy() {
        removeOutput();
        transientValue("promptValues", null);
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
    /**
     * The element's prompt answers: the prompts of its stored process (each attribute prompt.<name>=<label>
     * of the stored process's metadata, a text prompt), made once for the stored process the element runs.
     */
    public com.ralnoro.prompts.PromptValuesInterface getPromptValues() {
        if (transientValue("promptValues") == null && getSourceFile() != null) {
            com.ralnoro.prompts.groups.PromptGroup group = new com.ralnoro.prompts.groups.PromptGroup();
            try {
                com.ralnoro.services.local.LocalPlatform platform = com.ralnoro.services.local.LocalPlatform.current();
                java.io.File file = platform.fileOf(new com.ralnoro.services.information.metadata.PathUrl(getSourceFile()));
                com.ralnoro.services.local.LocalObject process = file == null || !file.isFile() ? null : platform.objectOf(file);
                java.util.Properties attributes = process == null ? new java.util.Properties() : process.getAttributes();
                for (String key : new java.util.TreeSet<>(attributes.stringPropertyNames())) {
                    if (key.startsWith("prompt.")) {
                        com.ralnoro.prompts.definitions.TextDefinition prompt = new com.ralnoro.prompts.definitions.TextDefinition();
                        prompt.setPromptName(key.substring(7));
                        prompt.setPromptLabel(attributes.getProperty(key).split(";")[0].trim(), null);
                        group.addPromptDefinition(prompt);
                    }
                }
            } catch (com.ralnoro.services.ServiceException e) {
                return null;
            }
            transientValue("promptValues", new com.ralnoro.prompts.PromptValues(group));
        }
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
    /** Another stored process: its prompts are read again. */
    public void setSourceFile(String a0) {
        prop("sourceFile", a0);
        transientValue("promptValues", null);
    }
}
