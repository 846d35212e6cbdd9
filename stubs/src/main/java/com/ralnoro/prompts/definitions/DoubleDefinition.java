// Stand-in for the maker's platform class com.ralnoro.prompts.definitions.DoubleDefinition: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.prompts.definitions;

public class DoubleDefinition implements com.ralnoro.prompts.definitions.MutableDoubleDefinitionInterface {
    public void clearDefaultValue() {
        throw new UnsupportedOperationException("DoubleDefinition.clearDefaultValue: not available in this stand-in");
    }
    public com.ralnoro.util.MutableUserInfoInterface getMutableUserInfo() {
        throw new UnsupportedOperationException("DoubleDefinition.getMutableUserInfo: not available in this stand-in");
    }
    public void setDefaultValue(Object a0) {
        throw new UnsupportedOperationException("DoubleDefinition.setDefaultValue: not available in this stand-in");
    }
    public void setMaximum(double a0) {
        throw new UnsupportedOperationException("DoubleDefinition.setMaximum: not available in this stand-in");
    }
    public void setMinimum(double a0) {
        throw new UnsupportedOperationException("DoubleDefinition.setMinimum: not available in this stand-in");
    }
    public void setPromptDescriptions(com.ralnoro.util.LocalizableString a0) {
        throw new UnsupportedOperationException("DoubleDefinition.setPromptDescriptions: not available in this stand-in");
    }
    public void setPromptLabels(com.ralnoro.util.LocalizableString a0) {
        throw new UnsupportedOperationException("DoubleDefinition.setPromptLabels: not available in this stand-in");
    }
    public void setPromptName(Object a0) {
        throw new UnsupportedOperationException("DoubleDefinition.setPromptName: not available in this stand-in");
    }
}
