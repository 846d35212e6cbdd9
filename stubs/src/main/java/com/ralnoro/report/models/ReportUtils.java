// Stand-in for the maker's platform class com.ralnoro.report.models.ReportUtils: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// It works on the element tree of ReportElement.
package com.ralnoro.report.models;

public class ReportUtils {
    public static Object copyElement(com.ralnoro.report.models.Section a0) {
        return com.ralnoro.report.models.util.CopyUtils.copy(a0);
    }
    public static com.ralnoro.report.models.PromptIdReference getPromptIdReference(com.ralnoro.report.models.ReportElement a0, com.ralnoro.entities.AttributeDescriptorInterface a1) {
        throw new UnsupportedOperationException("ReportUtils.getPromptIdReference: not available in this stand-in");
    }
    /** The identifier of a prompt in the report: the prompt's name (a request parameter of that name answers it). */
    public static com.ralnoro.report.models.PromptIdReference getPromptIdReference(com.ralnoro.report.models.ReportElement a0, com.ralnoro.prompts.definitions.PromptDefinitionInterface a1) {
        com.ralnoro.report.models.PromptIdReference id = new com.ralnoro.report.models.PromptIdReference();
        id.setIdRefString(a1.getPromptName());
        return id;
    }
    /** A parameter the stored-process server sets itself: its name starts with an underscore (as _program). */
    public static boolean isInternalSASProcessExecutionParameter(com.ralnoro.prompts.definitions.PromptDefinitionInterface a0) {
        return a0.getPromptName() != null && a0.getPromptName().startsWith("_");
    }
}
