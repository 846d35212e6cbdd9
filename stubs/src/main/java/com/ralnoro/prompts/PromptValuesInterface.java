// Stand-in for the maker's platform interface com.ralnoro.prompts.PromptValuesInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.prompts;

public interface PromptValuesInterface {
    void addPromptValueChangeListener(Object a0);
    void clearPromptValue(com.ralnoro.prompts.definitions.PromptDefinitionInterface a0);
    Object findPromptValuesForPromptDefinition(com.ralnoro.prompts.definitions.PromptDefinitionInterface a0);
    com.ralnoro.prompts.definitions.PromptDefinitionInterface getPromptDefinition(String a0, boolean a1);
    com.ralnoro.prompts.groups.PromptGroupInterface getPromptGroup();
    Object getPromptValue(com.ralnoro.prompts.definitions.PromptDefinitionInterface a0) throws com.ralnoro.prompts.PromptValueNotFoundException;
    java.util.List getPromptValueAsList(com.ralnoro.prompts.definitions.PromptDefinitionInterface a0) throws com.ralnoro.prompts.PromptValueNotFoundException;
    String getPromptValueAsString(com.ralnoro.prompts.definitions.PromptDefinitionInterface a0) throws com.ralnoro.prompts.PromptValueNotFoundException;
    com.ralnoro.prompts.PromptValueChangeListener[] getPromptValueChangeListeners();
    java.util.Map<com.ralnoro.prompts.definitions.PromptDefinitionInterface, Object> getPromptValues();
    java.util.List getPromptValuesDelegates();
    boolean isPromptValueAvailable(com.ralnoro.prompts.definitions.PromptDefinitionInterface a0);
    boolean isPromptValueSet(com.ralnoro.prompts.definitions.PromptDefinitionInterface a0) throws com.ralnoro.prompts.PromptValueNotFoundException;
    void removePromptValueChangeListener(Object a0);
    void removePromptValueChangeListener(com.ralnoro.prompts.PromptValueChangeListener a0);
    void setPromptValue(com.ralnoro.prompts.definitions.PromptDefinitionInterface a0, Object a1) throws com.ralnoro.prompts.InvalidPromptValueException;
    void setPromptValue(com.ralnoro.prompts.definitions.PromptDefinitionInterface a0, Object a1, java.util.Locale a2);
}
