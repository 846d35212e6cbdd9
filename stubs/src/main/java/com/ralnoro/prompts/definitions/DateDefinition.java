// Stand-in for the maker's platform class com.ralnoro.prompts.definitions.DateDefinition: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.prompts.definitions;

public class DateDefinition implements com.ralnoro.prompts.definitions.MutableDateDefinitionInterface {
    public void clearDefaultValue() {
        throw new UnsupportedOperationException("DateDefinition.clearDefaultValue: not available in this stand-in");
    }
    public com.ralnoro.util.MutableUserInfoInterface getMutableUserInfo() {
        throw new UnsupportedOperationException("DateDefinition.getMutableUserInfo: not available in this stand-in");
    }
    public int setDateType(com.ralnoro.util.DateTypes a0) {
        throw new UnsupportedOperationException("DateDefinition.setDateType: not available in this stand-in");
    }
    public void setDefaultValue(Object a0) {
        throw new UnsupportedOperationException("DateDefinition.setDefaultValue: not available in this stand-in");
    }
    public void setPromptDescriptions(com.ralnoro.util.LocalizableString a0) {
        throw new UnsupportedOperationException("DateDefinition.setPromptDescriptions: not available in this stand-in");
    }
    public void setPromptLabels(com.ralnoro.util.LocalizableString a0) {
        throw new UnsupportedOperationException("DateDefinition.setPromptLabels: not available in this stand-in");
    }
    public void setPromptName(Object a0) {
        throw new UnsupportedOperationException("DateDefinition.setPromptName: not available in this stand-in");
    }
}
