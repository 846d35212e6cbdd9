// Stand-in for the maker's platform class com.ralnoro.prompts.definitions.InputFileDefinition: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.prompts.definitions;

public class InputFileDefinition implements com.ralnoro.prompts.definitions.MutableInputFileDefinitionInterface {
    public void addUserInfo(String a0, String a1) {
        throw new UnsupportedOperationException("InputFileDefinition.addUserInfo: not available in this stand-in");
    }
    public void setDefaultValue(com.ralnoro.models.FileLocation a0) {
        throw new UnsupportedOperationException("InputFileDefinition.setDefaultValue: not available in this stand-in");
    }
    public void setFileSelectionMode(int a0) {
        throw new UnsupportedOperationException("InputFileDefinition.setFileSelectionMode: not available in this stand-in");
    }
    public Object setPromptDescription(String a0, java.util.Locale a1) {
        throw new UnsupportedOperationException("InputFileDefinition.setPromptDescription: not available in this stand-in");
    }
    public void setPromptLabel(String a0, java.util.Locale a1) {
        throw new UnsupportedOperationException("InputFileDefinition.setPromptLabel: not available in this stand-in");
    }
    public void setPromptName(String a0) {
        throw new UnsupportedOperationException("InputFileDefinition.setPromptName: not available in this stand-in");
    }
    public void setRequired(boolean a0) {
        throw new UnsupportedOperationException("InputFileDefinition.setRequired: not available in this stand-in");
    }
}
