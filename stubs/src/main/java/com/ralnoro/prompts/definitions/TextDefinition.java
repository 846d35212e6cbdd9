// Stand-in for the maker's platform class com.ralnoro.prompts.definitions.TextDefinition: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.prompts.definitions;

public class TextDefinition implements com.ralnoro.prompts.definitions.MutableTextDefinitionInterface, com.ralnoro.prompts.definitions.PromptDefinitionInterface {
    public void clearDefaultValue() {
        throw new UnsupportedOperationException("TextDefinition.clearDefaultValue: not available in this stand-in");
    }
    public Object getDefaultValue() {
        throw new UnsupportedOperationException("TextDefinition.getDefaultValue: not available in this stand-in");
    }
    public java.util.Collection getDependentPrompts(java.util.Locale a0, Object a1) {
        throw new UnsupportedOperationException("TextDefinition.getDependentPrompts: not available in this stand-in");
    }
    public com.ralnoro.util.MutableUserInfoInterface getMutableUserInfo() {
        throw new UnsupportedOperationException("TextDefinition.getMutableUserInfo: not available in this stand-in");
    }
    public com.ralnoro.datatypes.DataTypeInterface getPromptDataType() {
        throw new UnsupportedOperationException("TextDefinition.getPromptDataType: not available in this stand-in");
    }
    public String getPromptDescription(java.util.Locale a0) {
        throw new UnsupportedOperationException("TextDefinition.getPromptDescription: not available in this stand-in");
    }
    public String getPromptLabel(java.util.Locale a0) {
        throw new UnsupportedOperationException("TextDefinition.getPromptLabel: not available in this stand-in");
    }
    public com.ralnoro.util.LocalizableString getPromptLabels() {
        throw new UnsupportedOperationException("TextDefinition.getPromptLabels: not available in this stand-in");
    }
    public String getPromptName() {
        throw new UnsupportedOperationException("TextDefinition.getPromptName: not available in this stand-in");
    }
    public java.util.Collection getPromptValueValidationErrors(Object a0, java.util.Locale a1) {
        throw new UnsupportedOperationException("TextDefinition.getPromptValueValidationErrors: not available in this stand-in");
    }
    public com.ralnoro.util.SupportedSpecialValues getSupportedSpecialValues() {
        throw new UnsupportedOperationException("TextDefinition.getSupportedSpecialValues: not available in this stand-in");
    }
    public com.ralnoro.util.UserInfoInterface getUserInfo() {
        throw new UnsupportedOperationException("TextDefinition.getUserInfo: not available in this stand-in");
    }
    public boolean isDefaultValueSet() {
        throw new UnsupportedOperationException("TextDefinition.isDefaultValueSet: not available in this stand-in");
    }
    public boolean isFixed() {
        throw new UnsupportedOperationException("TextDefinition.isFixed: not available in this stand-in");
    }
    public boolean isHidden() {
        throw new UnsupportedOperationException("TextDefinition.isHidden: not available in this stand-in");
    }
    public boolean isRequired() {
        throw new UnsupportedOperationException("TextDefinition.isRequired: not available in this stand-in");
    }
    public void setAllowMultipleLines(boolean a0) {
        throw new UnsupportedOperationException("TextDefinition.setAllowMultipleLines: not available in this stand-in");
    }
    public void setAllowUserValues(boolean a0) {
        throw new UnsupportedOperationException("TextDefinition.setAllowUserValues: not available in this stand-in");
    }
    public void setDefaultValue(Object a0) {
        throw new UnsupportedOperationException("TextDefinition.setDefaultValue: not available in this stand-in");
    }
    public void setDefaultValue(String a0) {
        throw new UnsupportedOperationException("TextDefinition.setDefaultValue: not available in this stand-in");
    }
    public void setDisplayedLines(int a0) {
        throw new UnsupportedOperationException("TextDefinition.setDisplayedLines: not available in this stand-in");
    }
    public void setFixed(boolean a0) {
        throw new UnsupportedOperationException("TextDefinition.setFixed: not available in this stand-in");
    }
    public void setHidden(boolean a0) {
        throw new UnsupportedOperationException("TextDefinition.setHidden: not available in this stand-in");
    }
    public void setHint(String a0, java.util.Locale a1) {
        throw new UnsupportedOperationException("TextDefinition.setHint: not available in this stand-in");
    }
    public void setHints(com.ralnoro.util.LocalizableString a0) {
        throw new UnsupportedOperationException("TextDefinition.setHints: not available in this stand-in");
    }
    public void setMasked(boolean a0) {
        throw new UnsupportedOperationException("TextDefinition.setMasked: not available in this stand-in");
    }
    public void setMaximumLength(int a0) {
        throw new UnsupportedOperationException("TextDefinition.setMaximumLength: not available in this stand-in");
    }
    public void setMaximumLines(int a0) {
        throw new UnsupportedOperationException("TextDefinition.setMaximumLines: not available in this stand-in");
    }
    public void setMaximumValueCount(int a0) {
        throw new UnsupportedOperationException("TextDefinition.setMaximumValueCount: not available in this stand-in");
    }
    public void setMinimumLength(int a0) {
        throw new UnsupportedOperationException("TextDefinition.setMinimumLength: not available in this stand-in");
    }
    public void setMinimumValueCount(int a0) {
        throw new UnsupportedOperationException("TextDefinition.setMinimumValueCount: not available in this stand-in");
    }
    public Object setPromptDescription(String a0, java.util.Locale a1) {
        throw new UnsupportedOperationException("TextDefinition.setPromptDescription: not available in this stand-in");
    }
    public void setPromptDescriptions(com.ralnoro.util.LocalizableString a0) {
        throw new UnsupportedOperationException("TextDefinition.setPromptDescriptions: not available in this stand-in");
    }
    public void setPromptLabel(String a0, java.util.Locale a1) {
        throw new UnsupportedOperationException("TextDefinition.setPromptLabel: not available in this stand-in");
    }
    public void setPromptLabels(com.ralnoro.util.LocalizableString a0) {
        throw new UnsupportedOperationException("TextDefinition.setPromptLabels: not available in this stand-in");
    }
    public void setPromptName(Object a0) {
        throw new UnsupportedOperationException("TextDefinition.setPromptName: not available in this stand-in");
    }
    public void setPromptName(String a0) {
        throw new UnsupportedOperationException("TextDefinition.setPromptName: not available in this stand-in");
    }
    public void setSelectionOrdered(boolean a0) {
        throw new UnsupportedOperationException("TextDefinition.setSelectionOrdered: not available in this stand-in");
    }
    public void setStickyDefaultAllowed(boolean a0) {
        throw new UnsupportedOperationException("TextDefinition.setStickyDefaultAllowed: not available in this stand-in");
    }
    public void setSupportedSpecialValues(com.ralnoro.util.SupportedSpecialValues a0) {
        throw new UnsupportedOperationException("TextDefinition.setSupportedSpecialValues: not available in this stand-in");
    }
    public void setValueProvider(Object a0) {
        throw new UnsupportedOperationException("TextDefinition.setValueProvider: not available in this stand-in");
    }
    public java.util.List validateDefinition(java.util.Locale a0) {
        throw new UnsupportedOperationException("TextDefinition.validateDefinition: not available in this stand-in");
    }
}
