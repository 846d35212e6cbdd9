// Stand-in for the maker's platform class com.ralnoro.prompts.PromptValues: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.prompts;

public class PromptValues implements com.ralnoro.prompts.PromptValuesInterface {
    public PromptValues(com.ralnoro.prompts.groups.PromptGroupInterface a0) {
    }
    public PromptValues() {
    }
    public void addPromptValueChangeListener(Object a0) {
        throw new UnsupportedOperationException("PromptValues.addPromptValueChangeListener: not available in this stand-in");
    }
    public void clearPromptValue(com.ralnoro.prompts.definitions.PromptDefinitionInterface a0) {
        throw new UnsupportedOperationException("PromptValues.clearPromptValue: not available in this stand-in");
    }
    public Object findPromptValuesForPromptDefinition(com.ralnoro.prompts.definitions.PromptDefinitionInterface a0) {
        throw new UnsupportedOperationException("PromptValues.findPromptValuesForPromptDefinition: not available in this stand-in");
    }
    public com.ralnoro.prompts.definitions.PromptDefinitionInterface getPromptDefinition(String a0, boolean a1) {
        throw new UnsupportedOperationException("PromptValues.getPromptDefinition: not available in this stand-in");
    }
    public com.ralnoro.prompts.groups.PromptGroupInterface getPromptGroup() {
        throw new UnsupportedOperationException("PromptValues.getPromptGroup: not available in this stand-in");
    }
    public Object getPromptValue(com.ralnoro.prompts.definitions.PromptDefinitionInterface a0) {
        throw new UnsupportedOperationException("PromptValues.getPromptValue: not available in this stand-in");
    }
    public java.util.List getPromptValueAsList(com.ralnoro.prompts.definitions.PromptDefinitionInterface a0) throws com.ralnoro.prompts.PromptValueNotFoundException {
        throw new UnsupportedOperationException("PromptValues.getPromptValueAsList: not available in this stand-in");
    }
    public String getPromptValueAsString(com.ralnoro.prompts.definitions.PromptDefinitionInterface a0) throws com.ralnoro.prompts.PromptValueNotFoundException {
        throw new UnsupportedOperationException("PromptValues.getPromptValueAsString: not available in this stand-in");
    }
    public com.ralnoro.prompts.PromptValueChangeListener[] getPromptValueChangeListeners() {
        throw new UnsupportedOperationException("PromptValues.getPromptValueChangeListeners: not available in this stand-in");
    }
    public java.util.Map<com.ralnoro.prompts.definitions.PromptDefinitionInterface, Object> getPromptValues() {
        throw new UnsupportedOperationException("PromptValues.getPromptValues: not available in this stand-in");
    }
    public java.util.List getPromptValuesDelegates() {
        throw new UnsupportedOperationException("PromptValues.getPromptValuesDelegates: not available in this stand-in");
    }
    public boolean isPromptValueAvailable(com.ralnoro.prompts.definitions.PromptDefinitionInterface a0) {
        throw new UnsupportedOperationException("PromptValues.isPromptValueAvailable: not available in this stand-in");
    }
    public boolean isPromptValueSet(com.ralnoro.prompts.definitions.PromptDefinitionInterface a0) {
        throw new UnsupportedOperationException("PromptValues.isPromptValueSet: not available in this stand-in");
    }
    public void removePromptValueChangeListener(Object a0) {
        throw new UnsupportedOperationException("PromptValues.removePromptValueChangeListener: not available in this stand-in");
    }
    public void removePromptValueChangeListener(com.ralnoro.prompts.PromptValueChangeListener a0) {
        throw new UnsupportedOperationException("PromptValues.removePromptValueChangeListener: not available in this stand-in");
    }
    public void setPromptGroup(com.ralnoro.prompts.groups.PromptGroupInterface a0, boolean a1) {
        throw new UnsupportedOperationException("PromptValues.setPromptGroup: not available in this stand-in");
    }
    public void setPromptValue(com.ralnoro.prompts.definitions.PromptDefinitionInterface a0, Object a1) throws com.ralnoro.prompts.InvalidPromptValueException {
        throw new UnsupportedOperationException("PromptValues.setPromptValue: not available in this stand-in");
    }
    public void setPromptValue(com.ralnoro.prompts.definitions.PromptDefinitionInterface a0, Object a1, java.util.Locale a2) {
        throw new UnsupportedOperationException("PromptValues.setPromptValue: not available in this stand-in");
    }
}
